/*
 * Holds barcode scanner state as a StateFlow that starts at Idle and is exposed read-only, with
 * setState as the only writer of that flow in this class. startScanning moves to the detecting
 * state through the ScannerViewModel helper setDetecting, startScanning2 moves to idle through
 * setIdle, and onDetected defers to the interface's default. Hilt injects the category and
 * inventory DAOs as public properties.
 */
package com.midavo.mobile.aprivapay.barcode

import androidx.lifecycle.ViewModel

import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModel
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.google.mlkit.vision.barcode.common.Barcode

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class BarcodeScannerViewModel @Inject constructor(
    val categoryDao: CategoryDao,
    val inventoryDao: InventoryDao
) : ViewModel(), ScannerViewModel<Barcode> {
    /**
     * Starting at Idle gives collectors of state a value before any scan begins.
     */
    private val stateFlow = MutableStateFlow<ScannerState<Barcode>>(ScannerState.Idle)

    override val state: StateFlow<ScannerState<Barcode>> = stateFlow.asStateFlow()

    override fun onDetected(barcode: Barcode) {
        super.onDetected(barcode)
    }
    /**
     * Unlike startScanning, this requests the idle state rather than detecting.
     */
    fun startScanning2()
    {
        super.setIdle()
    }
    override fun setState(scanningState: ScannerState<Barcode>) {
        // StateFlow ignores a value equal to the current one, so setting the same state twice does
        // not notify collectors again.
        stateFlow.value = scanningState
    }

    override fun startScanning() {
        super.setDetecting()
    }
}
