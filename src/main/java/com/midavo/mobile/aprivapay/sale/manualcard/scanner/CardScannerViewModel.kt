/*
 * Keeps the scanner state in two flows and updates both on every setState. One flow holds the full
 * state, including any partial card, for the activity's screen. The other holds only the
 * ScannerState for the ScannerView contract. The quick-pay preference decides whether a card
 * detected without a security code is held back as partial so the back can be scanned.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModel
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class CardScannerViewModel @Inject constructor(
    @ApplicationContext context: Context
) : ViewModel(), ScannerViewModel<ManualCardPayment> {

    /**
     * Starts in Idle with no partial card.
     */
    private val mutableState = MutableStateFlow(CardScannerViewModelState(ScannerState.Idle))

    /** The whole state, with the partial card kept between the front and back scans. */
    val viewModelState: StateFlow<CardScannerViewModelState> = mutableState.asStateFlow()

    private val mutableScannerState = MutableStateFlow<ScannerState<ManualCardPayment>>(ScannerState.Idle)

    /**
     * The plain state that onPause and onResume in the activity read.
     */
    override val state: StateFlow<ScannerState<ManualCardPayment>> = mutableScannerState.asStateFlow()

    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The key is resolved once, but its value is read on each setState, so a settings change takes
     * effect on the next state.
     */
    private val quickPayKey = context.getString(R.string.pref_key_card_scan_quick)

    override fun setState(scanningState: ScannerState<ManualCardPayment>) {
        // Quick pay counts as on until the user turns it off.
        val isQuickPay = preferences.getBoolean(quickPayKey, true)
        // Example with quick pay off: a Detected card with an empty security code is stored as
        // partial, and the Idle and Detecting states that follow keep it. The next Detected card
        // that has a code clears it, and only that card is returned. With quick pay on, the
        // partial card is always null.
        mutableState.update { it.copy(
            scannerState = scanningState,
            partialManualCardPayment =
                if (!isQuickPay && scanningState is ScannerState.Detected &&
                    TextUtils.isEmpty(scanningState.data.cardSecurityCode))
                    scanningState.data
                else if (!isQuickPay && scanningState !is ScannerState.Detected &&
                    TextUtils.isEmpty(it.partialManualCardPayment?.cardSecurityCode))
                    it.partialManualCardPayment
                else
                    null
        ) }
        mutableScannerState.value = scanningState
    }

    /** Clears a handled detection, so the same card is not handled twice. */
    fun resetDetection() {
        // Goes through the inherited setIdle.
        setIdle()
    }

    override fun startScanning() {
        setDetecting()
    }

    override fun onDetected(data: ManualCardPayment) {
        super.onDetected(data)
    }
}
