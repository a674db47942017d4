/*
 * Draws the scanner mask: the whole canvas is dimmed, a rounded rectangle is cut out of the dim
 * layer, and an outline is stroked around the hole. The reticle rectangle is sized once, at
 * construction, from the overlay's size at that moment and two percentage preferences. Subclasses
 * draw around it, and CardDetailsProcessor uses it to decide which text lies inside the scan area.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay
import com.midavo.mobile.aprivapay.util.PreferenceUtils
import com.midavo.mobile.aprivapayplus.R

internal abstract class CardDetailsGraphicBase(
    graphicOverlay: GraphicOverlay,
) : GraphicOverlay.Graphic(graphicOverlay) {
    private val strokePaint: Paint
    private val backgroundPaint: Paint
    private val clearPaint: Paint
    val cornerRadius: Float
    private val cornerPaint: Paint
    val reticle: RectF

    init {
        strokePaint =
            Paint().apply {
                color = ContextCompat.getColor(graphicOverlay.context, R.color.scanner_reticle_stroke)
                style = Paint.Style.STROKE
                strokeWidth =
                    graphicOverlay.context.resources
                        .getDimensionPixelOffset(R.dimen.scanner_reticle_stroke_width)
                        .toFloat()
            }

        backgroundPaint =
            Paint().apply {
                color = ContextCompat.getColor(graphicOverlay.context, R.color.scanner_reticle_background)
            }

        clearPaint =
            Paint().apply {
                // Sharing the stroke width lets the clearing stroke erase exactly the band the
                // outline will cover.
                strokeWidth = strokePaint.strokeWidth
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }

        cornerRadius =
            graphicOverlay.context.resources.getDimensionPixelOffset(R.dimen.scanner_reticle_corner_radius).toFloat()

        cornerPaint =
            Paint().apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = strokePaint.strokeWidth
                pathEffect = CornerPathEffect(cornerRadius)
            }

        val context = graphicOverlay.context

        val (screenWidth, screenHeight) =
            graphicOverlay.width
                .toFloat() to
                graphicOverlay.height
                    .toFloat()
        // Preferences hold whole percentages; the defaults are 90 of the width and 30 of the
        // height.
        val widthPercent = PreferenceUtils.getIntPref(context, R.string.pref_key_card_reticle_width, 90) / 100f
        val heightPercent = PreferenceUtils.getIntPref(context, R.string.pref_key_card_reticle_height, 30) / 100f

        // The rectangle is centred. A 1080 x 1920 overlay with the default preferences gives left
        // 54, right 1026, top 672 and bottom 1248.
        val rectLeft = screenWidth / 2 - screenWidth / 2 * widthPercent
        val rectTop = screenHeight / 2 - screenHeight / 2 * heightPercent
        val rectRight = screenWidth / 2 + screenWidth / 2 * widthPercent
        val rectBottom = screenHeight / 2 + screenHeight / 2 * heightPercent

        reticle = RectF(rectLeft, rectTop, rectRight, rectBottom)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(
            0f,
            0f,
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            backgroundPaint,
        )
        // The CLEAR fill punches the hole through the dim layer. The style must be reset here on
        // every call because the previous call left it as STROKE.
        clearPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(reticle, cornerRadius, cornerRadius, clearPaint)
        // The stroke is centred on the edge, so this pass also erases the half of the band that
        // lies outside the hole. The outline below is then drawn over cleared pixels instead of
        // the dim background.
        clearPaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(reticle, cornerRadius, cornerRadius, clearPaint)
        canvas.drawRoundRect(reticle, cornerRadius, cornerRadius, strokePaint)
    }
}
