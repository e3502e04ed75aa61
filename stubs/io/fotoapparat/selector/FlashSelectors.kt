/*
 * Stand-in for the camera library's flash selectors (not served), over the flash modes of
 * android.hardware.Camera.Parameters.
 */
package io.fotoapparat.selector

import android.hardware.Camera

fun autoRedEye(): (Iterable<String>) -> String? = single(Camera.Parameters.FLASH_MODE_RED_EYE)

fun autoFlash(): (Iterable<String>) -> String? = single(Camera.Parameters.FLASH_MODE_AUTO)

fun torch(): (Iterable<String>) -> String? = single(Camera.Parameters.FLASH_MODE_TORCH)
