/*
 * Stand-in for the camera library's CameraView (not served): a frame holding the SurfaceView that
 * the camera draws its preview on, sized to the preview by the scale type.
 */
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val surfaceView = SurfaceView(context)
    private var preview: Resolution? = null
    private var scaleType = ScaleType.CenterCrop

    init {
        addView(surfaceView)
    }

    internal val holder: SurfaceHolder get() = surfaceView.holder

    internal fun setPreview(resolution: Resolution, scaleType: ScaleType) {
        preview = resolution
        this.scaleType = scaleType
        post { requestLayout() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        val size = preview
        if (size == null || size.area == 0 || width == 0 || height == 0) {
            surfaceView.layout(0, 0, width, height)
            return
        }
        // The preview is scaled evenly: CenterCrop covers the view, CenterInside fits in it.
        val scaleX = width.toFloat() / size.width
        val scaleY = height.toFloat() / size.height
        val scale = if (scaleType == ScaleType.CenterCrop) maxOf(scaleX, scaleY) else minOf(scaleX, scaleY)
        val w = (size.width * scale).toInt()
        val h = (size.height * scale).toInt()
        surfaceView.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
    }
}
