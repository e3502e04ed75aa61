/*
 * Decides whether a detected face is usable and returns the first check that fails, or VALID. Size
 * and blur thresholds scale with the shorter frame side. Back-camera values are used until
 * setFrontFacing(true) switches to smaller angle limits and a smaller blur tolerance. Steadiness
 * compares the nose base with the one from the previous call, so each call both reads and updates
 * shared state.
 */
package com.dorvaren.biocadpro.user.face_detection

import com.google.firebase.ml.vision.common.FirebaseVisionPoint
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceLandmark
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class FaceQualityValidator {

    /**
     * Starts at the origin, so the first frame's nose base is measured against (0,0,0).
     */
    private var lastPoint = FirebaseVisionPoint(0f, 0f, 0f)
    private var sizeDivisor = IMAGE_TO_FACE_RATIO
    private var blurThresholdRatio = FACE_BLUR_THRESHOLD_RATIO
    private var maxYaw = DEFAULT_FACE_ANGLE_CONSTRAINT
    private var maxTilt = DEFAULT_FACE_ANGLE_CONSTRAINT


    fun setFrontFacing(frontFacing: Boolean) {
        sizeDivisor = if (frontFacing) { IMAGE_TO_FACE_RATIO_FRONT } else { IMAGE_TO_FACE_RATIO }
        blurThresholdRatio = if (frontFacing) { FACE_BLUR_THRESHOLD_RATIO_FRONT } else { FACE_BLUR_THRESHOLD_RATIO }
        maxYaw = if (frontFacing) { FRONT_FACE_ANGLE_CONSTRAINT } else { DEFAULT_FACE_ANGLE_CONSTRAINT }
        maxTilt = if (frontFacing) { FRONT_FACE_ANGLE_CONSTRAINT } else { DEFAULT_FACE_ANGLE_CONSTRAINT }
    }


    fun validate(face: FirebaseVisionFace, frameWidth: Int, frameHeight: Int): ValidationError {
        val minDimension = min(frameHeight, frameWidth)

        val noseBase = face.getLandmark(FirebaseVisionFaceLandmark.NOSE_BASE)?.position
        // Integer division: a 640x480 frame gives 480/4 = 120 for the back camera and 480/3 = 160
        // for the front.
        val sizeThreshold = minDimension / sizeDivisor

        // The same 480 side allows 14.4 units of nose movement for the back camera and 7.2 for the
        // front.
        val blurThreshold = min(frameWidth, frameHeight) * blurThresholdRatio

        //the face counts as steady only when the nose base moved less than the threshold since the last frame
        val steady = noseBase != null && distanceBetween(noseBase, lastPoint) < blurThreshold
        // Updated before any check, so rejected frames still move the reference point; a frame
        // without a nose base keeps the old one and counts as not steady.
        noseBase?.also { lastPoint = it }

        val eyeOpenProbability = face.leftEyeOpenProbability
        // Uses only the left-eye probability; the value -1 is accepted as open.
        val eyesOpen = (!(eyeOpenProbability < NOT_SO_SMART_EYE_CLOSED_THRESHOLD) && !(eyeOpenProbability < EYE_CLOSED_THRESHOLD)) || eyeOpenProbability == -1f

        // The order sets which error wins: size, eyes, yaw, tilt, then steadiness.
        return when {
            max(face.boundingBox.height(), face.boundingBox.width()) < sizeThreshold -> ValidationError.TOO_FAR
            !eyesOpen -> ValidationError.EYE_CLOSED
            abs(face.headEulerAngleY) > maxYaw -> ValidationError.ROTATED
            abs(face.headEulerAngleZ) > maxTilt -> ValidationError.TILTED
            !steady -> ValidationError.BLURRY
            else -> ValidationError.VALID
        }
    }

    private fun distanceBetween(from: FirebaseVisionPoint, to: FirebaseVisionPoint): Float {
        return sqrt(
            (from.x - to.x).pow(2) + (from.y - to.y).pow(2) + ((from.z ?: 0f) - (to.z ?: 0f)).pow(
                2
            )
        )
    }

    companion object {
        private const val IMAGE_TO_FACE_RATIO = 4
        private const val IMAGE_TO_FACE_RATIO_FRONT = 3
        private const val FACE_BLUR_THRESHOLD_RATIO = 0.03
        private const val FACE_BLUR_THRESHOLD_RATIO_FRONT = 0.015
        private const val DEFAULT_FACE_ANGLE_CONSTRAINT = 30
        private const val FRONT_FACE_ANGLE_CONSTRAINT = 20
        private const val NOT_SO_SMART_EYE_CLOSED_THRESHOLD = 0.2f
        private const val EYE_CLOSED_THRESHOLD = 0.2f
    }
}
