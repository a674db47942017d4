/*
 * Draws black-on-white bitmaps for display or printing: text wrapped to a width, line drawings
 * from caret-separated coordinate strings, and signature strokes from motion events. It also turns
 * a picture's EXIF orientation into degrees of rotation and writes a bitmap to a JPEG file. The
 * methods share no state, so each call stands alone.
 */
package com.midavo.mobile.aprivapay.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent

import androidx.exifinterface.media.ExifInterface

import com.midavo.mobile.aprivapay.widgets.SaleSignatureView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {
    class ResizeBitmapInfo

    fun createTextBitmap(
        printText: String,
        textSize: Int,
        width: Int,
        typeface: Typeface
    ): Bitmap {
        val paint = Paint()
        paint.textSize = textSize.toFloat()
        paint.typeface = typeface

        val bounds = Rect()
        paint.getTextBounds(printText, 0, printText.length, bounds)

        val textPaint = TextPaint(paint)
        // StaticLayout wraps the text at the given width, and the bitmap takes the layout's size.
        // A spacing multiplier of 1.0 and an extra of 0 add no gap between lines.
        val staticLayout = StaticLayout(
            printText, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
            1.0f, 0.0f, false
        )

        val bitmap = Bitmap.createBitmap(staticLayout.width, staticLayout.height,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A new ARGB_8888 bitmap starts transparent, so it is filled with white before the text is
        // drawn.
        canvas.drawColor(Color.WHITE)
        canvas.translate(0f, 0f)
        staticLayout.draw(canvas)
        return bitmap
    }

    /**
     * Splits the input on '^' into "x,y" items. It skips the last item and any point whose y is
     * 65535, then joins consecutive points with 2-pixel black lines. For example,
     * "10,20^30,5^40,8" uses items 0 and 1, giving x from 10 to 30 and y from 5 to 20. That makes
     * a 41 by 36 bitmap with one line from (10,25) to (30,10).
     */
    fun renderCoordinateBitmap(data: String): Bitmap {
        val items = data
            .split("\\^".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()

        val arrayListX: MutableList<Int> = ArrayList(items.size)
        val arrayListY: MutableList<Int> = ArrayList(items.size)
        println("size =" + items.size)
        // Items with no comma or with non-numeric parts throw here and are dropped by the empty
        // catch.
        for (i in 0 until items.size - 1) {
            try {
                val stringx = items[i].substring(0, items[i].indexOf(","))
                val stringy = items[i].substring(items[i].indexOf(",") + 1)
                if (stringy.toInt() != 65535) {
                    arrayListX.add(stringx.toInt())
                    arrayListY.add(stringy.toInt())
                }
            } catch (e: Exception) {
            }
        }
        // Each list is sorted on its own only to read the minimum at index 0 and the maximum at
        // the end. The pairing between x and y is lost.
        arrayListX.sort()
        arrayListY.sort()
        // With no valid points, both lists hold only zeros, so the result is a blank 21 by 21
        // bitmap.
        if (arrayListX.isEmpty()) {
            var i = 0
            while (i < maxOf(items.size - 1, 1)) { // no valid points, fill with zeros
                arrayListY.add(0)
                arrayListX.add(0)
                i++
            }
        }
        var minx = arrayListX[0]
        var miny = arrayListY[0]
        println("minx=$minx")
        println("miny=$miny")
        // Adding 21 to the span leaves a 10-pixel margin on each side plus one pixel for the
        // inclusive end.
        val widht = arrayListX[arrayListX.size - 1] - minx + 21
        val height = arrayListY[arrayListY.size - 1] - miny + 21
        println("widht1 = $widht")
        println("height1 = $height")
        var bitmapa = Bitmap.createBitmap(widht, height, Bitmap.Config.ARGB_8888)
        bitmapa.eraseColor(Color.WHITE)
        val pt1 = Point()
        val pt2 = Point()
        val pS = Paint()
        pS.color = Color.BLACK
        pS.strokeWidth = 2f
        val canvas = Canvas()
        canvas.setBitmap(bitmapa)

        // Each line joins item i-1 to item i. A segment is skipped when either end has y 65535 or
        // fails to parse, which breaks the stroke at that point.
        for (i in 1 until items.size - 1) {
            try {
            var stringy = items[i - 1].substring(0, items[i - 1].indexOf(","))
            var stringx = items[i - 1].substring(items[i - 1].indexOf(",") + 1)
            if (stringx.toInt() != 65535) {
                pt1.x = stringy.toInt() + 10 - minx
                pt1.y = stringx.toInt() + 10 - miny
                stringy = items[i].substring(0, items[i].indexOf(","))
                stringx = items[i].substring(items[i].indexOf(",") + 1)
                if (stringx.toInt() != 65535) {
                    pt2.x = stringy.toInt() + 10 - minx
                    pt2.y = stringx.toInt() + 10 - miny
                    canvas.drawLine(
                        pt1.x.toFloat(),
                        pt1.y.toFloat(),
                        pt2.x.toFloat(),
                        pt2.y.toFloat(),
                        pS
                    )
                }
            }
            } catch (e: Exception) {
            }
        }

        canvas.save()
        canvas.restore()
        return bitmapa
    }

    /** Get the [ExifInterface] orientation [degrees] */
    private fun ExifInterface.orientationToDegrees(): Int {
        // A missing tag reads as ORIENTATION_NORMAL and gives 0. Transpose and transverse are both
        // reported as 90, and their mirroring is ignored.
        val orientation = getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_TRANSPOSE,
            ExifInterface.ORIENTATION_TRANSVERSE -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    /** Return the [uri] degrees of rotation based on its EXIF orientation */
    fun getExifRotation(context: Context, uri: Uri): Int {
        // A stream that cannot be opened, a null stream, or a failing EXIF read all give null, and
        // the method then returns 0.
        val ei = runCatching {
            context.contentResolver.openInputStream(uri)?.use {
                ExifInterface(it)
            }
        }.getOrNull()
        return ei?.orientationToDegrees() ?: 0
    }

    /** Generate a signature bitmap from a set of signature motion events */
    fun createSignatureBitmap(
        signatureMotionEvents: List<SignatureMotionEvent>,
        imageWidth: Int
    ): Bitmap? {
        // The height is a third of the width, truncated, so 600 gives 200. The path is built for
        // the same size so that it fits the bitmap.
        val imageHeight = (imageWidth / 3f).toInt()
        val path = SaleSignatureView.buildPath(
            signatureMotionEvents,
            imageWidth,
            imageHeight,
            8,
            2
        )

        val signaturePaint = Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 4f
        }
        val outputBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val outputCanvas = Canvas(outputBitmap)
        outputCanvas.drawColor(Color.WHITE)
        outputCanvas.drawPath(path, signaturePaint)
        return outputBitmap
    }

    /**
     * Save a [bitmap] as a JPEG [outputFile]
     *
     */
    fun saveBitmapAsJpeg(
        bitmap: Bitmap,
        quality: Int,
        outputFile: File
    ): Boolean {
        var stream: FileOutputStream? = null
        // Returns true once compress has run without throwing. Any exception from opening the file
        // or compressing is printed and gives false.
        return try {
            stream = FileOutputStream(outputFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // The stream is closed in every case. A failure to close is only printed and does not
            // change the result.
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
