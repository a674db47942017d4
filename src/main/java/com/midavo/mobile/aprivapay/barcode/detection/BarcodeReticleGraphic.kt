/*
 * Adds a pulsing ripple around the base reticle. Each draw reads the animator's current scales and
 * applies them to the ripple's alpha, stroke width and distance from the reticle, so the ripple
 * changes only as those scales change between redraws.
 */
package com.midavo.mobile.aprivapay.barcode.detection

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.core.content.ContextCompat

import com.midavo.mobile.aprivapay.base.camera.CameraReticleAnimator
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay
import com.midavo.mobile.aprivapayplus.R

/** Graphic instance for rendering a barcode reticle within a graphic overlay view. */
class BarcodeReticleGraphic(
    overlay: GraphicOverlay,
    private val animator: CameraReticleAnimator
) : BarcodeGraphicBase(overlay) {

  private val ripplePaint =
      Paint().apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(overlay.context, R.color.scanner_reticle_ripple)
      }
  private val rippleSizeOffset =
      overlay.resources.getDimensionPixelOffset(R.dimen.scanner_reticle_ripple_size_offset)
  private val rippleStrokeWidth =
      overlay.resources.getDimensionPixelOffset(
          R.dimen.scanner_reticle_ripple_stroke_width)
  /**
   * The base alpha comes from the resource color. For example, 255 with rippleAlphaScale 0.4 gives
   * 102, since toInt truncates.
   */
  private val rippleAlpha = ripplePaint.alpha

  override fun draw(canvas: Canvas) {
    super.draw(canvas)
    ripplePaint.alpha = (rippleAlpha * animator.rippleAlphaScale).toInt()
    ripplePaint.strokeWidth = rippleStrokeWidth * animator.rippleStrokeWidthScale
    // With an offset of 20 px and a size scale of 0.5, the ripple sits 10 px outside each reticle
    // edge.
    val rippleOffset = rippleSizeOffset * animator.rippleSizeScale
    val rippleRect = RectF(
      reticleRect.left - rippleOffset,
      reticleRect.top - rippleOffset,
      reticleRect.right + rippleOffset,
      reticleRect.bottom + rippleOffset
    )
    canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, ripplePaint)
  }
}
