/*
 * Converts between color strings and color ints.
 */
package com.midavo.mobile.aprivapay.util

import android.graphics.Color

fun parseColorOrDefault(colorString: String, defaultColor: Int): Int {
    return try { Color.parseColor(colorString) } catch (e: Exception) { defaultColor }
}

/**
 * Masks off alpha, so 0xFF336699 gives "#336699".
 */
fun Int.formatHexColor(): String {
    return String.format("#%06X", this and 0xFFFFFF)
}
