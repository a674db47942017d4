package com.midavo.mobile.aprivapay.sale.manualcard.scanner

import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModelState
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment

/**
 * partialManualCardPayment is non-null only while waiting to scan the back of a card.
 */
data class CardScannerViewModelState(
    override val scannerState: ScannerState,
    val partialManualCardPayment: ManualCardPayment? = null
) : ScannerViewModelState<ManualCardPayment>
