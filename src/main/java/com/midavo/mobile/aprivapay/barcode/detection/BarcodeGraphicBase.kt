/*
 * Draws the scanner reticle: a darkened full-canvas layer with a rounded rectangle cut out of it
 * and outlined. The reticle rectangle is computed once in the constructor from the overlay's
 * current size and two percentage preferences, so a graphic created while the overlay still has
 * zero width and height gets a zero-sized reticle. Subclasses call draw here first, then paint on
 * top using reticleRect and cornerRadius.
 */
package com.midavo.mobile.aprivapay.barcode.detection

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

/** Base class for a barcode reticle graphic. */
abstract class BarcodeGraphicBase(overlay: GraphicOverlay) : GraphicOverlay.Graphic(overlay) {

  private val strokePaint =
      Paint().apply {
        color = ContextCompat.getColor(overlay.context, R.color.scanner_reticle_stroke)
        style = Paint.Style.STROKE
        strokeWidth =
            overlay.resources.getDimensionPixelOffset(R.dimen.scanner_reticle_stroke_width)
                .toFloat()
      }
  private val backgroundPaint =
      Paint().apply {
        color = ContextCompat.getColor(overlay.context, R.color.scanner_reticle_background)
      }
  /**
   * Its style is switched between fill and stroke in draw, so both the cut-out and the outline
   * clearing share this one paint and the stroke's width.
   */
  private val clearPaint =
      Paint().apply {
        strokeWidth = this@BarcodeGraphicBase.strokePaint.strokeWidth
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
      }

  val cornerRadius =
      overlay.resources.getDimensionPixelOffset(R.dimen.scanner_reticle_corner_radius)
          .toFloat()

  private val outlinePaint =
      Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = this@BarcodeGraphicBase.strokePaint.strokeWidth
        pathEffect = CornerPathEffect(cornerRadius)
      }

  val reticleRect: RectF

  init {
    val context = overlay.context
    val canvasWidth = overlay.width.toFloat()
    val canvasHeight = overlay.height.toFloat()

    val reticleWidthPercent =
        PreferenceUtils.getIntPref(context, R.string.pref_key_barcode_reticle_width, 80)
    val reticleHeightPercent =
        PreferenceUtils.getIntPref(context, R.string.pref_key_barcode_reticle_height, 35)

    // The width percentage is divided by 100 in the rect below rather than here. For example, a
    // 1000x2000 overlay with 80 and 35 gives displayWidth 80000 and displayHeight 700, so the
    // centered reticle spans 100..900 horizontally and 650..1350 vertically.
    val displayWidth = canvasWidth * reticleWidthPercent
    val displayHeight = canvasHeight * reticleHeightPercent / 100f

    reticleRect = RectF(
      canvasWidth / 2 - displayWidth / 100 / 2,
      canvasHeight / 2 - displayHeight / 2,
      canvasWidth / 2 + displayWidth / 100 / 2,
      canvasHeight / 2 + displayHeight / 2)
  }

  override fun draw(canvas: Canvas) {
    // Draw the darkened background
    canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), backgroundPaint)

    // Cut out the reticle from the background
    clearPaint.style = Paint.Style.FILL
    canvas.drawRoundRect(reticleRect, cornerRadius, cornerRadius, clearPaint)

    // Draw the outline
    clearPaint.style = Paint.Style.STROKE
    canvas.drawRoundRect(reticleRect, cornerRadius, cornerRadius, clearPaint)
    canvas.drawRoundRect(reticleRect, cornerRadius, cornerRadius, strokePaint)
  }
}
