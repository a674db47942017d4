package com.calretor.easycrop

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One image being cropped: the decoded source, its rotation in degrees (a multiple of 90), and
 * the region kept, in the coordinates of the rotated image. done() ends the crop.
 */
class CropState internal constructor(
    val src: Bitmap,
    private val onDone: (Boolean) -> Unit
) {
    var rotationDegrees by mutableIntStateOf(0)
        private set

    /** The kept region of the rotated image; the whole image unless set. */
    var region by mutableStateOf(Rect(0, 0, src.width, src.height))

    /** True once done(true) was called; no further change is taken. */
    var accepted by mutableStateOf(false)
        private set

    /** Width and height of the source after the current rotation. */
    val rotatedWidth get() = if (rotationDegrees % 180 == 0) src.width else src.height
    val rotatedHeight get() = if (rotationDegrees % 180 == 0) src.height else src.width

    /**
     * Turns the image by the given degrees (rounded to quarter turns); the region is reset to the
     * whole turned image.
     */
    fun rotate(degrees: Int) {
        if (accepted) return
        val quarter = Math.round(degrees / 90f) * 90
        rotationDegrees = ((rotationDegrees + quarter) % 360 + 360) % 360
        region = Rect(0, 0, rotatedWidth, rotatedHeight)
    }

    fun done(accept: Boolean) {
        if (accepted) return
        accepted = accept
        onDone(accept)
    }

    /** The source turned by the rotation, cut to the region. */
    internal fun render(): Bitmap {
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        val rotated = if (rotationDegrees == 0) src
        else Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
        val r = Rect(region)
        if (!r.intersect(0, 0, rotated.width, rotated.height) || r.isEmpty) {
            return rotated
        }
        return Bitmap.createBitmap(rotated, r.left, r.top, r.width(), r.height())
    }
}
