/*
 * Stand-in for firebase-ml-vision (not served): frame bytes with their metadata.
 */
package com.google.firebase.ml.vision.common;

public class FirebaseVisionImage {

    private final byte[] bytes;
    private final FirebaseVisionImageMetadata metadata;

    private FirebaseVisionImage(byte[] bytes, FirebaseVisionImageMetadata metadata) {
        this.bytes = bytes;
        this.metadata = metadata;
    }

    public static FirebaseVisionImage fromByteArray(byte[] bytes, FirebaseVisionImageMetadata metadata) {
        return new FirebaseVisionImage(bytes, metadata);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getWidth() {
        return metadata.width;
    }

    public int getHeight() {
        return metadata.height;
    }

    public int getRotation() {
        return metadata.rotation;
    }
}
