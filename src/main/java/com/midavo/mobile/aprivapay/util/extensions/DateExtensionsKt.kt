package com.midavo.mobile.aprivapay.util.extensions

import java.util.Calendar
import java.util.Date

/**
 * Converts through a Calendar in the default time zone, so the boundary depends on device locale
 * settings.
 */
fun Date.startOfDay(): Date = Calendar.getInstance().apply {
    time = this@startOfDay
}.toStartOfDay().time

fun Date.endOfDay(): Date = Calendar.getInstance().apply {
    time = this@endOfDay
}.toEndOfDay().time
