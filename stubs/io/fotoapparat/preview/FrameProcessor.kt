/*
 * Stand-in for the camera library's FrameProcessor (not served): receives each preview frame off
 * the main thread.
 */
package io.fotoapparat.preview

interface FrameProcessor {
    fun process(frame: Frame)
}
