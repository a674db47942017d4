package com.midavo.mobile.aprivapay.tipreport

import kotlinx.coroutines.flow.StateFlow

/**
 * What the sort dialog reads and calls: the current sorting, and a request to sort by a type.
 */
interface TipReportSortViewModel
{
    val sortingFlow: StateFlow<Sorting>

    fun sortBy(sortingType: Sorting.Type)
}
