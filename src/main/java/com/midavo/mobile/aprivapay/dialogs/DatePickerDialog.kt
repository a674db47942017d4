/*
 * Shows a month-paged calendar in an AlertDialog and reports the picked day when the OK view is
 * clicked. show() puts the title resource id and the minimum and maximum dates, as epoch
 * milliseconds, into the fragment arguments. It also stores the listener in the companion object
 * and reuses any dialog already added under the class-name tag. onCreateDialog reads those
 * arguments back to set up the pager's bounds and starting day. onClick turns the selected day
 * into a Calendar with no time of day, passes it to the listener and dismisses.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.widgets.calendar.CalendarDay
import com.midavo.mobile.aprivapay.widgets.calendar.CalendarPagerAdapter
import com.midavo.mobile.aprivapay.widgets.calendar.CalendarViewPager
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.R as MiuraR
import java.util.Calendar

class DatePickerDialog : AppCompatDialogFragment(), View.OnClickListener {

    private lateinit var mCalendarViewPager : CalendarViewPager
    private var okButton : View? = null

    override fun onClick(view: View) {
        if (okButton == view){
            val selectedDay = mCalendarViewPager.getSelectedDay()
            val calendar = Calendar.getInstance()

            // Clear all fields so that no time of day remains before setting the date.
            calendar.clear()
            calendar[selectedDay.year, selectedDay.month] = selectedDay.day
            mListener.onDateSet(calendar)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments are supplied by show() and kept across fragment re-creation; without them the
        // dialog cannot be built.
        val arguments = arguments ?: throw IllegalArgumentException("Need arguments (title, minDate, maxDate) to create Dialog")
        val context = requireContext()
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = layoutInflater

        val view: View = inflater.inflate(R.layout.dialog_date_picker, null, false)

        val title: TextView = view.findViewById(MiuraR.id.title)
        title.setText(arguments.getInt("TitleResourceId"))

        mCalendarViewPager = view.findViewById(R.id.pager)

        mCalendarViewPager.setShrinkToFit(false)

        val activity = activity
        val pagerAdapter = CalendarPagerAdapter(activity, mCalendarViewPager)

        // show() never writes SelectedDayId, so this reads 0 and the default-constructed
        // CalendarDay stays the starting selection. A non-zero value would be read as epoch
        // milliseconds.
        val selectedDateId = arguments.getLong("SelectedDayId")
        val selectedCalendarDay = CalendarDay()

        if (selectedDateId != 0L) {
            selectedCalendarDay.setMillis(selectedDateId)
        }

        pagerAdapter.setSelectedDay(selectedCalendarDay)

        // A bound missing from the arguments reads as 0, which puts it at the epoch instant.
        val maxDate = Calendar.getInstance()
        maxDate.timeInMillis = (arguments.getLong("MaximumDateId"))

        mCalendarViewPager.setMaxDate(maxDate)

        val minDate = Calendar.getInstance()
        minDate.timeInMillis = (arguments.getLong("MinimumDateId"))

        mCalendarViewPager.setMinDate(minDate)
        mCalendarViewPager.setAdapter(pagerAdapter)
        mCalendarViewPager.goToDay(selectedCalendarDay)
        okButton = view.findViewById(R.id.ok)
        okButton?.setOnClickListener(this)
        dialogBuilder.setView(view)
        val dialog: AlertDialog = dialogBuilder.create()
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        val window = dialog.window

        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }


    companion object {
        private val TAG = DatePickerDialog::class.java.simpleName
        private lateinit var mListener : OnDateSetListener

        /** The earliest date offered by default: 1 January 2000, as the calendar pager starts. */
        val defaultMinDate: Long
            get() = Calendar.getInstance().apply { clear(); set(2000, Calendar.JANUARY, 1) }.timeInMillis

        fun showPast(fragmentManager: FragmentManager, title: Int, minDateId: Long, maxDateId: Long, listener: OnDateSetListener): DatePickerDialog =
            show(fragmentManager, title, minDateId, maxDateId, listener)

        /**
         * If a dialog with TAG already exists, only the listener changes, and that dialog is
         * returned with its original title and bounds.
         */
        fun show(fragmentManager: FragmentManager, title: Int, minDateId: Long, maxDateId: Long, listener: OnDateSetListener): DatePickerDialog {
            val dialog = fragmentManager.findFragmentByTag(TAG) as DatePickerDialog?

            mListener = listener

            if (dialog != null) {
                return dialog
            }

            val args = Bundle()
            args.putInt("TitleResourceId", title)
            args.putLong("MinimumDateId", minDateId)
            args.putLong("MaximumDateId", maxDateId)

            return DatePickerDialog().also{
                it.arguments = args
                it.show(fragmentManager, TAG)
            }
        }

        /**
         * The six-value indexed set fixes 1 January 2000, 00:00:00 in the default time zone but
         * keeps the millisecond field of the current time, whereas defaultMinDate clears every
         * field first.
         */
        fun getDefaultMinDateMillis() : Long {
            return createBaseCalendar().timeInMillis
        }

        private fun createBaseCalendar() : Calendar {
            val baseCal = Calendar.getInstance()
            baseCal[2000, Calendar.JANUARY, 1, 0, 0] = 0

            return baseCal
        }
    }

    interface OnDateSetListener {
        fun onDateSet(calendar: Calendar)
    }
}
