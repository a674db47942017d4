/*
 * Holds a from/to range as observable calendars and formats, and derives display strings from
 * them. Each derived text is built with safeDependantLiveData over the sources it lists. A change
 * to a calendar or format therefore feeds fromText, toText and the two range texts.
 */
package com.midavo.mobile.aprivapay.tipreport

import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.safeDependantLiveData
import com.midavo.mobile.aprivapay.util.livedataktx.MutableLiveDataKtx

import java.util.Calendar

class DateTimeRangeViewModel {
    /**
     * The range starts from the current calendar passed through Util.clearTimeOfDay, and ends at
     * the current instant.
     */
    val fromCalendar = MutableLiveDataKtx(Util.clearTimeOfDay(Calendar.getInstance()))
    val toCalendar = MutableLiveDataKtx(Calendar.getInstance())
    /**
     * The first %s takes the from part and the second the to part, so A and B give "A - B".
     */
    val rangeFormat = MutableLiveDataKtx("%s - %s")
    val dateFormat = MutableLiveDataKtx(DateFormatUtil.getShortDateFormat())
    val timeFormat = MutableLiveDataKtx(DateFormatUtil.getTimeFormat())
    val dateTimeFormat = MutableLiveDataKtx(DateFormatUtil.getShortDateTimeFormat())

    val fromText = safeDependantLiveData(dateTimeFormat, fromCalendar) {
        dateTimeFormat.value!!.format(fromCalendar.value!!.time)
    }
    val toText = safeDependantLiveData(dateTimeFormat, toCalendar) {
        dateTimeFormat.value!!.format(toCalendar.value!!.time)
    }
    /**
     * This text shows only dates and timeRangeText only times, both from the same two calendars.
     */
    val dateRangeText = safeDependantLiveData(rangeFormat, dateFormat, fromCalendar, toCalendar) {
        String.format(
            rangeFormat.value!!,
            dateFormat.value!!.format(fromCalendar.value!!.time),
            dateFormat.value!!.format(toCalendar.value!!.time)
        )
    }
    val timeRangeText = safeDependantLiveData(rangeFormat, timeFormat, fromCalendar, toCalendar) {
        String.format(
            rangeFormat.value!!,
            timeFormat.value!!.format(fromCalendar.value!!.time),
            timeFormat.value!!.format(toCalendar.value!!.time)
        )
    }
}
