/*
 * Adapts the Miura card reader to the app's IReaderFlowController interface. Each flow call either
 * sends a Miura command built from the current sale (dip or tap start, online PIN, tip menu,
 * account menu, AID choice, abort) or answers from state held by PayliteMiuraController. The init
 * block sets up the shared MiuraController with context, terminal id, currency code and logging
 * before anything connects. start registers on the event bus, installs payliteController as the
 * controller listener and connects with this as the Bluetooth listener; stop undoes each step.
 * Connection callbacks set cardStatusPending, which isConnected reports, and a disconnect during a
 * transaction reverses the EMV charge.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController.EmvReversalReason
import com.midavo.mobile.aprivapay.cardreader.IReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.LoggerHelper
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.bluetooth.BluetoothConnectionListener
import com.midavo.mobile.miura.command.Abort
import com.midavo.mobile.miura.command.ContinueTransaction
import com.midavo.mobile.miura.command.GetMenuOption
import com.midavo.mobile.miura.command.OnlinePin
import com.midavo.mobile.miura.command.StartContactlessTransaction
import com.midavo.mobile.miura.command.StartTransaction
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.squareup.otto.Subscribe
import java.text.DecimalFormat
import java.util.Date

internal class MiuraManager : IReaderFlowController, BluetoothConnectionListener {

    companion object

    private val payliteController = PayliteMiuraController()

    init {
        MiuraController.context = Application.instance
        if (BrandUtil.isInteracSupported()) {
            // Only for Interac-capable brands, the value of User.getMid() is hex-encoded from
            // ASCII; a null value is replaced by an empty string first.
            MiuraController.terminalId = HexUtil.asciiToHexString(User.getMid().orEmpty())
        }

        // The numeric currency code is padded to four digits, e.g. 840 becomes "0840".
        val currencyCode = DecimalFormat("0000").format(User.currencyUnit.numericCode)!!
        MiuraController.currencyCode = currencyCode
        MiuraController.instance.logger = MiuraLogConverter()
        MiuraController.instance.errorLogDirectory = LoggerHelper.getLogDirectory()
    }

    @Synchronized
    override fun start() {
        if (payliteController.initializing) {
            Logger.q("Miura", "Miura manager already started")
        } else {
            payliteController.initializing = true
            BusProvider.bus.register(this)
            MiuraController.instance.listener = payliteController
            try {
                // If connect throws, the error status is posted but initializing stays true, so
                // later start calls are ignored until stop runs.
                MiuraController.instance.connect(this, GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress())
            } catch (e: Throwable) {
                Logger.l(e)
                ReaderStatusEvent.post(ReaderStatusEvent.ReaderStatus.ERROR)
            }
        }

    }

    @Synchronized
    override fun stop() {
        if (payliteController.initializing) {
            payliteController.initializing = false
            // Undoes start in reverse: reader state is reset and the bus subscription dropped,
            // then the link is closed and the controller listener cleared.
            payliteController.resetState()
            payliteController.cardStatusPending = false
            BusProvider.bus.unregister(this)
            with(MiuraController.instance) {
                disconnect()
                listener = null
            }
            ReaderStatusEvent.post(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
        } else {
            Logger.q("Miura", "Miura manager already stopped")
        }
    }

    @Subscribe
    fun saleStateChanged(re: SaleStateTransitionEvent?) {
        // Redraws the reader's display on every sale state change while the bus registration made
        // in start is active.
        MiuraDisplayHelper.updateDisplay(payliteController.cardPresent)
    }


    //====================
    // IReaderFlowController Overrides
    //====================


    override fun setCardLanguage(cardLanguage: String) {
        // Only a different language changes the locale and recreates the current activity. Either
        // way the flow re-enters its current state, so screens are redrawn in the chosen language.
        if (cardLanguage != Application.localeUtils.getCurrentLanguage()) {
            Application.localeUtils.setLocale(Application.instance, java.util.Locale(cardLanguage))
            Application.instance.currentActivity?.recreate()
        }
        SaleFlowController.instance.let { it.transitionTo(it.currentState) }
    }

    override fun getAidLabels(): ArrayList<String?> {
        // Each AID candidate is a pair: the second item is the label shown here, and the first is
        // the AID that selectAid sends. Null candidates give an empty list. On the JVM
        // mutableListOf builds a java.util.ArrayList, so the cast succeeds.
        val aidLabels = mutableListOf<String?>()
        payliteController.aidCandidates?.forEach {
            aidLabels.add(it.second)
        }
        return aidLabels as ArrayList<String?>
    }

    override fun isAidSelectionPending(): Boolean {
        return payliteController.pinSupported
    }

    override fun confirmAccountSelection() {
        // Only an Interac transaction on the EMV charge confirmation screen gets a
        // checking/savings menu on the reader. In every other case the transaction continues with
        // no extra TLV data.
        if (payliteController.isInteracTransaction() && SaleFlowController.instance.currentState == State.EMV_CHARGE_CONFIRMATION) {
            val options = mutableListOf<String>()
            with(Application.instance) {
                options.add(this.getString(R.string.account_selection_checking))
                options.add(this.getString(R.string.account_selection_savings))
            }
            MiuraController.instance.sendCommand(GetMenuOption(GetMenuOption.Menu.InteracAccountSelection("", options)))
        } else {
            MiuraController.instance.sendCommand(ContinueTransaction(null))
        }
    }

    /** The charge confirmed on the EMV confirmation screen (or the reader's Enter key) continues the transaction. */
    override fun initReader() = confirmAccountSelection()

    override fun supportsPin(): Boolean {
        return true
    }

    /** The Miura's session for the best application is a contactless one: a chip is read once inserted (startTransaction). */
    override fun startSession() = startContactlessTransaction()

    override fun startContactlessTransaction() {
        CardReaderFlowController.instance.logTapEvent(payliteController.hardwareType.name)
        val total = SaleRevisionManager.manager.currentSale().calculateGrandTotal()
        val transDate = Date()
        // A tap during REFUND_DEBIT marks payliteController as a refund; this method only sets the
        // flag and never clears it.
        if (SaleFlowController.instance.currentState == State.REFUND_DEBIT) {
            payliteController.refund = true
        }
        MiuraController.instance.sendCommand(StartContactlessTransaction(total.amount, transDate, null))
    }

    override fun selectAid(aid: Int, listener: CardReaderFlowController.OnAidSelectionRetry) {
        // aid is an index into aidCandidates, and that candidate's first item goes into tag 9F06.
        // With no candidates an empty TLV map is sent. The retry listener is stored on
        // payliteController.
        payliteController.aidSelectionRetry = listener
        val selectedAid = TlvMap().apply {
            payliteController.aidCandidates?.let {
                this.put(TlvTag.EMV_9F06, it[aid].first)
            }
        }
        MiuraController.instance.sendCommand(ContinueTransaction(selectedAid.toString()))
    }

    override fun isTransactionInProgress(): Boolean {
        return payliteController.cardPresent
    }

    override fun setCancelCallback(listener: (Any?) -> Unit) {
        // The callback runs at once with null; nothing is stored for later.
        listener.invoke(null)
    }

    override fun readerConnected() {
        payliteController.cardStatusPending = true
        ReaderStatusEvent.post(ReaderStatusEvent.ReaderStatus.NOT_READY)
    }

    override fun readerDisconnected() {
        payliteController.cardStatusPending = false
        ReaderStatusEvent.post(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
        CardReaderFlowController.instance.let { reader ->
            if (reader.isTransactionInProgress()) {
                Logger.l(Exception("Reader disconnected while a transaction was in progess!"))
                val errortext = Application.instance.getString(R.string.Card_Reader_Not_Connected)
                reader.reverseEmvCharge(EmvReversalReason.TransactionCancelled, errortext)
            }
        }
    }

    override fun updateDisplay(sale: Sale) {
        MiuraDisplayHelper.updateDisplay(payliteController.cardPresent)
    }

    override fun cancelPin() {
        payliteController.resetState()
    }

    override fun setPinCancelCallback(listener: (() -> Unit)) {
        payliteController.closeTipSelection(listener)
    }

    override fun startTransaction() {
        CardReaderFlowController.instance.logDipEvent(payliteController.hardwareType.name)
        val total = SaleRevisionManager.manager.currentSale().calculateGrandTotal()
        val transDate = Date()
        // The flow moves to EMV_READ_CARD before the command goes out, so the screen is already
        // waiting when the reader replies.
        SaleFlowController.instance.transitionTo(State.EMV_READ_CARD)
        MiuraController.instance.sendCommand(StartTransaction(total.amount, transDate))
    }

    override fun isPinActive(): Boolean {
        return payliteController.contactlessSupported
    }

    override fun sendTipMenu() {
        val subtotal = SaleRevisionManager.manager.currentSale().subtotal
        // Tip amounts are computed from the subtotal, not the grand total. The rounded-tips
        // setting is passed both to this calculation and to the reader menu.
        val tipValues = TipCalcUtil.calculateTipStrings(subtotal.amount, subtotal.currencyUnit, User.isRoundedTipsEnabled()) as Map<Int, String>
        val menu = GetMenuOption.Menu.TipSelection(BrandUtil.getReaderTipMenuTitle(), BrandUtil.getReaderTipOtherOption(), tipValues, User.isRoundedTipsEnabled())
        MiuraController.instance.sendCommand(GetMenuOption(menu))
    }

    override fun isConnected(): Boolean {
        return payliteController.cardStatusPending
    }

    override fun processSwipe() {
        val manager = SaleRevisionManager.manager
        val currentSale = manager.currentSale()
        // The first payment must be a SwipedCardPayment, or this cast throws.
        val swipe = currentSale.firstPayment as SwipedCardPayment
        val encryptedCard = swipe.encryptedCardData.getMaskedPan()
        val encryptedCardData = swipe.encryptedCardData.getEncryptedCardData()
        val maskedPan = CardUtils.maskCardNumber(encryptedCard)
        // With no encrypted track data, the swipe is recorded as a bad swipe in a new sale
        // revision and the sale fails. Otherwise the flow waits for a PIN while the reader gets an
        // OnlinePin request for the grand total.
        if (TextUtils.isEmpty(encryptedCardData)) {
            val error = Application.instance.getString(R.string.Bad_Swipe)
            swipe.pinError = error
            manager.pushRevision(currentSale)
            SaleFlowController.instance.transitionTo(State.SALE_FAILED)
        } else {
            SaleFlowController.instance.transitionTo(State.MSR_WAITING_FOR_PIN)
            MiuraController.instance.sendCommand(OnlinePin(currentSale.calculateGrandTotal().amount, maskedPan, encryptedCardData!!))
        }
    }

    override fun abortTransaction() {
        MiuraController.instance.sendCommand(Abort())
    }

    override fun sendTlv(tlv: String) {
        MiuraController.instance.sendCommand(ContinueTransaction(tlv))
    }
}
