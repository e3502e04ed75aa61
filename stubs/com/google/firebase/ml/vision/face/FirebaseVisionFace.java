/*
 * Stand-in for firebase-ml-vision (not served): one detected face. The stand-in detector knows
 * its box and nose base only; the eye-open probability is unknown (-1) and the head angles 0.
 */
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

public class FirebaseVisionFace {

    public static final float UNCOMPUTED_PROBABILITY = -1f;

    private final Rect boundingBox;
    private final FirebaseVisionFaceLandmark noseBase;

    FirebaseVisionFace(Rect boundingBox) {
        this.boundingBox = boundingBox;
        this.noseBase = new FirebaseVisionFaceLandmark(
                new FirebaseVisionPoint(boundingBox.exactCenterX(), boundingBox.exactCenterY(), null));
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public FirebaseVisionFaceLandmark getLandmark(int landmark) {
        return landmark == FirebaseVisionFaceLandmark.NOSE_BASE ? noseBase : null;
    }

    public float getLeftEyeOpenProbability() {
        return UNCOMPUTED_PROBABILITY;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }
}
