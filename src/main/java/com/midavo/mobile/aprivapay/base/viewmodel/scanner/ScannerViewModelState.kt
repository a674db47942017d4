/*
 * Exposes one current ScannerState; T here may be nullable.
 */
package com.midavo.mobile.aprivapay.base.viewmodel.scanner

interface ScannerViewModelState<T> {
    val state: ScannerState<T>
}
