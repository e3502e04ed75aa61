/*
 * Camera error callback that only logs each camera exception and its message under the widget's
 * tag.
 */
package com.dorvaren.biocadpro.user.face_detection

import android.util.Log
import io.fotoapparat.exception.camera.CameraException

internal object CameraErrorLogger : (CameraException) -> Unit {
    override fun invoke(error: CameraException) {
        Log.e("FaceMatchingCameraView", error.message, error)
    }
}
