/*
 * Draws a chip whose shortened label can have its ellipsis in the middle instead of at the end.
 * Private text fields of the base span are read and overwritten by reflection. In MIDDLE mode each
 * draw rebuilds the label that the base class has already shortened, then hands drawing back to
 * the base class.
 */
package com.midavo.mobile.aprivapay.dialogs.sendReceipt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import com.hootsuite.nachos.chip.ChipSpan
import java.lang.reflect.Field

open class BetterChipSpan : ChipSpan {

  enum class EllipsisLocation { MIDDLE, END }

  private var ellipsisLocation = EllipsisLocation.MIDDLE

  // The base class keeps these fields private, so they are read through reflection
  protected val rawEllipsis: String?
    get() = try {
      // The field is looked up by name on the direct superclass of the runtime class, and any
      // lookup failure propagates out of the getter.
      javaClass.superclass?.getDeclaredField("mEllipsis").let {
        it?.isAccessible = true
        it?.get(this) as String?
      }
    }
    catch (e: Throwable) {
      throw e
    }

  protected val rawText: String?
    get() = try {
      javaClass.superclass?.getDeclaredField("mText").let {
        it?.isAccessible = true
        it?.get(this) as String?
      }
    }
    catch (e: Throwable) {
      throw e
    }

  constructor(context: Context, text: CharSequence, ellipsisLocation: EllipsisLocation, drawable: Drawable?, data: Any?) : super(context, text, drawable, data) {
    this.ellipsisLocation = ellipsisLocation
  }

  constructor(context: Context, chipSpan: ChipSpan) : super(context, chipSpan) {
    // A copy of another BetterChipSpan keeps that span's placement, while a copy of any other chip
    // span falls back to END and keeps the base truncation.
    ellipsisLocation = (chipSpan as? BetterChipSpan)?.ellipsisLocation ?: EllipsisLocation.END
  }

  protected var textToDraw: String?
    get() = try {
      javaClass.superclass?.getDeclaredField("mTextToDraw").let {
        it?.isAccessible = true
        it?.get(this) as String?
      }
    }
    catch (e: Throwable) {
      throw e
    }
    set(textToDraw) = try {
      javaClass.superclass?.getDeclaredField("mTextToDraw").let {
        it?.isAccessible = true
        // Field.set returns nothing, so a null field is mapped to Unit to give the setter a single
        // type.
        it?.set(this, textToDraw) ?: Unit
      }
    }
    catch (e: Throwable) {
      throw e
    }

  override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
    if (ellipsisLocation == EllipsisLocation.MIDDLE) {
      textToDraw?.let {
        // Only a label that the base class already cut short contains its ellipsis, so full labels
        // are drawn unchanged.
        rawEllipsis?.let { ellipsis ->
          rawText?.let { rawText ->
            if (it.contains(ellipsis)) {
              // Update the text to use the ellipsis in the middle
              textToDraw = TextUtils.ellipsize(rawText, TextPaint(paint), paint.measureText(it), TextUtils.TruncateAt.MIDDLE).toString()
            }
          }
        }
      }
    }
    // This runs after the rewrite so the base class draws the new mTextToDraw, fitted to the same
    // measured width, e.g. "abcdef…" becomes something like "abc…hij".
    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
  }
}
