/*
 * Wraps one barcode ScannerState in a data class, so two instances holding equal scanner states
 * compare equal; state returns the wrapped value unchanged.
 */
package com.midavo.mobile.aprivapay.barcode

import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModelState
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * Barcode scanner view state.
 */
data class BarcodeScannerViewModelState(private val scannerState: ScannerState<Barcode>): ScannerViewModelState<Barcode> {
    override val state: ScannerState<Barcode>
        get() = scannerState
}
