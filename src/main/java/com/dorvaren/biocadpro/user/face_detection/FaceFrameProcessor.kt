/*
 * Runs face detection on each NV21 preview frame, keeps the largest face and reports a
 * FaceDetectionResult to the registered listener. A frame first gets its rotation from the
 * OrientationSensor angle through DeviceOrientationCalculator. Detection blocks the calling
 * thread. The face box is then remapped for the preview, checked by FaceQualityValidator, grown
 * into a crop rectangle and cut out as JPEG-decoded bitmaps that are tested for darkness.
 * FaceGraphicSurface is cleared when no face is visible, outlined yellow when a quality check
 * fails and green when the crop fits the frame. The setters change lens state shared with the
 * lazily built calculator and validator, so they affect the frames that follow.
 */
package com.dorvaren.biocadpro.user.face_detection

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.util.Log
import android.view.Surface
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.preview.Frame
import io.fotoapparat.view.CameraView
import java.io.ByteArrayOutputStream

/**
 * CameraFrameListener function that is used to process frames from the Fotoapparat
 */
class FaceFrameProcessor(
    private val cameraView: CameraView,
    private val faceGraphicSurface: FaceGraphicSurface,
    private val orientationSensor: OrientationSensor
) : (Frame) -> Unit {

    /**
     * FaceValidation listener
     */
    private var faceDetectedListener: (FaceDetectionResult) -> Unit = { Log.w("FaceFrameProcessor", "No onFaceDetected listener set")}

    /**
     * Firebase MLKit face detector options
     */
    private val detectorOptions = FirebaseVisionFaceDetectorOptions.Builder()
        .setMinFaceSize(MIN_DETECT_FACE_PROPORTION)
        .setPerformanceMode(FirebaseVisionFaceDetectorOptions.ACCURATE)
        .setLandmarkMode(FirebaseVisionFaceDetectorOptions.ALL_LANDMARKS)
        .build()

    /**
     * Built on first use from detectorOptions and reused for every frame.
     */
    private val detector: FirebaseVisionFaceDetector by lazy {
        FirebaseVision.getInstance().getVisionFaceDetector(
            detectorOptions
        )
    }
    private val deviceOrientationCalculator by lazy {
        DeviceOrientationCalculator()
    }
    private val faceQualityValidator by lazy {
        FaceQualityValidator()
    }

    /**
     * Set independently of frontFacing: lensFacing picks the mirror flip in toJpegBitmap and the
     * calculator's lens, while frontFacing picks the crop shape and the validator thresholds.
     */
    private var lensFacing: LensPosition = LensPosition.Back

    private var frontFacing = true

    override fun invoke(frame: Frame) {
        // The display rotation read further down needs an attached display, so a frame that
        // arrives before the view is attached is dropped.
        if (cameraView.display == null) {
            Log.d("CVW DISPLAY", "NULL")
            return
        }
        val frameWidth = frame.size.width
        val frameHeight = frame.size.height
        val cameraOrientation = orientationSensor.lastOrientation
        // Passed to the detector metadata so detection runs on the upright image.
        val rotation = deviceOrientationCalculator.calculateRotation(cameraOrientation)
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setWidth(frameWidth)
            .setHeight(frameHeight)
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setRotation(rotation)
            .build()
        val visionImage = FirebaseVisionImage.fromByteArray(frame.image, metadata)
        // Blocks until detection finishes; Tasks.await rethrows a failed detection as an exception
        // out of this callback.
        val faces = Tasks.await(detector.detectInImage(visionImage))

        // Clearing removes the previous frame's outline when there is nothing to show.
        if (faces.isEmpty() || !cameraView.isShown) {
            faceGraphicSurface.clear()
            return
        }
        // Chosen by box area: a 100x120 face (12000) wins over a 150x60 one (9000).
        val largestFace = faces.maxBy { it.boundingBox.width() * it.boundingBox.height() } ?: return
        //display orientation
        val displayRotation = when (cameraView.display.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        //calculated detection orientation
        val totalRotation = (cameraOrientation + displayRotation) % 360

        //rotate face detection boundingbox so it aligns with the preview image
        val originalBox = Rect(largestFace.boundingBox)
        val boundingBox = Rect(originalBox)
        // Remaps the detector box into preview orientation. At 0 it is mirrored horizontally
        // against frameHeight (left 100, right 200 with height 480 gives 280 and 380). At 90 the
        // axes are swapped, at 180 it is mirrored vertically, and at 270 it is swapped and
        // mirrored. Any other angle leaves the copy unchanged.
        when (totalRotation) {
            0 -> {
                boundingBox.left = frameHeight - originalBox.right
                boundingBox.right = frameHeight - originalBox.left
            }
            90 -> {
                boundingBox.top = originalBox.left
                boundingBox.bottom = originalBox.right
                boundingBox.left = originalBox.top
                boundingBox.right = originalBox.bottom
            }
            180 -> {
                boundingBox.top = frameWidth - originalBox.bottom
                boundingBox.bottom = frameWidth - originalBox.top
            }
            270 -> {
                boundingBox.left = frameHeight - originalBox.bottom
                boundingBox.right = frameHeight - originalBox.top
                boundingBox.top = frameWidth - originalBox.right
                boundingBox.bottom = frameWidth - originalBox.left
            }
        }

        // Validates the unmapped detector box against the raw frame size; each call also updates
        // the validator's steadiness state.
        val faceDetectionResult = faceQualityValidator.validate(largestFace, frameWidth, frameHeight)
        if (faceDetectionResult == ValidationError.VALID) {
            // The front camera gets an enlarged crop around the face, the back camera only the
            // rotated box.
            val face: Rect = if (frontFacing) { //expand the rectangle around face
                createNewFaceRect(frameWidth, frameHeight, boundingBox, frame.rotation)
            } else {
                rotateRect(frameWidth, frameHeight, boundingBox)
            }
            val imageRect = Rect(0, 0, frameWidth, frameHeight)
            // Crops are cut only when the rectangle lies wholly inside the frame; an enlarged
            // rectangle that spills over is reported as TOO_CLOSE.
            if (imageRect.contains(face)) {
                // Passed as a copy because drawFaceRect scales the rect it receives in place.
                faceGraphicSurface.drawFaceRect(Rect(boundingBox), frameWidth, frameHeight, color = Color.GREEN)

                // The full frame, rotated and mirrored the same way as the face crop, is sent
                // along as the original image.
                val image = toJpegBitmap(
                    frame,
                    frameWidth,
                    frameHeight,
                    Rect(0, 0, frameWidth, frameHeight),
                    totalRotation,
                    lensFacing
                )

                val cutOut = toJpegBitmap(
                    frame,
                    frameWidth,
                    frameHeight,
                    face,
                    totalRotation,
                    lensFacing
                )
                // Only the face crop is checked: its average byte value must reach 65.
                if (cutOut.isDark()) {
                    //if the picture is not good invalidate face
                    faceDetectedListener(InvalidFace(ValidationError.TOO_DARK))
                } else {
                    faceDetectedListener(ValidFace(cutOut, image))
                }
            } else {
                //Expand rect back is out of bounds - probably too close and we cut off part of face
                faceDetectedListener(InvalidFace(ValidationError.TOO_CLOSE))
                Log.w("FaceFrameProcessor", "outside of image: \n original $boundingBox\nrotated - $face")
            }
        } else {
            // The validator's first failing check is forwarded unchanged and the box is outlined
            // in yellow.
            faceDetectedListener(InvalidFace(faceDetectionResult))
            faceGraphicSurface.drawFaceRect(Rect(boundingBox), frameWidth, frameHeight, color = Color.YELLOW)
        }
    }


    fun setLensFacing(lensFacing: LensPosition) {
        this.lensFacing = lensFacing
        // The calculator shares the lens so that later rotations account for it.
        deviceOrientationCalculator.lensFacing = lensFacing
    }

    fun setFrontFacing(frontFacing: Boolean) {
        this.frontFacing = frontFacing
        // Switches the validator between front and back thresholds.
        faceQualityValidator.setFrontFacing(this.frontFacing)
    }

    fun setOnFaceDetectedListener(listener: (detectionResult: FaceDetectionResult) -> Unit) {
        // Replaces the default listener, which only logs; it is called on the thread that delivers
        // frames.
        this.faceDetectedListener = listener
    }

    /**
     * Converts frame bytes to JPEG bitmap
     * Cuts the bitmap to boundingbox and rotates it
     */
    private fun toJpegBitmap(
        frame: Frame,
        frameWidth: Int,
        frameHeight: Int,
        boundingBox: Rect,
        totalRotation: Int,
        lensFacing: LensPosition
    ): Bitmap {
        val yuvImage = YuvImage(
            frame.image,
            ImageFormat.NV21,
            frameWidth,
            frameHeight,
            null
        )

        val byteArrayOutputStream = ByteArrayOutputStream()
        // Only the boundingBox region is encoded, at quality 100, so cropping happens during
        // compression.
        yuvImage.compressToJpeg(boundingBox, 100, byteArrayOutputStream)
        val jpegByteArray = byteArrayOutputStream.toByteArray()
        // RGB_565 uses two bytes per pixel, half of ARGB_8888.
        val bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.size, BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
        })
        val width = bitmap.width
        val height = bitmap.height

        val matrix = Matrix()
        // Turns the crop by the difference between the total and frame rotations; for example 270
        // - 90 gives 180 degrees, and negative results are accepted by Matrix.
        matrix.postRotate((totalRotation - frame.rotation).toFloat())
        if (lensFacing == LensPosition.Front) {
            // preScale flips the source vertically before the rotation, mirroring front-lens
            // output.
            matrix.preScale(1f, -1f)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * Mirrors the box on both axes with the frame sides swapped: in 640x480, the box l100 t50 r200
     * b150 becomes t280 l490 b380 r590.
     */
    private fun rotateRect(
        frameWidth: Int,
        frameHeight: Int,
        originalBox: Rect
    ): Rect {
        val boundingBox = Rect()
        boundingBox.top = frameHeight - originalBox.right
        boundingBox.left = frameWidth - originalBox.bottom
        boundingBox.bottom = frameHeight - originalBox.left
        boundingBox.right = frameWidth - originalBox.top
        return boundingBox
    }
    /**
     * Rotates the box, then grows each side by a share of its size. For rotation 90 or 270 the top
     * and bottom each grow by 10% of the height and the left and right by 20% of the width; other
     * rotations use 20% and 10%. A 100-wide by 120-tall box at 90 becomes 140 by 144.
     */
    private fun createNewFaceRect(
        frameWidth: Int,
        frameHeight: Int,
        boundingBox: Rect,
        rotation: Int
    ): Rect {
        val (modHeight, modWidth) = when(rotation) { //based on image rotation the modifiers rotate
            90, 270 -> {   0.1f to 0.2f
            }
            else -> {
                0.2f to 0.1f
            }
        }
        val dRect = rotateRect(frameWidth, frameHeight, boundingBox)
        val heightModifier = (dRect.height() * modHeight).toInt()
        dRect.top -= heightModifier
        val widthModifier = (dRect.width() * modWidth).toInt()
        dRect.left -= widthModifier
        dRect.bottom += heightModifier
        dRect.right += widthModifier
        return dRect
    }

    companion object {
        /**
         * Minimum face size given to the detector as a proportion of the image.
         */
        private const val MIN_DETECT_FACE_PROPORTION = 0.5f
    }
}
