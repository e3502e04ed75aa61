/*
 * Camera widget that streams preview frames from the Fotoapparat library into a face frame
 * processor, which draws on an overlay surface, and shows a hint text for each invalid result.
 * init inflates the layout and builds the processor, the camera configuration and the Fotoapparat
 * instance, starting on the back lens. startDetection starts the camera and the orientation sensor
 * and installs the caller's callback. stopDetection undoes both and installs a listener that
 * ignores results. The paused flag tracks which state holds, and the back button stops detection,
 * hides the widget, then calls onBackPressed.
 */
package com.dorvaren.biocadpro.user.face_detection

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvaren.biocadpro.R
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.view.CameraView

class FaceMatchingCameraView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) :
    FrameLayout(ctx, attrs, defStyleAttr) {
    var onBackPressed: () -> Unit = EmptyVoidCallback
    /**
     * Shared by the initial camera and every lens switch, so preview and picture resolution
     * selection stay the same.
     */
    private val detectorConfig: io.fotoapparat.configuration.CameraConfiguration

    private val fotoapparat: io.fotoapparat.Fotoapparat
    private val faceDetector: FaceFrameProcessor
    private val surfaceController: FaceGraphicSurface
    /**
     * Starts true because the camera only starts in startDetection.
     */
    private var paused = true
    private var lensFacing: LensPosition = LensPosition.Back
    private val orientationListener: OrientationSensor

    /**
     * Flag indicating detector state.
     */
    val isPaused get() = paused

    private fun enableDetector() {
        try {
            fotoapparat.start()
            orientationListener.enable()
            // Set only after start and enable both succeed; on IllegalStateException the flag
            // keeps its old value.
            paused = false
        } catch (e: IllegalStateException) {
            Log.e(TAG, null, e)

        }
    }

    /**
     * Stops detection
     */
    fun stopDetection() {
        // If stop throws IllegalStateException, the later steps are skipped and paused keeps its
        // old value.
        try {
            fotoapparat.stop()
            orientationListener.disable()
            faceDetector.setOnFaceDetectedListener(IgnoreResultCallback)
            paused = true
        } catch (e: IllegalStateException) {
            //ignore
        }
    }

    /**
     * Switches camera
     */
    fun switchCamera() {
        // lensFacing is updated and passed to the processor before switchTo receives the new
        // selector.
        fotoapparat.switchTo(
            if (lensFacing == LensPosition.Front) {
                lensFacing = LensPosition.Back
                faceDetector.setLensFacing(lensFacing)
                io.fotoapparat.selector.back()
            } else {
                lensFacing = LensPosition.Front
                faceDetector.setLensFacing(lensFacing)
                io.fotoapparat.selector.front()
            }, detectorConfig
        )
    }

    private fun messageFor(result: ValidationError): String {
        val stringId = when (result) {
            ValidationError.VALID -> R.string.face_valid
            ValidationError.TOO_FAR -> R.string.face_stand_closer_to_camera
            ValidationError.TOO_CLOSE -> R.string.face_you_stand_to_close_to_camera
            ValidationError.BLURRY -> R.string.face_stand_still
            ValidationError.TILTED -> R.string.face_dont_tilt_your_head
            ValidationError.ROTATED -> R.string.face_dont_rotate
            ValidationError.TOO_DARK -> R.string.too_dark
            ValidationError.EYE_CLOSED -> R.string.open_your_eyes
        }
        // The when is exhaustive over ValidationError, so any new value must be given a string
        // here.
        return context.resources.getString(stringId)
    }

    /**
     * Starts detection
     * @param onFaceDetected method to call for each detection result, both [InvalidFace]
     * and [ValidFace].
     */
    fun startDetection(onFaceDetected: ((FaceDetectionResult) -> Unit)) {
        this.visibility = View.VISIBLE
        enableDetector()
        // Clears any hint left from an earlier session.
        setHint("")
        // Other result subclasses reach neither branch, so the caller is not notified of them.
        faceDetector.setOnFaceDetectedListener { faceDetectionResult: FaceDetectionResult ->
            if (faceDetectionResult is InvalidFace) {
                onFaceDetected(faceDetectionResult)
                setHint(messageFor(faceDetectionResult.validationError))
            } else if (faceDetectionResult is ValidFace) {
                onFaceDetected(faceDetectionResult)
                setHint("")
            }
        }
        faceDetector.setFrontFacing(true)
    }

    private fun setHint(hint: String) {
        val hintText = findViewById<TextView>(R.id.hint)
        hintText.text = hint
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.face_recognition_widget, this, true)
        // A click listener makes the widget consume taps, so they do not reach views below it.
        setOnClickListener(NoOpViewClickListener)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            stopDetection()
            hide()
            onBackPressed()
        }
        orientationListener = OrientationSensor(context)
        val surface = findViewById<SurfaceView>(R.id.surface)
        surfaceController = FaceGraphicSurface(surface)
        // The processor shares the orientation sensor, which is enabled and disabled together with
        // the camera.
        faceDetector = FaceFrameProcessor(findViewById(R.id.cameraView), surfaceController, orientationListener)
        detectorConfig = io.fotoapparat.configuration.CameraConfiguration(
            jpegQuality = io.fotoapparat.selector.manualJpegQuality(100),
            frameProcessor = faceDetector,
            previewResolution = FaceFilterSelector,
            pictureResolution = FaceMaxScoreSelector
        )

        fotoapparat = io.fotoapparat.Fotoapparat(
            context,
            findViewById<CameraView>(R.id.cameraView),
            lensPosition = io.fotoapparat.selector.back(),
            scaleType = io.fotoapparat.parameter.ScaleType.CenterCrop,
            cameraConfiguration = detectorConfig,
            cameraErrorCallback = CameraErrorLogger,
            logger = io.fotoapparat.log.loggers(io.fotoapparat.log.logcat())
        )

    }

    /**
     * Hides camera view
     */
    fun hide() {
        this.visibility = View.GONE
        // Clears the overlay surface as well as hiding the view.
        surfaceController.clear()
    }

    companion object {
        private const val TAG = "FaceMatchingCameraView"
    }
}
