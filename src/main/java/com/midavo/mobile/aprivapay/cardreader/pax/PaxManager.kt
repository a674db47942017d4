package com.midavo.mobile.aprivapay.cardreader.pax

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.IReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.common.data.utils.launchIO
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Reader controller for PAX terminals; the built-in reader is assumed always present, so
 * connection and availability checks report true unconditionally.
 */
class PaxManager : IReaderFlowController, PaxController.PaxListener, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others launched in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val paxController = PaxController(this)

    private val q20Controller = Q20Controller()

    private var aidSelectionRetryListener: CardReaderFlowController.OnAidSelectionRetry? = null
    private var aidApps = ArrayList<String>()


    override fun isPaxReader(): Boolean {
        return true
    }

    /** Set when the sale succeeded on an E600: its pad asks for a receipt once the receipt screen shows (resetQ20). */
    private var receiptOptionsDue = false

    /**
     * Only the E600 reaches the receipt options call; the E800 is excluded by the inner check.
     */
    fun onQ20Ready() {
        // If this is an E600 or E800
        if (User.isE600OrE800Device) {

            // This isn't the E800
            if (!User.isE800Device) {

                // Show receipt options screen when the receipt screen, which takes the customer's answer, is up
                receiptOptionsDue = true
            }
        }
    }

    /**
     * The E800 shows signature on a Presentation in the current activity, which is cast to
     * BaseActivity and so must be one; the E600 path goes through the Q20 controller instead.
     */
    fun showSignatureScreen() {

        // If this is an E800
        if (User.isE800Device) {

            // Get the E800 screenwrapper
            val paxE800MainActivity = Application.instance.currentActivity as BaseActivity

            // Signature type should be shown
            paxE800MainActivity.setPresentationType(PresentationType.SIGNATURE_SCREEN)

            // Show signature screen
            paxE800MainActivity.presentCustomerDisplay()

        } else if (User.isE600OrE800Device) {
            // Show signature screen
            q20Controller.handleSignatureCapture()
        }
    }

    /**
     * Starting a session cancels any transaction still open on the Q20 so the next one begins from
     * a clear state.
     */
    private fun startQ20Session() {
        if (User.isE600OrE800Device) {
            q20Controller.cancelTransaction()
        }
    }

    /**
     * The E800 returns early because the E600-or-E800 check below would otherwise also match it.
     */
    override fun onPaxRestart() {
        if (User.isE800Device) {
            return
        }
        if (User.isE600OrE800Device) {
            q20Controller.displayTipSelection()
        }
    }


    override fun supportsCardReader(): Boolean {
        return true
    }

    /**
     * A sale session and a transaction both start a sale (a card read) on the PAX controller.
     */
    override fun startSale(sale: Sale) {
        paxController.startSale()
    }

    override fun startTransaction() {
        paxController.startSale()
    }

    fun resetQ20() {
        if (User.isE600OrE800Device && receiptOptionsDue) {
            // the receipt screen is up: the pad's receipt question takes its screen
            receiptOptionsDue = false
            q20Controller.displayReceiptOptions()
        } else if (User.isE600OrE800Device) {
            q20Controller.clearScreen()
        }
    }

    override fun isConnected(): Boolean {
        return true
    }

    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * The listener is called once with an empty status and is not kept, so no later status updates
     * reach it.
     */
    override fun setStatusListener(listener: (String) -> Unit) {
        listener.invoke("")
    }


    /**
     * Cancels only when the sale has no payment items left and a reader transaction is still
     * running.
     */
    override fun onSaleEmptied(sale: Sale) {
        if (sale.paymentItems.isEmpty()) {
            if (CardReaderFlowController.instance.isTransactionInProgress()) {
                CardReaderFlowController.instance.cancelTransaction()
            }
        }
    }

    override fun onCardLanguage(cardLanguage: String) {

    }


    /**
     * The index must be within the list last given to onAidDecisionRequired, or get throws. The
     * retry listener is kept for the next decision round.
     */
    override fun selectAid(index: Int, listener: CardReaderFlowController.OnAidSelectionRetry) {
        aidSelectionRetryListener = listener
        paxController.selectEmvApp(aidApps.get(index))
    }

    override fun getAidNames(): ArrayList<String> {
        val aidNames = ArrayList<String>()
        for (i in aidApps.indices) {
            val strArray = aidApps.get(i)
            // Takes the text after Name": and strips braces and quotes, e.g. {"Name":"VISA"} gives
            // VISA. An entry without Name": becomes an empty name, keeping the list aligned with
            // aidApps indices.
            val name = strArray.substringAfter("Name\":", "").replace("}", "").replace("\"", "")
            aidNames.add(name)
        }
        return aidNames
    }

    /**
     * The list is replaced, not merged, so indices passed to selectAid refer to this latest list.
     * The flow state is set before retry so the retry sees the selection state.
     */
    override fun onAidDecisionRequired(aids: ArrayList<HashMap<String, String?>?>) {
        aidApps = ArrayList(aids.map { org.json.JSONObject(it ?: emptyMap<String, String?>()).toString() })

        SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_AID_SELECTION)

        aidSelectionRetryListener?.retry()
    }

    override fun onReaderIdle() {

    }

    /**
     * Aborts the PAX side first, then clears any open Q20 transaction; onReaderError follows the
     * same order.
     */
    override fun resetReader() {
        paxController.abortInputAccount()
        startQ20Session()
    }

    override fun isReaderBusy(): Boolean {
        return paxController.isContactEmvPending
    }

    override fun start() {
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.READY)
    }

    override fun stop() {
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
    }

    /**
     * Runs on an IO coroutine so the reply to the reader does not block the caller.
     */
    override fun sendOnlineResult(tlv: String) {
        launchIO(this) {
            paxController.sendOnlineProcessResult(tlv)
        }
    }

    override fun onPinRequested() {
        Logger.debug("PAXController", "MSR PIN WAS REQUESTED..")
        paxController.requestPinBlock()
    }

    override fun onReaderError() {
        paxController.abortInputAccount()
        startQ20Session()
    }

    override fun setCompletionListener(listener: () -> Unit) {

    }


}
