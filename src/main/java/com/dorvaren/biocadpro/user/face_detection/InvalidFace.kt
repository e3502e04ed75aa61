package com.dorvaren.biocadpro.user.face_detection

/**
 * Use case for FaceFrameProcessor.
 * Container for an invalid face.
 */
data class InvalidFace(val validationError: ValidationError) : FaceDetectionResult()
