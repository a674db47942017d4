package com.midavo.mobile.aprivapay.tipreport

/**
 * Declares no members; nothing shown here implements it.
 */
interface TipReportSortViewModel
{
}
