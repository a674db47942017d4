package com.midavo.mobile.aprivapay.widgets.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.midavo.mobile.aprivapay.util.Util;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Pages one month each, counted from the month of the controller's minimum date.
 */
public class CalendarPagerAdapter extends PagerAdapter implements SimpleMonthView.OnDayClickListener {

    private final Context context;
    private DatePickerController controller;

    private CalendarDay selectedDay;
    private WeakReference selectedViewRef;
    private View primaryView;

    public CalendarPagerAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
    }

    private int getMinYear() {
        return controller.getMinDate().get(Calendar.YEAR);
    }

    private boolean isSelectedMonth(int year, int month) {
        if (selectedDay == null) {
            return false;
        }
        return selectedDay.year == year && selectedDay.month == month;
    }

    private void bindMonthView(int position, HashMap drawingParams, SimpleMonthView monthView) {
        drawingParams.clear();
        // Example: minimum date March 2000 (month 2), position 11 gives month 13 % 12 = 1 and year
        // 2000 + 13 / 12 = 2001, that is February 2001.
        int month = (position + getMinMonth()) % 12;
        int year = (position + getMinMonth()) / 12 + getMinYear();

        // -1 means no day in this month is selected.
        int selectedDay = isSelectedMonth(year, month) ? this.selectedDay.day : -1;

        monthView.reset();
        drawingParams.put("selected_day", selectedDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", controller.getFirstDayOfWeek());

        monthView.setMonthParams(drawingParams);
        monthView.invalidate();
    }

    private int getMinMonth() {
        return controller.getMinDate().get(Calendar.MONTH);
    }

    public void setSelectedDay(CalendarDay selectedDay) {
        this.selectedDay = selectedDay;
        // Combined with getItemPosition returning POSITION_NONE, every page is rebuilt so the new
        // selection is drawn.
        notifyDataSetChanged();
    }

    @Override
    public void onInvalidDayClick(SimpleMonthView view, CalendarDay day) {
        if (day == null || view == null) {
            return;
        }
        controller.vibrate();
        Util.showToast("Invalid Date Selected", Toast.LENGTH_LONG);
    }

    @Override
    public void onDayClick(SimpleMonthView view, CalendarDay day) {

        if (day != null) {
            controller.vibrate();
            controller.setSelectedDate(day.year, day.month, day.day);
            this.selectedDay = day;

            // Depends on the tag set by setMonthParams; a view that was never bound would give
            // null here.
            HashMap tag = (HashMap) view.getTag();
            tag.put("selected_day", day.day);
            view.setMonthParams(tag);
            view.invalidate();

            // Clear the selection on the previously selected month, if it is a different view
            if (selectedViewRef != null) {
                SimpleMonthView selectedView = (SimpleMonthView) selectedViewRef.get();
                if (selectedView != null && view != selectedView) {
                    HashMap oldParams = (HashMap) selectedView.getTag();
                    oldParams.put("selected_day", -1);
                    selectedView.setMonthParams(oldParams);
                    selectedView.invalidate();
                }
            }

            // Weak so a page removed by the pager can still be collected.
            selectedViewRef = new WeakReference<>(view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        // Counts both end months, hence the one added.
        return Util.monthsBetween(controller.getMinDate(), controller.getMaxDate()) + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged, such as after setMaxDate.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleMonthView view = new SimpleMonthView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setClickable(true);
        view.setOnDayClickListener(this);

        view.setMinDate(controller.getMinDate());
        view.setMaxDate(controller.getMaxDate());

        HashMap drawingParams = (HashMap) view.getTag();
        if (drawingParams == null) {
            drawingParams = new HashMap();
        }
        bindMonthView(position, drawingParams, view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Remembered so onMeasure in the pager can size itself to the month shown.
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }
}
