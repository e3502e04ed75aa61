/*
 * Stand-in for the camera library's CameraConfiguration (not served): the selectors and the frame
 * processor that Fotoapparat applies when it opens a camera.
 */
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame

/**
 * Every selector defaults to null, which leaves the camera's own setting; the library's defaults
 * are selectors.
 */
class CameraConfiguration(
    val flashMode: ((Iterable<String>) -> String?)? = null,
    val focusMode: ((Iterable<String>) -> String?)? = null,
    val jpegQuality: ((IntRange) -> Int?)? = null,
    val frameProcessor: ((Frame) -> Unit)? = null,
    val previewResolution: ((Iterable<Resolution>) -> Resolution?)? = null,
    val pictureResolution: ((Iterable<Resolution>) -> Resolution?)? = null
)
