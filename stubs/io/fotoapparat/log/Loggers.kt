/*
 * Stand-in for the camera library's loggers (not served): logcat, a file in the app's cache, or
 * several at once.
 */
package io.fotoapparat.log

import android.content.Context
import android.util.Log
import java.io.File

interface Logger {
    fun log(message: String)
}

fun loggers(vararg loggers: Logger): Logger = object : Logger {
    override fun log(message: String) = loggers.forEach { it.log(message) }
}

fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}

fun fileLogger(context: Context): Logger = object : Logger {
    private val file = File(context.externalCacheDir ?: context.cacheDir, "fotoapparat.log")

    override fun log(message: String) = file.appendText(message + "\n")
}
