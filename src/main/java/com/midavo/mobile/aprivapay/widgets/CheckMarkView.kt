/*
 * Draws a two-stroke check mark that grows along its path as progress runs from 0 to 1.
 * onSizeChanged builds the path inside the largest centred square, and animateCheck's animator
 * sets progress and invalidates on each update. onDraw then draws only that share of the path's
 * length, and reset cancels any run and hides the mark.
 */
package com.midavo.mobile.aprivapay.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View

/**
 * A check mark that draws itself stroke by stroke ([animateCheck]) and then reports that it is
 * done; [reset] clears it.
 */
class CheckMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val checkPath = Path()
    private val drawnPath = Path()
    private var progress = 0f
    private var animator: ValueAnimator? = null
    private var onDoneListener: (() -> Unit)? = null

    fun setOnDoneListener(listener: () -> Unit) {
        onDoneListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For w 240 and h 120 the square is 120 px at left 60 and top 0, the stroke is 10 px, and
        // the points fall at (86.4, 62.4), (110.4, 86.4) and (153.6, 38.4).
        val size = minOf(w, h).toFloat()
        val left = (w - size) / 2
        val top = (h - size) / 2
        paint.strokeWidth = size / 12
        checkPath.reset()
        checkPath.moveTo(left + size * 0.22f, top + size * 0.52f)
        checkPath.lineTo(left + size * 0.42f, top + size * 0.72f)
        checkPath.lineTo(left + size * 0.78f, top + size * 0.32f)
    }

    /**
     * Draws the check over 400 ms, then runs [onDone] and the done listener.
     */
    fun animateCheck(onDone: Runnable?) {
        // Cancelling first marks the earlier run as cancelled, so its callbacks never fire and
        // only the newest run reports done.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400).apply {
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                // A cancelled check (reset or a new animateCheck) also ends, but is not done.
                private var cancelled = false

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                // progress is left at 1 after a full run, so the finished mark stays drawn until
                // reset.
                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) return
                    onDone?.run()
                    onDoneListener?.invoke()
                }
            })
            start()
        }
    }

    fun reset() {
        animator?.cancel()
        animator = null
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before any progress or after reset, which also skips the PathMeasure
        // work.
        if (progress <= 0f) return
        val measure = PathMeasure(checkPath, false)
        drawnPath.reset()
        // The strokes measure about 0.283 and 0.538 of the square side, 0.821 in all. At size 120
        // and progress 0.5 the drawn length is about 49 px: the whole first stroke of 34 px and 15
        // px of the second.
        var remaining = progress * totalLength(checkPath)
        do {
            val length = measure.length
            val take = minOf(length, remaining)
            measure.getSegment(0f, take, drawnPath, true)
            remaining -= take
        } while (remaining > 0 && measure.nextContour())
        canvas.drawPath(drawnPath, paint)
    }

    private fun totalLength(path: Path): Float {
        val measure = PathMeasure(path, false)
        var total = 0f
        do {
            total += measure.length
        } while (measure.nextContour())
        return total
    }
}
