package com.midavo.mobile.aprivapay.widgets.calendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Year, month and day as Calendar fields; month is zero-based, as in Calendar.MONTH.
 */
public class CalendarDay {
    public int day;
    public int year;
    public int month;
    private Calendar calendar;

    public CalendarDay() {
        setMillis(System.currentTimeMillis());
    }

    public CalendarDay(int year, int month, int day) {
        setDate(year, month, day);
    }

    public CalendarDay(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public long toMillis() {
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds are kept from the current time, so the result is not exactly
        // midnight.
        c.set(year, month, day, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * Same as toMillis but resolved in the given time zone, so the instant differs between zones.
     */
    public long toMillisInZone(TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.set(year, month, day, 0, 0);
        return c.getTimeInMillis();
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setMillis(long timeInMillis) {
        // The Calendar is created once and reused across setMillis calls.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(timeInMillis);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
