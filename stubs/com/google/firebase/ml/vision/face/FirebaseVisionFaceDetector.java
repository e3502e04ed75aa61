/*
 * Stand-in for firebase-ml-vision (not served; no served package runs a face model here). The one
 * face is the box of the bright pixels of the frame's luminance plane, as the camera stand-in's
 * face detector finds it, turned by the image's rotation (0 to 3, in quarter turns clockwise) into
 * the coordinates of the upright image.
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

    /**
     * The options are ignored here, unlike firebase-ml-vision, whose detector uses the face size,
     * performance mode and landmark mode set in them.
     */
    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionFace> faces = new ArrayList<>();
        Rect box = FaceDetector.brightBox(image.getBytes(), image.getWidth(), image.getHeight());
        if (box != null) {
            faces.add(new FirebaseVisionFace(upright(box, image.getWidth(), image.getHeight(), image.getRotation())));
        }
        return Tasks.forResult(faces);
    }

    /** The box of a width x height frame, in the frame turned by rotation quarter turns clockwise. */
    private static Rect upright(Rect box, int width, int height, int rotation) {
        switch (rotation) {
            case 1:
                return new Rect(height - box.bottom, box.left, height - box.top, box.right);
            case 2:
                return new Rect(width - box.right, height - box.bottom, width - box.left, height - box.top);
            case 3:
                return new Rect(box.top, width - box.right, box.bottom, width - box.left);
            default:
                return box;
        }
    }
}
