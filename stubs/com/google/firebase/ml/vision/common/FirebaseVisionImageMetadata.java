/*
 * Stand-in for firebase-ml-vision (not served): the size of a frame. The stand-in detector reads
 * NV21 frames as they come, so format and rotation are taken and not kept.
 */
package com.google.firebase.ml.vision.common;

public class FirebaseVisionImageMetadata {

    public static final int IMAGE_FORMAT_NV21 = 17;

    final int width;
    final int height;

    private FirebaseVisionImageMetadata(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFormat(int format) {
            return this;
        }

        public Builder setRotation(int rotation) {
            return this;
        }

        public FirebaseVisionImageMetadata build() {
            return new FirebaseVisionImageMetadata(width, height);
        }
    }
}
