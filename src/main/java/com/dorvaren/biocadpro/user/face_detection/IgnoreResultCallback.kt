/*
 * Detection listener that discards results; it is installed when detection stops.
 */
package com.dorvaren.biocadpro.user.face_detection

internal object IgnoreResultCallback : (FaceDetectionResult) -> Unit {
    override fun invoke(faceDetectionResult: FaceDetectionResult) {
        // nothing to do
    }
}
