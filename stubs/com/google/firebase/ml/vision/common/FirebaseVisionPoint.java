/*
 * Stand-in for firebase-ml-vision (not served): a point of a face; z may be unknown.
 */
package com.google.firebase.ml.vision.common;

public class FirebaseVisionPoint {

    private final float x;
    private final float y;
    private final Float z;

    public FirebaseVisionPoint(float x, float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getZ() {
        return z;
    }
}
