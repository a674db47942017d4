/*
 * Pairs the scanner state with a card kept from a front scan that had no security code; state
 * returns scannerState, so both views agree.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner

import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModelState
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment

data class CardScannerViewModelState(
    val scannerState: ScannerState<ManualCardPayment>,
    val partialManualCardPayment: ManualCardPayment? = null
) : ScannerViewModelState<ManualCardPayment> {
    override val state: ScannerState<ManualCardPayment>
        get() = scannerState
}
