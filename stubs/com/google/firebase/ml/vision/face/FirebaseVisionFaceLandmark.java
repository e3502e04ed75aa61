/*
 * Stand-in for firebase-ml-vision (not served): a named point of a face.
 */
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

public class FirebaseVisionFaceLandmark {

    public static final int NOSE_BASE = 6;

    private final FirebaseVisionPoint position;

    FirebaseVisionFaceLandmark(FirebaseVisionPoint position) {
        this.position = position;
    }

    public FirebaseVisionPoint getPosition() {
        return position;
    }
}
