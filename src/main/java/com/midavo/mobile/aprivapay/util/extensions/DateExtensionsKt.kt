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

/** Moves this calendar to the start of its day (00:00:00.000). */
fun Calendar.toStartOfDay(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/** Moves this calendar to the end of its day (23:59:59.999). */
fun Calendar.toEndOfDay(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 999)
}

fun Calendar.startOfDay(): Calendar = toStartOfDay()

/** Moves this calendar [days] days on (back, for a negative count). */
fun Calendar.addDays(days: Int): Calendar = apply { add(Calendar.DAY_OF_YEAR, days) }

fun Calendar.day(days: Int): Calendar = addDays(days)

/** Moves this calendar [months] months on. */
fun Calendar.plusMonths(months: Int): Calendar = apply { add(Calendar.MONTH, months) }
