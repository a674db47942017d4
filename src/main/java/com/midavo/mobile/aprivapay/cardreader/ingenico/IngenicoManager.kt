/*
 * Drives a card reader from connection through a battery check, a firmware or config update and
 * readiness, and passes sale, AID selection, language and log requests between the app's reader
 * flow and IngenicoController. The controller calls back into this class as its listener. start()
 * leads to onDeviceConnected, then onBatteryLevel, which picks an update, and the update results
 * end in onReaderReady or a disconnect. The firmwareUpdated flag survives the reconnect that
 * follows a successful firmware update, so the second pass goes straight to the config update.
 * Dialogs are shown only while a live FragmentActivity exists.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.IReaderFlowController
import com.midavo.mobile.aprivapay.common.data.utils.withCoroutineContext
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Implements the app's reader interface toward the sale flow and the controller's listener
 * interface toward the reader. It is its own CoroutineScope by delegating to scope.
 */
class IngenicoManager: IReaderFlowController, IngenicoController.IngenicoListener, CoroutineScope {

    /**
     * activity is read from the current activity on each use and is null while there is none, so
     * every dialog call below is skipped while it is null.
     */
    private val activity: FragmentActivity?
        get() = (Application.instance.currentActivity as? FragmentActivity)?.takeUnless { it.isDestroyed }
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others, and launch calls in
     * this class run on Dispatchers.Default, not the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Passing this makes the manager receive the controller's IngenicoListener callbacks.
     */
    private val controller = IngenicoController(this)
    /**
     * Holds the last list from onAidListReceived. retryAidSelection indexes into it and
     * getAppLabels reads it in the same order, so an index outside this list throws
     * IndexOutOfBoundsException.
     */
    private var appList: List<ApplicationIdentifier> = mutableListOf()
    /**
     * Set by retryAidSelection and called by each later onAidListReceived, so a new AID list
     * arriving after a selection triggers the retry.
     */
    private var aidRetry: CardReaderFlowController.OnAidSelectionRetry? = null
    /**
     * Starts as a no-op, so onLogRetrievalError is harmless before setStatusListener is called.
     */
    private var logListener: ((String) -> Unit) = {}
    /**
     * Nothing here resets it, so once a firmware update succeeds, every later battery report leads
     * to a config update instead of another firmware update.
     */
    private var firmwareUpdated = false

    private fun onReaderReady() {
        // A low or critical battery status is kept rather than replaced by READY, so the warning
        // stays visible. Log capture starts either way.
        if (ReaderStatusEvent.currentStatus != ReaderStatusEvent.ReaderStatus.LOW_BATTERY
            && ReaderStatusEvent.currentStatus != ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY) {
            ReaderStatusEvent.publishStatus(ReaderStatusEvent.ReaderStatus.READY)
        }
        controller.startLogCapture()
    }

    private fun showUpdateResult(@StringRes message: Int) {
        // With no live activity, both the dialog dismissal and the result message are skipped.
        activity?.let {
            ReaderUpdateDialog.dismissDialog(it.supportFragmentManager)
            OkDialog.show(it, R.string.Card_Reader_Update, message, true)
        }
    }

    override fun displayTipSelectionMenu() {
        controller.displayTipSelectionMenu()
    }

    override fun onFirmwareUpdateResult(success: Boolean) {
        if (success)
            firmwareUpdated = true
        else {
            // If firmware update fails, disconnect from reader.
            controller.disconnect()
            showUpdateResult(R.string.card_reader_update_failed)
        }
        // On success the reader is reconnected after the wait, which runs onDeviceConnected and
        // onBatteryLevel again; with firmwareUpdated now true, that pass starts the config update.
        // On failure the config update is started at once.
        if (success) {
            showUpdateResult(R.string.card_reader_firmware_update_complete)
            // Wait 80 seconds before connecting to the reader again.
            launch {
                delay(80000)
                withCoroutineContext(coroutineContext) {
                    controller.connectDevice()
                }
            }
        }
        else
            controller.startConfigUpdate()
    }

    override fun isAvailable(): Boolean {
        return true
    }

    fun isMoby8500(): Boolean {
        return controller.isMoby8500()
    }

    override fun setSale(sale: Sale) {
        // Cancel the running transaction when the sale has no payment items.
        if (sale.paymentItems.isEmpty() && CardReaderFlowController.getInstance().isTransactionInProgress())
            CardReaderFlowController.getInstance().cancelTransaction()
    }

    override fun onDeviceConnected() {
        ReaderStatusEvent.publishStatus(ReaderStatusEvent.ReaderStatus.NOT_READY)
        controller.getBatteryStatus()
    }

    override fun onDeviceDisconnected() {
        ReaderStatusEvent.publishStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
    }

    override fun onBatteryLevel(level: Int) {
        // For example, level 5 gives CRITICAL_BATTERY, 20 gives LOW_BATTERY and 21 publishes
        // nothing, leaving the NOT_READY status set in onDeviceConnected.
        when {
            level <= 5 -> ReaderStatusEvent.publishStatus(ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY)
            level <= 20 -> ReaderStatusEvent.publishStatus(ReaderStatusEvent.ReaderStatus.LOW_BATTERY)
        }
        // The update step runs whatever the battery level is.
        if (!firmwareUpdated)
            controller.startFirmwareUpdate()
        else
            controller.startConfigUpdate()
    }


    override fun startSale(sale: Sale) {
        // The flag is set only for a debit refund; other sales start the EMV transaction without
        // setting it.
        if(SaleFlowController.instance.currentState === SaleFlowStates.State.REFUND_DEBIT)
            controller.startTransactionFlag(true)
        controller.startEmvTransaction()
    }

    override fun isGlobalPaymentsMobilePay(): Boolean {
        return controller.isGlobalPaymentsMobilePay()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onFirmwareUpdateProgress(progress: String) {
        activity?.let {
            val msg = "Firmware Update Progress: " + progress + "\n" + it.getString(R.string.card_reader_update_disclaimer)
            ReaderUpdateDialog.setDisplayTextIfShown(it.supportFragmentManager, msg)
        }
    }

    override fun setCardLanguage(cardLanguage: String) {
        // Switch the app language to the card language and redraw the current screen.
        if(cardLanguage != Application.getLocaleUtils().getCurrentLanguage()) {
            Application.getLocaleUtils().setLocale(Application.instance, java.util.Locale(cardLanguage))
            Application.instance.currentActivity?.recreate()
        }
        // The pending callback is invoked whether or not the language changed, after any recreate
        // has been requested.
        controller.invokePendingCallback()
    }

    override fun isConnected(): Boolean {
        return controller.connected
    }

    override fun startEmvTransaction() {
        controller.startEmvTransaction()
    }

    override fun isCardInserted(): Boolean {
        return controller.cardInserted
    }

    /**
     * The finished callback is never invoked here.
     */
    override fun clearDisplay(finished: () -> Unit) { }

    override fun retryAidSelection(selection: Int, retry: CardReaderFlowController.OnAidSelectionRetry) {
        aidRetry = retry
        // The retry is stored before the AID is sent, so an AID list that the reader sends back
        // can call it.
        val aid = appList[selection].aid
        controller.aidSelected(aid)
    }

    override fun onConfigUpdateResult(success: Boolean) {
        Logger.b("INGENICO", "Reader Ready!")
        // On success the reader is marked ready before the message is chosen; on failure it is
        // disconnected. In both cases the update dialog is replaced by an OK dialog showing the
        // result.
        @StringRes val message: Int = if (success) {
            onReaderReady()
            R.string.card_reader_update_successful
        } else {
            controller.disconnect()
            R.string.card_reader_update_failed
        }
        showUpdateResult(message)
    }

    override fun onConfigFileMissing() {
        SaleFlowController.instance.showReaderError()
        ReaderStatusEvent.publishStatus(ReaderStatusEvent.ReaderStatus.ERROR)
        controller.disconnect()
    }

    override fun onConfigUpToDate() {
        Logger.b("INGENICO", "Reader Ready, Config Not Required!")
        onReaderReady()
        // After a firmware update, report the update as successful.
        if (firmwareUpdated)
            showUpdateResult(R.string.card_reader_update_successful)
        else
            activity?.let {
                // Hide dialog if no update is required.
                ReaderUpdateDialog.dismissDialog(it.supportFragmentManager)
            }
    }

    override fun onAidListReceived(appList: List<ApplicationIdentifier>) {

        activity?.let {
            SaleFlowDialog.dismiss(it.supportFragmentManager)
        }

        this.appList = appList
        // appList is assigned before the transition, so any getAppLabels call made during the
        // transition returns the new labels.
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_AID_SELECTION)
        aidRetry?.retry()
    }

    override fun onReaderIdle() {
    }

    override fun endTransaction() {
        controller.endTransaction()
    }

    override fun getAppLabels(): List<String> {
        // Labels follow appList order, so position i matches the index later passed to
        // retryAidSelection.
        val labels = arrayListOf<String>()
        for (id in appList)
            labels.add(id.applicationLabel)
        return labels
    }

    override fun start() {
        controller.connectDevice()
    }

    override fun stop() {
        controller.disconnect()
    }

    override fun setStatusListener(listener: (String) -> Unit) {
        logListener = listener
        // The listener is stored before logs are requested, so a retrieval error reported by the
        // controller reaches it.
        controller.getLogs()
    }

    override fun sendOnlineResult(tlv: String) {
        // Runs on the Default dispatcher through this scope, so the caller does not wait for the
        // result to be sent.
        launch {
            controller.sendOnlineProcessResult(tlv)
        }
    }

    override fun requestMsrPin() {
        controller.requestPINForMSR()
        Logger.e("INGENICO" , "MSR PIN WAS REQUESTED..")
    }

    override fun onLogRetrievalError(error: String?) {
        error?.let {
            logListener.invoke(it)
        }
    }

    /** The reader's log, kept beside the app's own logs. */
    override fun saveLogs(logs: String?) {
        logs?.let {
            // Writes into the app's log directory and replaces any earlier file of the same name;
            // null logs write nothing.
            java.io.File(com.midavo.mobile.aprivapay.util.LoggerHelper.getLogDirectory(), "ingenico_reader.log").writeText(it)
        }
    }

    override fun abortTransaction() {
        // Aborting ends the transaction in the same way as endTransaction.
        controller.endTransaction()
    }

    override fun onFirmwareUpdateStarted() {
        activity?.let {
            ReaderUpdateDialog.showForDownloadSize(it.supportFragmentManager)
        }
    }

    override fun isReady(): Boolean {
        return controller.isReady()
    }
}
