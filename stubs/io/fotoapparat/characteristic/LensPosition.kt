/*
 * Stand-in for the camera library's LensPosition (not served): which camera a selector picks.
 */
package io.fotoapparat.characteristic

/**
 * Lacks the library's External lens.
 */
sealed class LensPosition {
    object Back : LensPosition()
    object Front : LensPosition()
}
