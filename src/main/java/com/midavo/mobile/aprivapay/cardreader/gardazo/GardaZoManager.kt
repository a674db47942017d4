/*
 * Adapts the generic reader-flow calls to a GardaZoController it owns and receives that
 * controller's callbacks as its listener. Sale, reset and reconnect each call startDoTrade; start
 * and stop connect and disconnect the reader; cancel, finishTransaction and clearSession abort or
 * end the transaction. Callbacks set the shared reader status, and the up-to-date callback calls
 * updateEmvConfig unless a value stored under the preferred reader's name equals a fixed literal.
 * AID selection shares state: onAidDecisionRequired stores the list and fires the retry listener
 * saved by retryAidSelection, getAidList reads the list and clearSession drops it.
 */
package com.midavo.mobile.aprivapay.cardreader.gardazo

import android.widget.Toast
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.IReaderFlowController
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Bridges the generic reader-flow interface to the GardaZo controller and receives the
 * controller's callbacks as its listener.
 */
class GardaZoManager : IReaderFlowController, GardaZoController.GardaZoListener, CoroutineScope {

    /**
     * Main-thread scope with a SupervisorJob, so one failed launched child does not cancel the
     * others; it backs this class's CoroutineScope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Passes itself as listener, so the controller's callbacks arrive at the overrides below.
     */
    private val controller = GardaZoController(this)

    private var aidRetryListener: CardReaderFlowController.OnAidSelectionRetry? = null
    private var aidList: ArrayList<*>? = null

    private var transactionActive: Boolean = false

    override fun onStateUpdate() {
        //do nothing
    }

    override fun onFirmwareUpToDate() {
        Logger.log("GARDAZO", "CONNECTED")
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.READY)
         val deviceId = GlobalSettings.getInstance().getStoredValue(GlobalSettings.getInstance()
            .getPreferredReaderBluetoothDeviceName())
        // Resumes when nothing is stored or the stored value differs from the literal; e.g. a null
        // value resumes, a matching value does not.
        if (deviceId.isNullOrEmpty() || deviceId != "10.18.3")
        {
            resumeTransaction()
        }

    }

    override fun onReaderReset() {
        Logger.log("GARDAZO", "DISCONNECTED")
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun onReaderDisconnected() {
        Logger.log("GARDAZO", "FIRMWARE UPDATE COMPLETE!")
        Toast.makeText(Application.getInstance(), R.string.card_reader_firmware_update_complete, Toast.LENGTH_LONG)
            .show()
        // Removing the value stored under the reader's name clears what onFirmwareUpToDate checks,
        // so the next up-to-date callback resumes the transaction.
        val deviceId = GlobalSettings.getInstance().getPreferredReaderBluetoothDeviceName()
        GlobalSettings.getInstance().removeKey(deviceId)
    }

    override fun onWaitingForUser() {
        Logger.log("GARDAZO", "READER ARMED AND READY TO ACCEPT PAYMENT")
    }

    override fun isConnected(): Boolean {
        return controller.isReaderBusy
    }

    fun resumeTransaction() {
        controller.updateEmvConfig()
    }


    /** The payment screen's active session arms the reader for a card. */
    override fun startSale(sale: Sale) {
        controller.startDoTrade()
    }

    override fun onSaleReceived(sale: Sale) {
        //unused
    }

    override fun reset() {
        controller.startDoTrade()
    }

    override fun reconnect() {
        controller.startDoTrade()
    }

    override fun isReaderBusy(): Boolean {
        return false
    }

    override fun onCardLanguage(cardLanguage: String) {
        //unused for gardazo
    }

    override fun retryAidSelection(selection: Int, listener: CardReaderFlowController.OnAidSelectionRetry) {
        aidRetryListener = listener
        controller.selectAid(selection)
    }

    override fun getAidList(): ArrayList<*> {
        // Throws if called before onAidDecisionRequired stores a list, or after clearSession has
        // set it to null.
        return aidList!!
    }

    override fun invokeListener(listener: Any?.() -> Unit) {
        listener(null)
    }

    override fun onAidDecisionRequired(list: ArrayList<*>?) {
        aidList = list
        // Moves the sale flow to AID selection first, then retries only if retryAidSelection saved
        // a listener.
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_AID_SELECTION)
        aidRetryListener?.retry()
    }

    override fun onPinEntryRequired() {
        //unused
    }

    override fun cancel() {
        controller.abortTransaction()
    }

    override fun isTransactionActive(): Boolean {
        return controller.isTransactionActive
    }


    override fun start() {
        controller.connectReader()
    }

    override fun stop() {
        controller.disconnectReader()
    }

    override fun setSuccessCallback(listener: () -> Unit) {
        //unused for D
    }

    override fun isReady(): Boolean {
        return !transactionActive
    }

    override fun sendOnlineProcessResult(tlv: String) {
        // Runs in this main-thread scope because sendOnlineProcess suspends; this method returns
        // before the call finishes.
        launch {
            controller.sendOnlineProcess(tlv)
        }
    }

    override fun finishTransaction() {
        controller.endTransaction()
    }

    override fun clearSession() {
        controller.endTransaction()
        // Dropping the list makes a later getAidList throw until a new AID decision is required.
        aidList = null
    }
}
