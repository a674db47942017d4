package com.midavo.mobile.aprivapay.widgets.calendar;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midavo.mobile.aprivapay.util.Util;
import com.midavo.mobile.aprivapayplus.R;

import java.util.Calendar;

/**
 * Month pager that acts as its own controller, holding the selection and the date range.
 */
public class CalendarViewPager extends ViewPager implements DatePickerController {

    private final Calendar selectedCalendar = Calendar.getInstance();
    private Vibrator vibrator;
    private long lastVibrateTime;
    private CalendarListener listener;

    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Static, so every instance shares the last value read from resources.
     */
    private static int animatorHeight;
    private int firstDayOfWeek;
    private OnPageChangeListener externalPageListener;
    private boolean hapticEnabled = false;
    /**
     * Shared by all instances and overwritten on each page state change before it is passed to the
     * listener.
     */
    private static final CalendarDay selectedDay = new CalendarDay();

    private boolean shrinkToFit = true;

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstDayOfWeek = selectedCalendar.getFirstDayOfWeek();
        maxDate = Util.endOfYear();
        minDate = Calendar.getInstance();
        // The default minimum is 1 January 2000; month 0 is January.
        minDate.set(2000, 0, 1);
        Util.resetTimeOfDay(minDate);
        animatorHeight = getResources().getDimensionPixelSize(R.dimen.calendar_date_picker_view_animator_height);
        addOnPageChangeListener(internalPageListener);
    }

    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (externalPageListener != null) {
                externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (externalPageListener != null) {
                externalPageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (externalPageListener != null) {
                externalPageListener.onPageScrollStateChanged(state);
            }
            // Done on every scroll state change, so onMonthChanged may fire several times for a
            // single swipe.
            fillPageDay(selectedDay);
            if (listener != null) {
                listener.onMonthChanged(selectedDay.year, selectedDay.month, selectedDay.day);
            }
        }
    };

    // Fills the given day with the first day of the month shown on the current page
    public void fillPageDay(CalendarDay outputDay) {
        int month = (getCurrentItem() + getMinDate().get(Calendar.MONTH)) % 12;
        int year = (getCurrentItem() + getMinDate().get(Calendar.MONTH)) / 12 + getMinDate().get(Calendar.YEAR);
        outputDay.setDate(year, month, 1);
    }

    /**
     * Dates before the minimum go to the first page; dates after the maximum are not clamped here.
     */
    public void goToDay(CalendarDay selectedDay) {
        long selectedTimeMillis = selectedDay.toMillis();
        if (getMinDate().getTimeInMillis() > selectedTimeMillis) {
            setCurrentItem(0);
        } else {
            int minMonth = minDate.get(Calendar.MONTH);
            int diffMonth = selectedDay.month - minMonth;
            // Example: minimum May 2000, target February 2002 gives 2 * 12 + (1 - 4) = 21.
            int itemIndex = (selectedDay.year - getMinDate().get(Calendar.YEAR)) * 12 + diffMonth;
            setCurrentItem(itemIndex);
        }
    }

    @Override
    public void setSelectedDate(int year, int month, int day) {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
        if (listener != null) {
            listener.onDateSelected(year, month, day);
        }
    }

    @Override
    public void vibrate() {
        if (vibrator != null && hapticEnabled) {
            long now = SystemClock.uptimeMillis();
            // Limits haptic feedback to at most once every 125 ms.
            if (now - lastVibrateTime >= 125) {
                vibrator.vibrate(5);
                lastVibrateTime = now;
            }
        }
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    /**
     * A fresh copy each time, so callers cannot change the stored selection.
     */
    public CalendarDay getSelectedDay() {
        return new CalendarDay(selectedCalendar);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // get the primary view and base height off of that
        View child = ((CalendarPagerAdapter) getAdapter()).getPrimaryView();
        if (shrinkToFit && child != null) {
            int w = child.getHeight();
            ViewGroup.LayoutParams params = getLayoutParams();
            // A primary page that has not been laid out yet reports 0, so the fixed animator
            // height is used in its place.
            params.height = (w == 0) ? animatorHeight : w;
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = animatorHeight;
        }
        // The listener learns of a new height before the pager is measured with it.
        if (getMeasuredHeight() != getLayoutParams().height) {
            if (listener != null) {
                listener.onHeightChanged(getLayoutParams().height);
            }
        }
        int desiredHeight = getLayoutParams().height;
        // The height is forced exactly, whatever the parent's spec says.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setMinDate(Calendar date) {
        // Changes the caller's Calendar in place. Unlike setMaxDate, the adapter is not told about
        // the change.
        Util.resetTimeOfDay(date);
        this.minDate = date;
    }

    public void setShrinkToFit(boolean shrink) {
        this.shrinkToFit = shrink;
    }

    public interface CalendarListener {
        void onDateSelected(int year, int month, int day);
        void onMonthChanged(int year, int month, int day);
        void onHeightChanged(int newHeight);
    }
}
