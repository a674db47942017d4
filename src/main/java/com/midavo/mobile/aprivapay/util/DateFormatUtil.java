/*
 * Holds the app's shared date and time formatters in static fields that initFormats() fills when
 * the class loads. The getters hand out these same instances, and formatDate() and
 * formatDateRange() build short labels from them. Locale.getDefault() is read only while
 * initFormats() runs, so after a locale change the formatters keep their old patterns until it is
 * called again. Every caller shares one instance per format, and java.text formats hold mutable
 * state, so using them from several threads at once needs outside coordination.
 */
package com.midavo.mobile.aprivapay.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.midavo.mobile.aprivapayplus.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil {
    private static SimpleDateFormat cardExpiryFormat;
    private static DateFormat defaultDateFormat;
    private static DateFormat shortDateFormat;
    private static DateFormat mediumDateTimeFormat;
    private static DateFormat shortDateTimeFormat;
    private static SimpleDateFormat monthDayFormat;
    private static SimpleDateFormat isoDateFormat;
    private static SimpleDateFormat isoDateTimeFormat;
    private static SimpleDateFormat timeFormat;

    static {
        initFormats();
    }

    public static SimpleDateFormat getMonthDayFormat() {
        return monthDayFormat;
    }

    public static DateFormat dateFormat() {
        return getDefaultDateFormat();
    }

    public static DateFormat getDefaultDateFormat() {
        return defaultDateFormat;
    }


    public static DateFormat getShortDateFormat() {
        return shortDateFormat;
    }
    public static DateFormat getShortDateTimeFormat() {
        return shortDateTimeFormat;
    }

    public static SimpleDateFormat getIsoDateFormat() {
        return isoDateFormat;
    }

    public static SimpleDateFormat getIsoDateTimeFormat() {
        return isoDateTimeFormat;
    }

    public static String formatDateRange(Resources resources, Calendar t1, Calendar t2) {
        String beginDate = formatDate(resources, t1);
        String endDate = formatDate(resources, t2);

        // The labels are compared, not the times: two instants on the same day, for example two
        // times today, give a single label rather than a range.
        return !TextUtils.equals(beginDate, endDate)
                ? beginDate + " - " + endDate
                : beginDate;
    }

    public static String formatDate(Resources resources, Calendar cal) {
        // Today gives the localized Today string. Other days of the current year use the month-day
        // pattern without a year, and any other year falls back to the default date format.
        if (DateUtils.isToday(cal.getTimeInMillis())) {
            return resources.getString(R.string.Today);
        } else {
            int thisYear  = Calendar.getInstance().get(Calendar.YEAR);
            boolean isCurretYear = cal.get(Calendar.YEAR)==thisYear;

            // on current year -> month and day only
            if( isCurretYear)
                return getMonthDayFormat().format(cal.getTime());
            else // not on current year -> default date format
                return  getDefaultDateFormat().format(cal.getTime());
        }
    }

    /** @return h:mm a, US locale only; H:mm, other locales */
    public static SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    /** Note: US formatting will use English regardless of the default locale. Other formats will use default locale */
    public static void initFormats() {
        // Always uses Locale.US, whatever the default locale is.
        shortDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);

        // US devices get English month names and a 12-hour clock with AM/PM. Every other country
        // gets its own month names, the day before the month, and a 24-hour clock.
        if (Locale.getDefault().getCountry().equals(Locale.US.getCountry())) {
            monthDayFormat = new SimpleDateFormat("MMMM d", Locale.US);
            timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
        } else {
            monthDayFormat = new SimpleDateFormat("d MMMM", Locale.getDefault());
            timeFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
        }

        defaultDateFormat = DateFormat.getDateInstance();
        shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        mediumDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        cardExpiryFormat = new SimpleDateFormat("MM/yy", Locale.getDefault());
        // Unlike the date-time format below, this one keeps the default time zone, so its date can
        // differ from the UTC date near midnight.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The 'Z' is a literal, so the formatter's zone is set to UTC to match it.
        isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        isoDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
