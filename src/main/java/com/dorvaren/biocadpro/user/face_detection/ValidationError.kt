/*
 * Face check outcomes; VALID means no check failed.
 */
package com.dorvaren.biocadpro.user.face_detection

/**
 * Possible face validation errors.
 */
enum class ValidationError {
    VALID,
    TOO_FAR,
    TOO_CLOSE,
    BLURRY,
    TILTED,
    ROTATED,
    EYE_CLOSED,
    TOO_DARK
}
