package com.dorvaren.biocadpro.user.face_detection

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.SurfaceView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Class used to draw face detection results onto a SurfaceView.
 * */
class FaceGraphicSurface(private val surfaceView: SurfaceView) {
    private val facePaint: Paint

    //Actual sizes of the surface
    private var shortSide = -1
    /**
     * -1 means not yet measured. The sizes are read once on the first draw, and later resizes are
     * ignored.
     */
    private var longSide = -1

    init {
        facePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 2f
            color = Color.YELLOW
            style = Paint.Style.STROKE
        }
        surfaceView.holder.setFormat(PixelFormat.TRANSPARENT)
        // A transparent surface above the preview lets the camera image show through the
        // rectangles.
        surfaceView.setZOrderOnTop(true)
    }


    private fun updateSurfaceSize() {
        if (shortSide < 0) {
            shortSide = min(surfaceView.width, surfaceView.height)
            longSide = max(surfaceView.width, surfaceView.height)
        }
    }

    /**
     * Draws a rect of one detected face.
     * Rect is scaled to SurfaceView size
     * */
    fun drawFaceRect(faceRect: Rect, frameWidth: Int, frameHeight: Int, color: Int) {
        // lockCanvas returns null while the surface is not ready, and then nothing is drawn.
        val canvas = surfaceView.holder.lockCanvas()
            if (canvas == null) return
        updateSurfaceSize()
        // Maps frame pixels onto the surface by short sides. With a 1080x1920 surface and a
        // 640x480 frame, the scale is 2.25, the long side becomes 1440, and the rect shifts down
        // 240.
        val scale = shortSide.toFloat() / min(frameHeight, frameWidth)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Mutates the caller's rect.
        faceRect.top = (faceRect.top * scale).toInt()
        faceRect.left = (faceRect.left * scale).toInt()
        faceRect.bottom = (faceRect.bottom * scale).toInt()
        faceRect.right = (faceRect.right * scale).toInt()
        faceRect.offset(0, -1 * (((max(frameWidth, frameHeight) * scale) - longSide).roundToInt() / 2))

        val paint = Paint(facePaint) //we need to have independent paint object in case the color is changed
        paint.color = color
            canvas.drawRect(faceRect, paint)
        surfaceView.holder.unlockCanvasAndPost(canvas)
    }


    /**
     * Clears the canvas of all drawings
     * */
    fun clear() {
            val canvas = surfaceView.holder.lockCanvas()
            if (canvas == null) return
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            surfaceView.holder.unlockCanvasAndPost(canvas)
    }

}
