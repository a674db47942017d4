/*
 * Holds a lock-guarded list of Graphics that other threads add to and clear, and draws them on the
 * UI thread. setCameraInfo records the frame size; onDraw turns it into per-axis scale factors,
 * which translateX, translateY and translateRect then apply.
 */
package com.midavo.mobile.aprivapay.base.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A view drawn over the camera preview. It holds [Graphic]s, drawn in the order they were added,
 * and maps rectangles from camera frame coordinates to view coordinates.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val lock = Any()
    private val graphics = ArrayList<Graphic>()

    // Frame size as the detector sees it (width and height swapped for portrait frames).
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Both factors stay at 1.0 until the first draw after a non-zero frame size is set, so
     * translations before that return frame coordinates unchanged.
     */
    private var widthScaleFactor = 1.0f
    private var heightScaleFactor = 1.0f

    /**
     * Something drawn on the overlay.
     */
    abstract class Graphic(protected val overlay: GraphicOverlay) {
        abstract fun draw(canvas: Canvas)
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        // postInvalidate may be called off the UI thread. add doesn't invalidate, so graphics
        // added after a clear appear at the next redraw.
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
    }

    /**
     * Sets the size of the frames the graphics' coordinates refer to.
     */
    fun setCameraInfo(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
        postInvalidate()
    }

    fun translateX(x: Float): Float = x * widthScaleFactor

    fun translateY(y: Float): Float = y * heightScaleFactor

    /**
     * A rectangle of the camera frame, in this view's coordinates.
     */
    fun translateRect(rect: Rect): RectF =
        RectF(translateX(rect.left.toFloat()), translateY(rect.top.toFloat()),
            translateX(rect.right.toFloat()), translateY(rect.bottom.toFloat()))

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (previewWidth > 0 && previewHeight > 0) {
            // Example: a 1080x1920 view over 720x1280 frames gives 1.5 on both axes. The axes
            // scale independently, so a view with another aspect ratio stretches the graphics.
            widthScaleFactor = width.toFloat() / previewWidth
            heightScaleFactor = height.toFloat() / previewHeight
        }
        // Drawing under the lock keeps the list from changing mid-draw; graphics are drawn in
        // insertion order, with later ones on top.
        synchronized(lock) { graphics.forEach { it.draw(canvas) } }
    }
}
