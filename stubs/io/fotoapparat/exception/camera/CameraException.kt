/*
 * Stand-in for the camera library's CameraException (not served): a camera that failed to open
 * or run.
 */
package io.fotoapparat.exception.camera

class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
