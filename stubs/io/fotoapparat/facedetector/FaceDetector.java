/*
 * Stand-in for the face-detector add-on (not served; no served package runs a face model here).
 * The one face it finds is the box around the bright pixels of the frame's luminance plane: the
 * pixels brighter than halfway between the frame's darkest and brightest. A frame of one
 * brightness has no face.
 */
package io.fotoapparat.facedetector;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    public static FaceDetector create(Context context) {
        return new FaceDetector();
    }

    /** Faces of an NV21 frame, as fractions of its size. */
    public List<Rectangle> detectFaces(byte[] image, int width, int height, int rotation) {
        // Rotation is ignored here, so the fractions are of the frame as captured; the add-on's
        // detector takes the rotation into account.
        List<Rectangle> faces = new ArrayList<>();
        Rect box = brightBox(image, width, height);
        if (box != null) {
            faces.add(new Rectangle((float) box.left / width, (float) box.top / height,
                    (float) box.width() / width, (float) box.height() / height));
        }
        return faces;
    }

    /** The box of the bright pixels in the luminance plane (the first width * height bytes). */
    public static Rect brightBox(byte[] nv21, int width, int height) {
        int min = 255;
        int max = 0;
        for (int i = 0; i < width * height; i++) {
            int y = nv21[i] & 0xff;
            min = Math.min(min, y);
            max = Math.max(max, y);
        }
        if (max <= min) {
            return null;
        }
        int threshold = (min + max) / 2;
        Rect box = null;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if ((nv21[row * width + col] & 0xff) > threshold) {
                    if (box == null) {
                        box = new Rect(col, row, col + 1, row + 1);
                    } else {
                        box.union(col, row, col + 1, row + 1);
                    }
                }
            }
        }
        return box;
    }
}
