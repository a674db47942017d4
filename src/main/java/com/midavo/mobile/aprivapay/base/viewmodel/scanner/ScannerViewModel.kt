/*
 * Contract for a scanner view model: the helper methods only wrap a state and pass it to setState,
 * so implementers supply the state storage and startScanning.
 */
package com.midavo.mobile.aprivapay.base.viewmodel.scanner

import kotlinx.coroutines.flow.StateFlow

@Suppress("MemberVisibilityCanBePrivate")
interface ScannerViewModel<T : Any> {
    val state: StateFlow<ScannerState<T>>
    fun setState(state: ScannerState<T>)


    fun onDetected(data: T) = setState(ScannerState.Detected(data))
    fun setIdle() = setState(ScannerState.Idle)
    fun setDetecting() = setState(ScannerState.Detecting)

    fun startScanning()
}
