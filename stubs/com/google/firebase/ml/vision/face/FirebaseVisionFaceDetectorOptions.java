/*
 * Stand-in for firebase-ml-vision (not served): detector options. The stand-in detector has no
 * model to tune, so the options carry nothing.
 */
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {

    public static final int ACCURATE = 2;
    public static final int ALL_LANDMARKS = 2;

    public static class Builder {
        /**
         * These setters store nothing here, while firebase-ml-vision's builder keeps each value.
         */
        public Builder setMinFaceSize(float minFaceSize) {
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions();
        }
    }
}
