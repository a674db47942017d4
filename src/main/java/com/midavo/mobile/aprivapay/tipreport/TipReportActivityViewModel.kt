/*
 * Loads a tip report for a chosen date range, keeps the returned tips in a sorted list state and
 * derives a formatted money total from them. Changes to either calendar in dateTimeRangeViewModel
 * feed needsUpdate, and its forever-observer calls getTipReport. The init block sets needsUpdate
 * to true, so a fetch also runs on creation. Each fetch replaces the list items and logs an
 * analytics event. sortBy and updateDate change the shared comparator and calendars in place, then
 * re-post the values so observers re-run.
 */
package com.midavo.mobile.aprivapay.tipreport

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.data.models.internal.Tip
import com.midavo.mobile.aprivapay.common.data.models.internal.TipReportResponse
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.SingleLiveEvent
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.extensions.betterMap
import com.midavo.mobile.aprivapay.util.extensions.dependantLiveData
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.joda.money.Money

class TipReportActivityViewModel : IOViewModel<TipReportActivityViewModel>(), TipReportSortViewModel {
    enum class DateField {
        FROM, TO
    }

    interface OperationCall<Response> : IOViewModel.CallableOperation<TipReportActivityViewModel, Response>

    /**
     * Keeps references to the caller's Calendar objects. updateDate edits those same instances in
     * place, so a later bind sends the edited times.
     */
    class GetTipReportOperationCall(
            private val dateTimeFrom: Calendar,
            private val dateTimeTo: Calendar) : OperationCall<TipReportResponse> {

        override suspend fun execute(): TipReportResponse {
            val formatter = DateFormatUtil.getIsoDateTimeFormat()
            // Setting UTC formats the instant in UTC whatever the device zone is. For example,
            // 09:00 at UTC-5 is sent as 14:00.
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val from = formatter.format(dateTimeFrom.time)
            val to = formatter.format(dateTimeTo.time)

            return Application.getInstance().remoteDataSource.fetchTipReport(
                    from,
                    to
            )
        }

        /**
         * Issues the same request again through the given view model, so its result goes through
         * the usual callbacks.
         */
        override fun bind(viewModel: TipReportActivityViewModel) {
            viewModel.getTipReport(dateTimeFrom, dateTimeTo)
        }

    }

    /**
     * Used only as the starting value for sortingState and the comparator; sortBy tracks the
     * current choice in sortingState.
     */
    private val sorting = Sorting(Sorting.Type.FIRST_NAME, Sorting.Order.ASCENDING)

    private val sortingState = MutableStateFlow(sorting)
    override val sortingFlow = sortingState.asStateFlow()

    private val comparatorLazy = lazy { DataObjectComparator.TipComparator(sorting) }
    private val comparator
        get() = comparatorLazy.value
    /**
     * Built lazily from the shared comparator, so changing comparator.sorting changes how this
     * list orders its items.
     */
    private val tipListViewStateLazy = lazy {
        object : ListViewState<Tip>(comparator) {}
    }
    val tipListViewState
        get() = tipListViewStateLazy.value
    val dateTimeRangeViewModel = DateTimeRangeViewModel()
    val dateEditEvent = SingleLiveEvent<DateField>()
    val dateRequestEvent = SingleLiveEvent<DateField>()
    /**
     * Re-sums whenever the items change, and a null amount counts as zero. For example, amounts
     * 2.50, null and 1.25 give 3.75 in the user's currency.
     */
    private val total =
        dependantLiveData(tipListViewState.items, initialValue = Money.zero(User.currencyUnit)) {
            var out = Money.zero(User.currencyUnit)
            tipListViewState.items.value?.forEach { tip->
                out += tip.amount ?: 0.0
            }
            out
        }
    val formattedTotal = betterMap<Money, String>(total) {
        CurrencyUtil.formatted(it)
    }

    // Re-fetches the report whenever the date range changes
    private val needsUpdate = dependantLiveData(
        dateTimeRangeViewModel.fromCalendar,
        dateTimeRangeViewModel.toCalendar
    ) {
        // Yields true whenever value in this scope is non-null, and null otherwise. The observer
        // fetches only on true.
        return@dependantLiveData if (value != null) true else null
    } as MutableLiveData<Boolean>

    init {
        needsUpdate.observeForever { update->
            if (update != null && update) {
                fetchWithSelectedDates()
            }
        }
        // Starts the first fetch on creation. The false set after a non-empty result is ignored by
        // the observer.
        needsUpdate.value = true
    }

    private fun fetchWithSelectedDates() {
        // Both calendars must hold values, because !! throws otherwise.
        val from = dateTimeRangeViewModel.fromCalendar.value!!
        val to = dateTimeRangeViewModel.toCalendar.value!!
        getTipReport(from, to)
    }

    private fun getTipReport(
            from: Calendar,
            to: Calendar
    ) {
        val analyticsBundle = Bundle()

        easyLaunch(
                GetTipReportOperationCall(
                        from, to
                ), { response ->
            val report = response as TipReportResponse
            analyticsBundle.putString("Result", "Successful")
            FirebaseSanitizer.logEvent("Tip_Report_Generated", analyticsBundle)
            // Wrapping the tips in a HashSet drops duplicates by Tip equality, and the list state
            // applies the order. An empty or null result clears the list and leaves needsUpdate
            // unchanged.
            if (!report.tips.isNullOrEmpty()) {
                (tipListViewState.items as MutableLiveData<Collection<Tip>>).value = HashSet<Tip>(report.tips as List<Tip>)
                needsUpdate.value = false
            } else {
                (tipListViewState.items as MutableLiveData<Collection<Tip>>).value = HashSet()
            }
        },{
            // On failure the list is cleared, so a stale report is not shown alongside the failed
            // event.
            analyticsBundle.putString("Result", "Failed")
            FirebaseSanitizer.logEvent("Tip_Report_Generated", analyticsBundle)
            (tipListViewState.items as MutableLiveData<Collection<Tip>>).value = HashSet()
        })
    }

    /**
     * Logs a separate event for each field, then emits that same field to dateEditEvent.
     * onDateFieldRequested emits without logging.
     */
    fun onDateFieldEdited(dateField : DateField) {
        dateEditEvent.value = when (dateField) {
            TipReportActivityViewModel.DateField.FROM -> {
                FirebaseSanitizer.logEvent("Tip_Report_From_Edited")
                TipReportActivityViewModel.DateField.FROM
            }
            TipReportActivityViewModel.DateField.TO -> {
                FirebaseSanitizer.logEvent("Tip_Report_To_Edited")
                TipReportActivityViewModel.DateField.TO
            }
        }
    }

    fun onDateFieldRequested(dateField : DateField) {
        dateRequestEvent.value = dateField
    }

    override fun sortBy(sortingType: Sorting.Type) {
        // Choosing the current type flips its order; choosing another type keeps the current
        // order. For example, FIRST_NAME ascending becomes descending, and a different type after
        // that is also descending.
        val sorting = sortingState.value.let {
            if (it.type == sortingType) {
                val order = when(it.order) {
                    Sorting.Order.ASCENDING -> Sorting.Order.DECENDING
                    Sorting.Order.DECENDING -> Sorting.Order.ASCENDING
                }
                it.copy(order = order)
            } else {
                it.copy(type = sortingType)
            }
        }
        // The comparator is updated before the items are re-posted, so observers re-sort by the
        // new rule. sortingState is updated last.
        comparator.sorting = sorting
        (tipListViewState.items as MutableLiveData<Collection<Tip>>).value = tipListViewState.items.value
        sortingState.value = sorting
    }

    fun updateDate(
            dateField: DateField,
            year: Int?,
            month: Int?,
            day: Int?,
            hour: Int?,
            minute: Int?) {
        val calendar = when (dateField) {
            TipReportActivityViewModel.DateField.FROM ->
                dateTimeRangeViewModel.fromCalendar.value as Calendar
            TipReportActivityViewModel.DateField.TO ->
                dateTimeRangeViewModel.toCalendar.value as Calendar
        }

        // A null argument leaves that field unchanged. Month uses Calendar's zero-based numbering.
        // For example, day 15 and hour 8 with the rest null set the 15th at 08:mm and keep the
        // year, month and minute.
        year?.let { calendar.set(Calendar.YEAR, it) }
        month?.let { calendar.set(Calendar.MONTH, it) }
        day?.let { calendar.set(Calendar.DAY_OF_MONTH, it) }
        hour?.let { calendar.set(Calendar.HOUR_OF_DAY, it) }
        minute?.let { calendar.set(Calendar.MINUTE, it) }
        // Re-setting the same edited instance notifies observers, which recomputes needsUpdate and
        // triggers a new fetch.
        when (dateField) {
            TipReportActivityViewModel.DateField.FROM ->
                dateTimeRangeViewModel.fromCalendar.setValue(calendar)
            TipReportActivityViewModel.DateField.TO ->
                dateTimeRangeViewModel.toCalendar.setValue(calendar)
        }
    }

}
