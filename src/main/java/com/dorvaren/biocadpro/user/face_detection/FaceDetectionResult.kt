/*
 * Closed base type for detection outcomes such as ValidFace and InvalidFace.
 */
package com.dorvaren.biocadpro.user.face_detection

sealed class FaceDetectionResult
