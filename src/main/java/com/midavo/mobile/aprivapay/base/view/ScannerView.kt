/*
 * Binds a ScannerViewModel to a screen: bindLifecycleOwner collects the view model's state while
 * the owner is at least STARTED and passes each value to onScannerState, an empty default that
 * implementers override.
 */
package com.midavo.mobile.aprivapay.base.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModelState
import kotlinx.coroutines.launch

/**
 * A screen showing a camera scanner: while it is started it follows its scanner view model's
 * state (idle, detecting, detected).
 */
interface ScannerView<T : Any> {

    val scannerViewModel: ScannerViewModel<T>

    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Values go straight to onScannerState; onViewModelState and onStateChanged are
                // not on this path.
                scannerViewModel.state.collect { onScannerState(it) }
            }
        }
    }

    /** A new state of the view model (its scanner state and whatever else it holds). */
    fun onViewModelState(state: ScannerViewModelState<T>) = onScannerState(state.state)

    /**
     * Forwards to onViewModelState, which unwraps state.state for onScannerState.
     */
    fun onStateChanged(state: ScannerViewModelState<T>) = onViewModelState(state)

    /** A new scanner state. */
    fun onScannerState(state: ScannerState<T>) {}
}
