/*
 * Stand-in for firebase-ml-vision (not served; no served package runs a face model here). The one
 * face is the box of the bright pixels of the frame's luminance plane, as the camera stand-in's
 * face detector finds it, in frame coordinates.
 */
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import io.fotoapparat.facedetector.FaceDetector;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFaceDetector {

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionFace> faces = new ArrayList<>();
        Rect box = FaceDetector.brightBox(image.getBytes(), image.getWidth(), image.getHeight());
        if (box != null) {
            faces.add(new FirebaseVisionFace(box));
        }
        return Tasks.forResult(faces);
    }
}
