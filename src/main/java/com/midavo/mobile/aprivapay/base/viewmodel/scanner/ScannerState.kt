/*
 * States of a scanner; only Detected carries data, so Idle and Detecting fit any T.
 */
package com.midavo.mobile.aprivapay.base.viewmodel.scanner

sealed interface ScannerState<out T> {
    object Idle : ScannerState<Nothing>
    object Detecting : ScannerState<Nothing>
    data class Detected<T : Any>(val data: T) : ScannerState<T>
}
