/*
 * Draws a filled rounded rectangle in one color with a drawable resource centered on top of it.
 * onBoundsChange copies the new bounds into a float rect, and draw uses that rect for both the
 * shape and the centering. Alpha and the color filter apply only to the shape's paint, not to the
 * icon.
 */
package com.midavo.mobile.aprivapay.inventory

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

class DefaultInventoryIcon(res: Resources, color: Int, private val cornerRadius: Int, @DrawableRes iconRes: Int) :
    Drawable() {
    /**
     * Reported as the intrinsic height, so a view that sizes to this drawable gets a height equal
     * to the corner radius.
     */
    private val intrinsicHeight = cornerRadius
    private val paint =
        Paint().apply {
            isDither = true
            isAntiAlias = true
            this.color = color
        }

    private val bounds = RectF()

    /**
     * The icon's bounds stay at its own intrinsic size anchored at the origin; draw moves the
     * canvas, not these bounds, to center it.
     */
    private var icon =
        ResourcesCompat.getDrawable(res, iconRes, null)?.also {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)

        // The offset is truncated to whole pixels before halving: a 100-wide area with a 25-wide
        // icon gives 75 / 2 = 37.
        val iconX = ((bounds.width() - icon!!.intrinsicWidth).toInt()) / 2
        val iconY = ((bounds.height() - icon!!.intrinsicHeight).toInt()) / 2
        // Save and restore keep the translation from carrying over into later drawing on the same
        // canvas.
        canvas.save()
        canvas.translate(iconX.toFloat(), iconY.toFloat())
        icon!!.draw(canvas)
        canvas.restore()
    }

    override fun getIntrinsicHeight(): Int {
        return intrinsicHeight
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Kept as a RectF because drawRoundRect takes float coordinates.
        this.bounds.set(bounds)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    companion object {
        /**
         * A fixed list of ARGB colors exposed through the companion; nothing in this class reads
         * it.
         */
        val palette = intArrayOf(
                0xFFF50057.toInt(),
                0xFFD500F9.toInt(),
                0xFF651FFF.toInt(),
                0xFF2979FF.toInt(),
                0xFF00B0FF.toInt(),
                0xFFFF7539.toInt(),
                0xFF00C853.toInt()
        )
    }
}
