package com.midavo.mobile.aprivapay.widgets.calendar;

import java.util.Calendar;

/**
 * Supplies the date range, week start and feedback hooks the pager adapter uses.
 */
public interface DatePickerController {
    /**
     * monthOfYear is zero-based, matching Calendar.MONTH.
     */
    void setSelectedDate(int year, int monthOfYear, int dayOfMonth);

    void vibrate();

    int getFirstDayOfWeek();

    Calendar getMaxDate();

    Calendar getMinDate();
}
