/*
 * Stand-in for the camera library's ScaleType (not served): how CameraView fits the preview.
 */
package io.fotoapparat.parameter

enum class ScaleType {
    /** Fills the view, cutting off what does not fit. */
    CenterCrop,
    /** Shows the whole preview inside the view. */
    CenterInside
}
