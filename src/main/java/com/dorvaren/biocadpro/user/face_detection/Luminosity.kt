package com.dorvaren.biocadpro.user.face_detection

import android.graphics.Bitmap
import android.util.Log
import java.nio.ByteBuffer

/**
 * Compared against a byte average on a 0–255 scale.
 */
private const val DARK_THRESHOLD = 65f

private fun ByteBuffer.toByteArray(): ByteArray {
    // copyPixelsToBuffer leaves the position at the end, so without rewinding remaining() would be
    // zero.
    rewind()    // Rewind the buffer to zero
    val data = ByteArray(remaining())
    get(data)   // Copy the buffer into a byte array
    return data // Return the byte array
}

fun Bitmap.isDark(): Boolean {
    return averageLuminosity() < DARK_THRESHOLD
}

fun Bitmap.averageLuminosity(): Double {
    val buffer = ByteBuffer.allocate(byteCount)
    copyPixelsToBuffer(buffer)
    val bytes = buffer.toByteArray()
    // Averages every raw byte, so the result depends on the bitmap config.
    val lum = bytes.map { it.toInt() and 0xff }
        .average()
    Log.d("CameraX Demo", "Average luminosity: $lum")
    return lum
}
