package com.dorvaren.biocadpro.user.face_detection

import android.graphics.Bitmap

/**
 * Use case for FaceFrameProcessor.
 * Container for a valid detected bitmap face and original image on which face was detected.
 */
data class ValidFace(val face: Bitmap, val originalImage: Bitmap) : FaceDetectionResult()
