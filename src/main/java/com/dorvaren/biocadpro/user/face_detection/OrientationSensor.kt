/*
 * Snaps raw device orientation to 0, 90, 180 or 270 and stores it in lastOrientation, which
 * FaceFrameProcessor reads for every frame.
 */
package com.dorvaren.biocadpro.user.face_detection

import android.content.Context
import android.util.Log
import android.view.OrientationEventListener

open class OrientationSensor(context: Context) : OrientationEventListener(context) {

    var lastOrientation: Int = 0
    private var orientationCallback: (Int) -> Unit = { _ -> }


    override fun onOrientationChanged(rawOrientation: Int) {
        if (canDetectOrientation()) {
            val orientation = snapToRightAngle(rawOrientation)
            lastOrientation = orientation
            orientationCallback(orientation)

            Log.w("OrientationSensor", "Orientation changed $orientation")
        }
    }

    /**
     * Rounds to the nearest right angle, with exactly 45 rounding down: 46 gives 90, 135 gives 90,
     * 350 gives 0.
     */
    private fun snapToRightAngle(angle: Int): Int {
        val cornerDelta = 45
        val overlap = angle % 90 > cornerDelta
        return ((angle / 90) + (if (overlap) 1 else 0)) * 90 % 360
    }
}
