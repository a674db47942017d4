/*
 * Shows a tip report for a date-time range that the user edits. Taps on the from and to fields
 * become view-model calls. The view model answers through single-shot events, which this activity
 * turns into date or time picker dialogs whose results go back through updateDate. The range
 * texts, total, list and empty-view visibility reach the screen through LiveData observers tied to
 * the activity lifecycle. The list adapter and the empty view both read the same tipListViewState.
 */
package com.midavo.mobile.aprivapay.tipreport

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.databinding.TipReportActivityBinding
import com.midavo.mobile.aprivapay.util.extensions.addDays
import com.midavo.mobile.aprivapay.util.extensions.startOfDay
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import java.util.Calendar

class TipReportActivity : BaseActivity(R.layout.tip_report_activity),
        ViewModelContainer<TipReportActivityViewModel> {
    /**
     * viewModels() scopes the view model to this activity, so its state survives configuration
     * changes such as rotation.
     */
    override val viewModel: TipReportActivityViewModel by viewModels()
    val binding: TipReportActivityBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        subscribeToEvents()

        // Taps on the texts (amountText for FROM, tipText for TO) ask for a date edit, which comes
        // back as dateEditEvent. Taps on the images go through onDateFieldRequested and come back
        // as dateRequestEvent, which opens a time picker.
        binding.amountText.setOnClickListener {
            viewModel.onDateFieldEdited(TipReportActivityViewModel.DateField.FROM)
        }

        binding.iconImage.setOnClickListener {
            viewModel.onDateFieldRequested(TipReportActivityViewModel.DateField.FROM)
        }

        binding.tipText.setOnClickListener {
            viewModel.onDateFieldEdited(TipReportActivityViewModel.DateField.TO)
        }

        binding.logoImage.setOnClickListener {
            viewModel.onDateFieldRequested(TipReportActivityViewModel.DateField.TO)
        }

        binding.reportList.adapter = TipReportAdapter.create(viewModel.tipListViewState)

        viewModel.dateTimeRangeViewModel.fromText.observe(this, Observer { binding.amountText.text = it })
        viewModel.dateTimeRangeViewModel.toText.observe(this, Observer { binding.tipText.text = it })
        viewModel.formattedTotal.observe(this, Observer { binding.summaryText.text = it })
        viewModel.dateTimeRangeViewModel.dateRangeText.observe(this, Observer { binding.dateText.text = it })
        viewModel.dateTimeRangeViewModel.timeRangeText.observe(this, Observer { binding.footerText.text = it })
        // The Int from the LiveData goes straight to setVisibility, so it must be View.VISIBLE,
        // INVISIBLE or GONE.
        viewModel.tipListViewState.emptyViewVisibility.observe(this, Observer { binding.labelText.setVisibility(it) })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.tip_report, menu)
        return true
    }

    /**
     * Only the sort item is consumed here; for any other item, returning false reports it as not
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.sort -> {
            TipReportSortDialog.show(supportFragmentManager)
            true
        }
        else -> {
            false
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Both events say which field to edit; a null payload opens no dialog because of the safe-call
     * let.
     */
    private fun subscribeToEvents() {
        viewModel.dateEditEvent.observeSingle(this) {
            (it as TipReportActivityViewModel.DateField?)?.let { field ->
                val calendar: Calendar = when (field) {
                    // The !! means fromCalendar and toCalendar must already hold values when an
                    // event arrives, or this throws NullPointerException.
                    TipReportActivityViewModel.DateField.FROM -> viewModel.dateTimeRangeViewModel.fromCalendar.value!!
                    TipReportActivityViewModel.DateField.TO -> viewModel.dateTimeRangeViewModel.toCalendar.value!!
                }
                val now = Calendar.getInstance().startOfDay()
                // Dates can be picked from three days back up to today
                val minDate = Calendar.getInstance().startOfDay().addDays(-3)
                // The picker opens on the field's current date. DatePicker months are zero-based
                // like Calendar.MONTH, so they pass through unchanged. The listener sends year,
                // month and day, with null for hour and minute.
                val dialog = DatePickerDialog(
                        this,
                        R.style.Theme_MyTheme_Picker,
                        { view, year, month, dayOfMonth ->
                            viewModel.updateDate(field, year, month, dayOfMonth, null, null)
                        },
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH]
                )
                // Both limits are start-of-day times. With today's midnight as maxDate and the
                // midnight three days earlier as minDate, the user can choose among four calendar
                // days, today included.
                dialog.datePicker.minDate = minDate.timeInMillis
                dialog.datePicker.maxDate = now.timeInMillis
                dialog.show()
            }
        }
        viewModel.dateRequestEvent.observeSingle(this) {
            (it as TipReportActivityViewModel.DateField?)?.let { field ->
                val calendar: Calendar = when (field) {
                    TipReportActivityViewModel.DateField.FROM -> viewModel.dateTimeRangeViewModel.fromCalendar.value!!
                    TipReportActivityViewModel.DateField.TO -> viewModel.dateTimeRangeViewModel.toCalendar.value!!
                }
                // Opens on the field's current hour and minute in 12-hour mode (false is
                // is24HourView). The result sends only hour and minute, with null for year, month
                // and day.
                val dialog = TimePickerDialog(
                        this,
                        R.style.Theme_MyTheme_Picker,
                        { _, hourOfDay, minute -> viewModel.updateDate(field, null, null, null, hourOfDay, minute) },
                        calendar[Calendar.HOUR_OF_DAY],
                        calendar[Calendar.MINUTE],
                        false
                )
                dialog.show()
            }
        }
    }
}
