/*
 * Computes a display rotation step from 0 to 3 using the device's current orientation in degrees,
 * the camera sensor orientation and the lens in use. The sensor orientation comes from camera2 for
 * the second listed camera. When that lookup throws, it falls back to the legacy API's front
 * camera.
 */
package com.dorvaren.biocadpro.user.face_detection

import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log
import android.util.SparseIntArray
import android.view.Surface
import com.dorvaren.biocadpro.BioCadProApplication
import io.fotoapparat.characteristic.LensPosition

/**
 * Rotation relative to application content coordinate system
 */
typealias Rotation = Int

class DeviceOrientationCalculator {

    private val sensorOrientationMap = SparseIntArray()
    /**
     * Set by the caller to choose which half of the mapping applies; it defaults to Back.
     */
    var lensFacing: LensPosition = LensPosition.Back

    init {
        sensorOrientationMap.append(Surface.ROTATION_0, 90)
        sensorOrientationMap.append(Surface.ROTATION_90, 0)
        sensorOrientationMap.append(Surface.ROTATION_180, 270)
        sensorOrientationMap.append(Surface.ROTATION_270, 180)
    }

    fun calculateRotation(deviceCurrentOrientation: Int): Rotation {
        val deviceSensorOrientation = BioCadProApplication.instance.run {
            val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            try {
                // Index 1 throws when fewer than two cameras exist, which sends control to the
                // fallback.
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraManager.cameraIdList[1])
                cameraCharacteristics[CameraCharacteristics.SENSOR_ORIENTATION]!!
            } catch (e: Exception) {
                Log.e(TAG, null, e)
                // fall back to the legacy camera API
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo)
                return@run cameraInfo.orientation
            }
        }
        // Adding 360 keeps the difference non-negative when the device value exceeds the sensor
        // value; for example, sensor 270 and device 90 give 180.
        val rotation = (deviceSensorOrientation - deviceCurrentOrientation+ 360) % 360;
        // Result values 0..3 stand for 0, 90, 180 and 270 degrees
        return when (rotation) {
            // For LensPosition.Back each result is two steps, 180 degrees, away from the other lens.
            0 -> if (lensFacing == LensPosition.Back) 2 else 0
            90 -> if (lensFacing == LensPosition.Back) 3 else 1
            180 -> if (lensFacing == LensPosition.Back) 0 else 2
            270 -> if (lensFacing == LensPosition.Back) 1 else 3
            else -> {
                // Reached when the difference is not a multiple of 90, for example with device
                // orientation 45.
                Log.e(TAG, "Bad rotation value: $rotation")
                0
            }
        }
    }

    companion object {
        private const val TAG = "DeviceOrientationCalc"
    }
}
