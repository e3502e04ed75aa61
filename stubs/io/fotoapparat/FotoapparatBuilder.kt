/*
 * Stand-in for the camera library's builder (not served): collects the view, selectors, frame
 * processor and logger, then builds a Fotoapparat on the back lens.
 */
package io.fotoapparat

import android.content.Context
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.Logger
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.FrameProcessor
import io.fotoapparat.view.CameraView

class FotoapparatBuilder internal constructor(private val context: Context) {
    private var view: CameraView? = null
    private var scaleType = ScaleType.CenterCrop
    private var photoResolution: ((Iterable<Resolution>) -> Resolution?)? = null
    private var focusMode: ((Iterable<String>) -> String?)? = null
    private var flash: ((Iterable<String>) -> String?)? = null
    private var frameProcessor: FrameProcessor? = null
    private var logger: Logger = logcat()

    fun into(view: CameraView) = apply { this.view = view }
    fun previewScaleType(scaleType: ScaleType) = apply { this.scaleType = scaleType }
    fun photoResolution(selector: (Iterable<Resolution>) -> Resolution?) = apply { photoResolution = selector }
    fun focusMode(selector: (Iterable<String>) -> String?) = apply { focusMode = selector }
    fun flash(selector: (Iterable<String>) -> String?) = apply { flash = selector }
    fun frameProcessor(processor: FrameProcessor) = apply { frameProcessor = processor }
    fun logger(logger: Logger) = apply { this.logger = logger }

    /**
     * This builder has no lensPosition or cameraErrorCallback setter, so the result starts on the
     * back lens and its failures reach no callback; the library's builder has both.
     */
    fun build(): Fotoapparat {
        val processor = frameProcessor
        return Fotoapparat(
            context,
            checkNotNull(view) { "A CameraView is required" },
            scaleType = scaleType,
            cameraConfiguration = CameraConfiguration(
                flashMode = flash,
                focusMode = focusMode,
                frameProcessor = processor?.let { p -> { frame -> p.process(frame) } },
                pictureResolution = photoResolution
            ),
            logger = logger
        )
    }
}
