/*
 * Extends the scanner mask with an animated ripple: an outline around the reticle whose size, fade
 * and width follow the animator's current factors on each draw.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.midavo.mobile.aprivapay.base.camera.CameraReticleAnimator
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay
import com.midavo.mobile.aprivapayplus.R

internal class CardDetailsReticleGraphic(
    graphicOverlay: GraphicOverlay,
    private val animator: CameraReticleAnimator,
) : CardDetailsGraphicBase(graphicOverlay) {
    private val ripplePaint: Paint = Paint()
    private val rippleSizeOffset: Int
    private val rippleStrokeWidth: Int
    private val baseAlpha: Int

    init {
        val resources = graphicOverlay.resources
        ripplePaint.let {
            it.style = Paint.Style.STROKE
            it.color = ContextCompat.getColor(graphicOverlay.context, R.color.scanner_reticle_ripple)
        }

        rippleSizeOffset = resources.getDimensionPixelOffset(R.dimen.scanner_reticle_ripple_size_offset)
        rippleStrokeWidth = resources.getDimensionPixelOffset(R.dimen.scanner_reticle_ripple_stroke_width)
        // The alpha from the colour resource is stored, so each frame scales from it rather than
        // from the previous frame's value.
        baseAlpha = ripplePaint.alpha
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        ripplePaint.alpha = (baseAlpha * animator.alphaFactor).toInt()
        ripplePaint.strokeWidth = rippleStrokeWidth * animator.strokeFactor

        // The ripple grows by the same amount on every side. For example, a 20 px offset with
        // sizeFactor 0.5 pushes each edge 10 px outward.
        val sizeOffset = rippleSizeOffset * animator.sizeFactor

        val boundingRect =
            RectF(
                reticle.left - sizeOffset,
                reticle.top - sizeOffset,
                reticle.right + sizeOffset,
                reticle.bottom + sizeOffset,
            )

        canvas.drawRoundRect(
            boundingRect,
            cornerRadius,
            cornerRadius,
            ripplePaint,
        )
    }
}
