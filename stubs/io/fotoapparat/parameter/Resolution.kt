/*
 * Stand-in for the camera library's Resolution (not served): a picture or preview size.
 */
package io.fotoapparat.parameter

data class Resolution(@JvmField val width: Int, @JvmField val height: Int) {
    val area: Int get() = width * height
    val aspectRatio: Float get() = if (height == 0) 0f else width.toFloat() / height
}
