/*
 * Adapts the headset swipe reader to the app's reader flow interface by turning reader callbacks
 * into reader status events and decoded swipes into sale payments. The listener object reacts to
 * reader events: status changes, long vibrations on errors, and calls to start again to re-arm the
 * reader after errors, timeouts, ignored swipes or a plug-in. On a decoded swipe, the current
 * sale's total is checked outside gift card flows, then the parsed card data is stored as
 * stored-value data, a gift card payment or a swiped payment before the sale flow advances. start
 * attaches the listener and starts reading only from the idle state, while stop detaches it and
 * stops an active session. Most other interface members do nothing or return fixed values.
 */
package com.midavo.mobile.aprivapay.cardreader.rambler

import androidx.compose.runtime.internal.StabilityInferred
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.IReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.EncryptedCardData
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.peripherals.msr.Rambler
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Logger
import net.galravan.reader.ReaderController

@StabilityInferred(parameters = 0)
class RamblerManager : IReaderFlowController {

    /**
     * Set true only by onDevicePlugged and false by the unplug and no-device callbacks;
     * isConnected reports it.
     */
    private var connected: Boolean = false
    private var readerListener: ReaderController.ReaderStateChangedListener = object : ReaderController.ReaderStateChangedListener {

        // Marks an error and vibrates, then re-arms the reader so the card can be swiped again.
        override fun onDecodeError(result: ReaderController.DecodeResult) {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
            Application.getInstance().vibrateLong()
            this@RamblerManager.start()
        }

        override fun onDecodeCompleted(cardData: HashMap<String, String>) {

            CardReaderFlowController.getInstance().logSwipeEvent("Rambler")
            // The same sale object that is checked here receives the payment and is pushed as a
            // revision below.
            val sale: Sale = SaleRevisionManager.manager.currentSale()

            // Gift card flows skip both total checks below, so a gift swipe is accepted even when
            // the sale total is zero or over the Interac limit.
            if (!SaleFlowController.instance.isGiftCardFlow()) {
                // A zero total drops the swipe silently: the reader is re-armed with no status
                // change.
                if (sale.calculateGrandTotal().isZero()) {
                    this@RamblerManager.start()
                    return
                }
                // Above the Interac limit, the swipe is dropped, the reader is re-armed
                // and the payment choice is shown again.
                if (sale.calculateGrandTotal()
                        .isGreaterThan(User.minInteracLimit)
                ) {
                    this@RamblerManager.start()
                    SaleFlowController.instance
                        .transitionTo(com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State.PAYMENT_SELECTION)
                    return
                }
            }
            try {

                // The parsed data may be null, and that value is wrapped unchecked; any exception
                // from parsing or the steps below goes to the catch block.
                val encryptedCardData: EncryptedCardData? = Rambler.parseCardData(cardData)

                // Stored value is tested before gift card, so if both flows report true, only the
                // stored-value path runs. This path saves the data on the revision manager and
                // leaves the sale's payment and revisions as they are.
                if (SaleFlowController.instance.isStoredValueFlow()) {
                    SaleRevisionManager.manager.storedValueData = (
                        TransactionRequestFactory.createStoredValueData(GiftCardPayment(encryptedCardData))
                    )
                    SaleFlowController.instance.advance()
                } else if (SaleFlowController.instance.isGiftCardFlow()) {
                    // Only the gift card path marks a pending save, and it does so before the
                    // payment is set and the revision pushed.
                    SaleRevisionManager.manager.setPendingSave(true)
                    sale.setPayment(GiftCardPayment(encryptedCardData))
                    SaleRevisionManager.manager.pushRevision(sale)
                    SaleFlowController.instance.advance()
                } else {
                    // Default path for card sales: the encrypted data goes into a swiped payment
                    // on the sale.
                    val pay = SwipedCardPayment()
                    pay.setEncryptedCardData(encryptedCardData)
                    sale.setPayment(pay)
                    SaleRevisionManager.manager.pushRevision(sale)
                    SaleFlowController.instance.advance()
                }

            } catch (e: Exception) {
                // Same handling as a decode error: log, error status, long vibration, re-arm.
                Logger.logException(e)
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
                Application.getInstance().vibrateLong()
                this@RamblerManager.start()
            }
        }

        override fun onGetKsnCompleted(ksn: String) {
        }

        // A timeout re-arms the reader without changing the status.
        override fun onTimeout() {
            this@RamblerManager.start()
        }

        // Unlike a decode error, an interruption sets the error status but neither vibrates nor
        // restarts the reader.
        override fun onInterrupted() {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
        }

        // Logs and signals the error but does not restart; a later start or plug-in is needed to
        // read again.
        override fun onError(error: String) {
            Logger.logException(Exception(error))
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
            Application.getInstance().vibrateLong()
        }

        override fun onWaitingForDevice() {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
        }

        override fun onWaitingForCardSwipe() {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.READY)
        }

        override fun onCardSwipeDetected() {
        }

        // Status goes to NOT_READY here and in start; READY comes only from onWaitingForCardSwipe.
        override fun onDevicePlugged() {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_READY)
            connected = true
            this@RamblerManager.start()
        }

        // Only the flag and status change; the reader is not stopped here.
        override fun onDeviceUnplugged() {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
            connected = false
        }

        override fun onNoDeviceDetected() {
            connected = false
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)

        }
    }

    init {
        log("CONSTRUCTED")
    }

    companion object {

        /**
         * Every log line is tagged READER and carries a fixed prefix.
         */
        private fun log(line: String) {
            Logger.write("READER", "SaleRamblerFlowController: $line")
        }
    }

    /** The headset reader reads swiped cards only. */
    override val isSwipeOnly: Boolean
        get() = true

    override fun isConnected(): Boolean {
        return connected
    }

    override fun setOnComplete(listener: () -> Unit) {

    }

    /**
     * Always false, whether or not a device is connected.
     */
    override fun isReady(): Boolean {
        return false
    }

    override fun setCardLanguage(cardLanguage: String) {

    }

    override fun getItems(): ArrayList<Any?> {
        return ArrayList()
    }

    /**
     * Calls the listener at once with null; no data is read.
     */
    override fun fetchData(listener: (Any?) -> Unit) {
        listener.invoke(null)
    }

    override fun retryAidSelection(
        index: Int,
        listener: CardReaderFlowController.OnAidSelectionRetry
    ) {

    }

    override fun isCardPresent(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun reset() {

    }

    override fun clearCard() {

    }

    override fun cancel() {

    }

    override fun setSale(sale: Sale) {

    }

    override fun resetSale() {

    }

    override fun onPause() {

    }

    override fun onSaleCancelled() {

    }

    override fun onSaleComplete() {

    }

    override fun start() {
        log("STARTED")
        // The listener is attached on every start, including the re-arming calls made from the
        // callbacks.
        RamblerController.getInstance().setListener(readerListener)
        // Device change detection is switched on if it is off, so plug and unplug callbacks can
        // reach the listener.
        if (!RamblerController.getInstance().detectDeviceChange()) {
            RamblerController.getInstance().setDetectDeviceChange(true)
        }
        // Only an idle reader is started; in any other state the current session is kept and the
        // call is only logged.
        if (RamblerController.getInstance().getReaderState() == ReaderController.ReaderControllerState.STATE_IDLE) {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_READY)
            RamblerController.getInstance().startReader()
        } else {
            log("DID not start reader, already recording?")
        }
    }

    override fun stop() {
        log("STOPPED")
        // The listener is cleared before the state check, so this manager's callbacks, which can
        // call start, are detached first.
        RamblerController.getInstance().setListener(null)

        // Only the recording and decoding states are stopped; any other state is left unchanged.
        when (RamblerController.getInstance().getReaderState()) {
            ReaderController.ReaderControllerState.STATE_RECORDING -> {
                RamblerController.getInstance().stopReader()
            }
            ReaderController.ReaderControllerState.STATE_DECODING -> {
                RamblerController.getInstance().stopReader()
            }
            else -> {
            }
        }
    }

    /**
     * Always true for this reader.
     */
    override fun isRamblerDevice(): Boolean {
        return true
    }

    override fun processTlv(tlv: String) {

    }
}
