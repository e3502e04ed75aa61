/*
 * Stand-in for the camera library's focus selectors (not served), over the focus modes of
 * android.hardware.Camera.Parameters.
 */
package io.fotoapparat.selector

import android.hardware.Camera

fun continuousFocusPicture(): (Iterable<String>) -> String? = single(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)

fun autoFocus(): (Iterable<String>) -> String? = single(Camera.Parameters.FOCUS_MODE_AUTO)

fun fixed(): (Iterable<String>) -> String? = single(Camera.Parameters.FOCUS_MODE_FIXED)
