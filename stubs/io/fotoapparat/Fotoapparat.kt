/*
 * Stand-in for the camera library's Fotoapparat (not served). It drives android.hardware.Camera:
 * opens the lens that the selector picks, applies the configuration's selectors to the camera's
 * parameters, hands each preview frame to the frame processor on a background thread, switches
 * lens, takes pictures and reports camera failures to the error callback.
 */
package io.fotoapparat

import android.content.Context
import android.hardware.Camera
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import java.util.concurrent.Executors

class Fotoapparat @JvmOverloads constructor(
    context: Context,
    private val view: CameraView,
    private var lensPosition: (Iterable<LensPosition>) -> LensPosition? = back(),
    private val scaleType: ScaleType = ScaleType.CenterCrop,
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val cameraErrorCallback: (CameraException) -> Unit = {},
    private val logger: Logger = logcat()
) {
    private val frameExecutor = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null

    /** Opens and previews the selected camera; a second start without a stop throws. */
    fun start() {
        check(camera == null) { "Camera is already started" }
        // Opens the camera on the calling thread, so start returns only after the camera has
        // opened or failed; the camera library queues this on its own executor and returns at
        // once.
        try {
            camera = open()
        } catch (e: RuntimeException) {
            logger.log("Camera failed to start: $e")
            cameraErrorCallback(e as? CameraException ?: CameraException("Camera failed to start", e))
        }
    }

    /** Stops the preview and releases the camera; does nothing when it is not started. */
    fun stop() {
        val current = camera ?: return
        camera = null
        current.setPreviewCallback(null)
        current.stopPreview()
        current.release()
        logger.log("Camera stopped")
    }

    /** Reopens the camera with another lens and configuration when it is running. */
    fun switchTo(lensPosition: (Iterable<LensPosition>) -> LensPosition?, cameraConfiguration: CameraConfiguration) {
        val running = camera != null
        stop()
        this.lensPosition = lensPosition
        this.cameraConfiguration = cameraConfiguration
        if (running) start()
    }

    /** Takes a picture and restarts the preview, which taking it stops. */
    fun takePicture() {
        // Returns nothing and only logs the photo's size, unlike the camera library, whose
        // takePicture returns a PhotoResult carrying the photo.
        val current = camera ?: return
        current.takePicture(null, null, Camera.PictureCallback { data, taken ->
            logger.log("Picture taken: ${data?.size ?: 0} bytes")
            if (camera === taken) taken.startPreview()
        })
    }

    private fun open(): Camera {
        // The first camera of each facing stands for that lens.
        val lenses = LinkedHashMap<LensPosition, Int>()
        val infos = (0 until Camera.getNumberOfCameras()).map { id ->
            Camera.CameraInfo().also { info ->
                Camera.getCameraInfo(id, info)
                val facing = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensPosition.Front else LensPosition.Back
                lenses.putIfAbsent(facing, id)
            }
        }
        val lens = lensPosition(lenses.keys) ?: throw CameraException("No camera for the selected lens among ${lenses.keys}")
        val id = lenses.getValue(lens)
        val info = infos[id]

        val camera = Camera.open(id)
        val parameters = camera.parameters
        val config = cameraConfiguration
        config.previewResolution?.invoke(parameters.supportedPreviewSizes.orEmpty().map { Resolution(it.width, it.height) })
            ?.let { parameters.setPreviewSize(it.width, it.height) }
        config.pictureResolution?.invoke(parameters.supportedPictureSizes.orEmpty().map { Resolution(it.width, it.height) })
            ?.let { parameters.setPictureSize(it.width, it.height) }
        config.jpegQuality?.invoke(0..100)?.let { parameters.jpegQuality = it }
        config.focusMode?.invoke(parameters.supportedFocusModes.orEmpty())?.let { parameters.focusMode = it }
        config.flashMode?.invoke(parameters.supportedFlashModes.orEmpty())?.let { parameters.flashMode = it }
        camera.parameters = parameters

        val size = camera.parameters.previewSize
        val resolution = Resolution(size.width, size.height)
        view.setPreview(resolution, scaleType)
        camera.setPreviewDisplay(view.holder)
        val processor = config.frameProcessor
        camera.setPreviewCallback { data, _ ->
            if (processor != null && data != null) {
                val frame = Frame(resolution, data.copyOf(), info.orientation)
                frameExecutor.execute { processor(frame) }
            }
        }
        camera.startPreview()
        logger.log("Camera $id ($lens) started at ${resolution.width}x${resolution.height}")
        return camera
    }

    companion object {
        @JvmStatic
        fun with(context: Context): FotoapparatBuilder = FotoapparatBuilder(context)
    }
}
