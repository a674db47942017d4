/*
 * Renders one month as a fixed grid of 8 rows: title, weekday initials, then six week rows.
 * dayOffset places day 1 in the column of its weekday relative to weekStart. dayAt inverts that
 * mapping to turn a touch point back into a day. onDraw and onTouchEvent share cellWidth,
 * rowHeight and the offset, so the drawn layout and the hit test must change together. isValid
 * decides both the faded colour and which listener method a tap reaches.
 */
package com.midavo.mobile.aprivapay.widgets.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.midavo.mobile.aprivapayplus.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Draws one month: its name, then a grid of days under a row of weekday initials. The month, the selected day
 * (-1 for none) and the first day of the week come from {@link #setMonthParams}, whose map is
 * kept as the view's tag. Days outside the min/max dates are drawn faded; a tap on a day is
 * reported to the {@link OnDayClickListener} as a day click, or an invalid day click for those.
 */
public class SimpleMonthView extends View {

    /** Hears taps on days. */
    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, CalendarDay day);

        void onInvalidDayClick(SimpleMonthView view, CalendarDay day);
    }

    private static final int DAYS_PER_WEEK = 7;
    /**
     * Six rows fit any month: 31 days starting in the last column take cells 6 to 36, which is 6
     * rows.
     */
    private static final int MAX_WEEKS = 6;

    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint monthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40dp in pixels; the height of the title, the header and each week row.
     */
    private final float rowHeight;

    private int year;
    private int month;
    /**
     * No real day is -1, so nothing is highlighted.
     */
    private int selectedDay = -1;
    private int weekStart = Calendar.SUNDAY;
    private Calendar minDate;
    private Calendar maxDate;
    private OnDayClickListener onDayClickListener;

    public SimpleMonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(14 * density);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(12 * density);
        headerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        headerPaint.setColor(Color.GRAY);
        monthPaint.setTextAlign(Paint.Align.CENTER);
        monthPaint.setTextSize(16 * density);
        monthPaint.setTypeface(Typeface.DEFAULT_BOLD);
        monthPaint.setColor(Color.BLACK);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.theme_primary));
        reset();
    }

    /** Clears the month's parameters (today's month, nothing selected). */
    public void reset() {
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        selectedDay = -1;
        // Takes the week start from the default locale.
        weekStart = today.getFirstDayOfWeek();
    }

    /**
     * Sets the month from the keys "year", "month", "selected_day" and "week_start"; the map
     * becomes the view's tag.
     */
    public void setMonthParams(HashMap params) {
        // The map is stored even if it lacks keys. A missing key keeps the current value, and a
        // value that is not an Integer fails the cast.
        setTag(params);
        if (params.containsKey("year")) year = (Integer) params.get("year");
        if (params.containsKey("month")) month = (Integer) params.get("month");
        if (params.containsKey("selected_day")) selectedDay = (Integer) params.get("selected_day");
        if (params.containsKey("week_start")) weekStart = (Integer) params.get("week_start");
        requestLayout();
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    private Calendar firstOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields so the date is midnight. Calendar months are 0-based
        // here.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar;
    }

    private int dayOffset() {
        int firstDay = firstOfMonth().get(Calendar.DAY_OF_WEEK);
        // Adding 7 keeps the result non-negative. Example: a month starting Wednesday (4) with a
        // Monday (2) start gives (4-2+7)%7 = 2, the third column. A Sunday (1) start date gives
        // (1-2+7)%7 = 6.
        return (firstDay - weekStart + DAYS_PER_WEEK) % DAYS_PER_WEEK;
    }

    private int daysInMonth() {
        return firstOfMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private boolean isValid(int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        // The bounds are compared as midnight dates, so the min and max days themselves are valid
        // whatever their time of day. A null bound means no limit on that side.
        if (minDate != null && date.before(stripTime(minDate))) return false;
        return maxDate == null || !date.after(stripTime(maxDate));
    }

    private static Calendar stripTime(Calendar calendar) {
        Calendar copy = Calendar.getInstance();
        copy.clear();
        copy.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return copy;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 8 rows tall, even for months that need fewer weeks; the width is taken as
        // offered.
        int height = (int) (rowHeight * (MAX_WEEKS + 2)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DAYS_PER_WEEK;
        // The short weekday array is indexed by Calendar constants 1 to 7; index 0 is unused.
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        String title = new java.text.SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(firstOfMonth().getTime());
        canvas.drawText(title, getWidth() / 2f, getPaddingTop() + rowHeight * 0.6f, monthPaint);
        float top = getPaddingTop() + rowHeight;
        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            // Maps column i to a Calendar weekday starting at weekStart. Example: a Monday start
            // (2) and i = 6 give (2-1+6)%7+1 = 1, Sunday.
            int weekday = (weekStart - 1 + i) % DAYS_PER_WEEK + 1;
            String label = weekdays[weekday].isEmpty() ? "" : weekdays[weekday].substring(0, 1);
            canvas.drawText(label, getPaddingLeft() + cellWidth * (i + 0.5f), top + rowHeight * 0.6f, headerPaint);
        }
        int offset = dayOffset();
        for (int day = 1; day <= daysInMonth(); day++) {
            int index = offset + day - 1;
            float cx = getPaddingLeft() + cellWidth * (index % DAYS_PER_WEEK + 0.5f);
            // top is already below the title. Adding 1 row skips the header, and 0.5 row centres
            // the text in its week row.
            float cy = top + rowHeight * (index / DAYS_PER_WEEK + 1.5f);
            if (day == selectedDay) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.4f, selectedPaint);
                // The selected day is drawn white on the circle whether or not it is in range.
                dayPaint.setColor(Color.WHITE);
            } else {
                dayPaint.setColor(isValid(day) ? Color.BLACK : Color.LTGRAY);
            }
            // Shifts by half of ascent plus descent (ascent is negative) to centre the digits
            // vertically on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (dayPaint.descent() + dayPaint.ascent()) / 2, dayPaint);
        }
    }

    /** The day under a point, or null outside the days. */
    private CalendarDay dayAt(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DAYS_PER_WEEK;
        // cellWidth is 0 before layout, and taps left of the padding hit nothing.
        if (x < getPaddingLeft() || cellWidth <= 0) return null;
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        // Subtracting 2 skips the title and header rows. Example: y at paddingTop plus 2.3 rows
        // gives row 0, the first week.
        int row = (int) ((y - getPaddingTop()) / rowHeight) - 2;
        if (row < 0 || column >= DAYS_PER_WEEK) return null;
        // Inverts the layout index. Example: offset 2, row 0, column 2 gives 0+2-2+1 = 1; blank
        // cells give a day outside 1 to the month's length.
        int day = row * DAYS_PER_WEEK + column - dayOffset() + 1;
        if (day < 1 || day > daysInMonth()) return null;
        return new CalendarDay(year, month, day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is handled. performClick runs on every release, whether or not a day
        // was hit.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CalendarDay day = dayAt(event.getX(), event.getY());
            if (day != null && onDayClickListener != null) {
                if (isValid(day.day)) {
                    onDayClickListener.onDayClick(this, day);
                } else {
                    onDayClickListener.onInvalidDayClick(this, day);
                }
            }
            performClick();
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
