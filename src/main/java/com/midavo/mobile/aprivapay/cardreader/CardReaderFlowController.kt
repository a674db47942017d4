/*
 * Keeps one card reader manager at a time and ties it to the sale flow. It chooses the manager by
 * reader type, runs a small reader state machine (NO_SESSION, CHECK_CARD, ACTIVE_SESSION,
 * PAUSED_SESSION) and passes sale, tip, EMV and abort requests to that manager. Sale state changes
 * arrive over the event bus and decide whether the reader should be active; refreshReaderState
 * then moves the state and posts reader visibility. Entering ACTIVE_SESSION hands the current sale
 * to the reader and starts a timer that ends an idle session. An atomic flag marks a transaction
 * in progress: startTransaction checks it to block overlapping requests, and aborts and reversals
 * clear it.
 */
package com.midavo.mobile.aprivapay.cardreader

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.bbpos.BBPosManager
import com.midavo.mobile.aprivapay.cardreader.gardazo.GardaZoManager
import com.midavo.mobile.aprivapay.cardreader.ingenico.IngenicoManager
import com.midavo.mobile.aprivapay.cardreader.miura.MiuraManager
import com.midavo.mobile.aprivapay.cardreader.pax.PaxManager
import com.midavo.mobile.aprivapay.cardreader.rambler.RamblerManager
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.eventbus.ReaderVisibilityEvent
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent
import com.midavo.mobile.aprivapay.eventbus.SaleUpdateEvent
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so the companion's instance is the only one; building it registers
 * on the bus and connects the preferred reader.
 */
class CardReaderFlowController private constructor() {

    /**
     * The chosen value's name is stored on the EMV payment as its reversal reason; NoEMVApps also
     * marks the sale as reversed.
     */
    enum class EmvReversalReason {CardDecline, TransactionCancelled, CardRemoved, ChipError, NoEMVApps}

    /**
     * Null when no reader type is set or the Bluetooth permission is missing; every call passed on
     * to it does nothing while it is null.
     */
    private var controller: IReaderFlowController? = null
    /**
     * Only stored and exposed through isTapEnabled; changing it does nothing more than trigger a
     * state refresh.
     */
    private var tapEnabled = false
    /**
     * Set from the sale flow's target state in saleStateChanged; it decides between CHECK_CARD and
     * PAUSED_SESSION and whether the reader is shown.
     */
    private var readerActive = false
    /**
     * Starts true and is recomputed on each sale transition; while a session is active and the
     * reader is active, a true value makes refreshReaderState end the session.
     */
    private var paymentSelectionPending = true

    /**
     * Reset when ACTIVE_SESSION starts and on every refresh during it, so each refresh pushes the
     * idle timeout back.
     */
    private var sessionStartTime: Long = 0
    private var sessionTimer: Timer? = null
    private var readerState = ReaderState.NO_SESSION

    /** The hardware model of the reader that last read a card, as the reader reports it. */
    var hardwareName: String? = null
    /**
     * Atomic because the session timer reads it on its own thread while the sale flow sets it.
     */
    private val transactionFlag = AtomicBoolean(false)

    // sound objects and config
    private var soundPool: SoundPool? = SoundPool.Builder()
        .setMaxStreams(1)
        .setAudioAttributes(
            AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build())
        .build()
    /**
     * Stays null until init loads the sound; while it is null, playing that sound is skipped.
     */
    private var successSoundId: Int?= null
    private var failureSoundId: Int?= null

    /**
     * The new state is recorded even without a controller. The old timer is cancelled on every
     * transition, so at most one idle timer runs at a time.
     */
    private fun transitionTo(newState: ReaderState) {
        Logger.debug("SaleCardReader STATE: ", newState.name)
        readerState = newState
        sessionTimer?.cancel()
        sessionTimer = null

        if(controller != null) {
            when (readerState) {
                // Puts the reader into listening for a card.
                ReaderState.CHECK_CARD -> controller?.start()
                ReaderState.ACTIVE_SESSION -> {
                    // readers that read only once a sale is handed to them (PAX, Ingenico) start here
                    controller?.startSale(SaleRevisionManager.manager.currentSale())
                    // The timer first fires after 1 s and then every second. Example: a session
                    // starting at t=0 with no transaction ends at the first tick after 60 s, so
                    // around t=61 s. While a transaction is in progress it keeps waiting.
                    sessionStartTime = System.currentTimeMillis()
                    sessionTimer = Timer()
                    // ends the session after one minute without a transaction in progress
                    sessionTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            val diff = System.currentTimeMillis() - sessionStartTime
                            // Runs on the Timer thread; scheduleSessionEnd hands the teardown to
                            // the main thread, and the transition there cancels this timer.
                            if(!isTransactionInProgress() && diff > 60000L) { scheduleSessionEnd() }
                        }
                    },
                    1000L,
                        1000L)
                }
                else -> { /* do nothing */ }
            }
        }

    }

    /**
     * Works out the reader state from readerActive. The session end is handed to
     * Application.runOnMainThread, so the when below may still find ACTIVE_SESSION and only reset
     * its start time.
     */
    private fun refreshReaderState() {
        if(isSessionActive() && readerActive && paymentSelectionPending) { scheduleSessionEnd() }

        when (readerState) {
            // ACTIVE_SESSION is never left here because readerActive is false; only the
            // session-end paths leave it.
            ReaderState.CHECK_CARD -> if(!readerActive) { transitionTo(ReaderState.PAUSED_SESSION) }
            ReaderState.PAUSED_SESSION, ReaderState.NO_SESSION -> if(readerActive) { transitionTo(ReaderState.CHECK_CARD) }
            ReaderState.ACTIVE_SESSION -> sessionStartTime = System.currentTimeMillis()
        }

        // Visibility is posted on every refresh, even when the state did not change.
        if(!readerActive) { ReaderVisibilityEvent.post(ReaderVisibilityEvent.ReaderVisibility.HIDDEN)
        } else { ReaderVisibilityEvent.post(ReaderVisibilityEvent.ReaderVisibility.VISIBLE) }
    }

    /**
     * Each ready check needs both the right manager type and a connected reader.
     */
    fun isIngenicoReady(): Boolean {
        return controller is IngenicoManager && isReaderConnected
    }

    fun isMiuraReady(): Boolean {
        return controller is MiuraManager && isReaderConnected
    }

    /**
     * Only an Ingenico manager is asked about a card in the field; all other readers give false.
     */
    fun isIngenicoCardInField(): Boolean {
        return if(controller is IngenicoManager) { (controller as IngenicoManager).isCardInField() } else { false }
    }

    fun isPaxReady(): Boolean{
        return controller is PaxManager && isReaderConnected
    }

    fun isReaderInUse(): Boolean {
        return controller?.isReaderInUse ?: false
    }

    /** Whether the reader in use reads swiped cards only (no chip or tap). */
    fun isSwipeOnly(): Boolean {
        return controller?.isSwipeOnly ?: false
    }

    fun isSessionActive(): Boolean {
        return readerState == ReaderState.ACTIVE_SESSION
    }

    fun isSessionPaused(): Boolean {
        return readerState == ReaderState.PAUSED_SESSION
    }

    /**
     * Counts four manager types; BBPos and Rambler readers are not recognized.
     */
    fun isRecognizedReader(): Boolean {
        return controller is MiuraManager || controller is GardaZoManager
                || controller is PaxManager || controller is IngenicoManager
    }

    /**
     * A ready Miura or the device flag counts without a card present; Ingenico also needs a card
     * in the field.
     */
    fun isCardInputAvailable(): Boolean {
        return ((isMiuraReady() || User.isE600OrE800Device)
                || (isIngenicoReady() && isIngenicoCardInField()))
    }

    fun isTransactionInProgress(): Boolean {
        return transactionFlag.get()
    }

    fun isBluetoothReader(): Boolean {
        return controller is MiuraManager
                || controller is BBPosManager
                || controller is RamblerManager
    }

    /**
     * The analytics event name depends on the sale flow state; any other state logs nothing.
     */
    fun logDipEvent(readerName: String?) {
        val bundle = Bundle()
        bundle.putString("Reader_Name", readerName)
        when (SaleFlowController.instance.currentState) {
            SaleFlowStates.State.SALE_HOME -> {
                FirebaseSanitizer.instance.logEvent("Dip_Start_Transaction", bundle)
            }
            SaleFlowStates.State.PAYMENT_SELECTION -> {
                FirebaseSanitizer.instance.logEvent("Payment_Selection_Dip", bundle)
            }
            SaleFlowStates.State.REFUND_DEBIT -> {
                FirebaseSanitizer.instance.logEvent("CP_Refund_Dip", bundle)
            }
            else -> { /* Do nothing */ }
        }
    }

    /**
     * The stored-value check comes first, so a gift card swipe during a stored-value flow is
     * logged as that whatever the current state.
     */
    fun logSwipeEvent(readerName: String?) {
        val bundle = Bundle()
        bundle.putString("Reader_Name", readerName)
        val saleFlow = SaleFlowController.instance
        when {
            saleFlow.isStoredValueFlow() -> {
                FirebaseSanitizer.instance.logEvent("Inventory_Swipe_Gift_Card", bundle)
            }
            saleFlow.currentState == SaleFlowStates.State.SALE_HOME -> {
                FirebaseSanitizer.instance.logEvent("Swipe_Start_Transaction", bundle)
            }
            saleFlow.currentState == SaleFlowStates.State.PAYMENT_SELECTION -> {
                FirebaseSanitizer.instance.logEvent("Payment_Selection_Swipe", bundle)
            }
            saleFlow.currentState == SaleFlowStates.State.GIFT_REDEMPTION -> {
                FirebaseSanitizer.instance.logEvent("Gift_Payment_Swipe", bundle)
            }
            saleFlow.currentState == SaleFlowStates.State.GIFT_BALANCE_HOME -> {
                FirebaseSanitizer.instance.logEvent("Gift_Balance_Swipe", bundle)
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * Tap events are logged only during payment selection and debit refunds.
     */
    fun logTapEvent(readerName: String?) {
        val bundle = Bundle()
        bundle.putString("Reader_Name", readerName)
        when (SaleFlowController.instance.currentState) {
            SaleFlowStates.State.PAYMENT_SELECTION -> {
                FirebaseSanitizer.instance.logEvent("Payment_Selection_Tap", bundle)
            }
            SaleFlowStates.State.REFUND_DEBIT -> {
                FirebaseSanitizer.instance.logEvent("CP_Refund_Tap", bundle)
            }
            else -> { /* Do nothing */ }
        }
    }

    /**
     * Refreshes the state right away, which also posts visibility again.
     */
    fun disableTap() {
        tapEnabled = false
        refreshReaderState()
    }

    fun enableTap() {
        tapEnabled = true
        refreshReaderState()
    }

    /** The tip prompt on the reader is abandoned without a tip; [onSkipped] then moves the sale on. */
    fun skipTip(onSkipped: () -> Unit) {
        controller?.abortTransaction()
        onSkipped()
    }

    fun setCardLanguage(cardLanguage: String) {
        controller?.setCardLanguage(cardLanguage)
    }

    /**
     * Throws during an active session; callers must first end it with abortSession or
     * scheduleSessionEnd.
     */
    fun pauseSession() {
        if (readerState == ReaderState.ACTIVE_SESSION) {
            throw IllegalStateException("Can not pause controller while session is active")
        }

        transitionTo(ReaderState.PAUSED_SESSION)
    }

    /**
     * Plays once at near-full volume, priority 0, no loop, normal rate.
     */
    fun playFailureSound() {
        failureSoundId?.let {
            soundPool?.play(it,0.99f,0.99f,0,0,1.0f)
        }
    }

    fun playSuccessSound() {
        successSoundId?.let{
            soundPool?.play(it,0.99f,0.99f,0,0,1.0f)
        }
    }

    /**
     * Safe to reach from the timer thread. The flag clears at once, but the reader abort and the
     * state change run on the main thread, and only if the session is still active when checked
     * here.
     */
    fun scheduleSessionEnd() {
        setTransactionInProgress(false)
        if (readerState == ReaderState.ACTIVE_SESSION) {
            Application.runOnMainThread {
                abortReader()
                transitionTo(ReaderState.PAUSED_SESSION)
                refreshReaderState()
            }
        }
    }

    /**
     * Same teardown as scheduleSessionEnd, but run at once on the caller's thread.
     */
    fun abortSession() {
        setTransactionInProgress(false)
        if (readerState == ReaderState.ACTIVE_SESSION) {
            abortReader()
            transitionTo(ReaderState.PAUSED_SESSION)
            refreshReaderState()
        }
    }

    fun refreshState() {
        refreshReaderState()
    }

    fun setStatusListener(listener: (String) -> Unit) {
        controller?.setStatusListener(listener)
    }

    fun retryAidSelection(index: Int, listener: OnAidSelectionRetry) {
        controller?.retryAidSelection(index, listener)
    }

    /**
     * For a demo user the reader is skipped and the sale flow goes straight to EMV post
     * processing.
     */
    fun postEmvData(tlv: String) {
        if(User.isDemoUser) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
        } else { controller?.sendOnlineResult(tlv) }
    }

    /**
     * Clears the flag before asking the reader to abort, so a new transaction can start even if
     * the abort is slow.
     */
    fun cancelTransaction() {
        setTransactionInProgress(false)
        controller?.abortTransaction()
    }

    /**
     * stopReader comes first, so the old manager is stopped and the state is NO_SESSION before it
     * is replaced.
     */
    fun connectReader(type: ReaderType?) {
        stopReader()

        // stop the controller before acquiring a new one if changing readers
        if(type == null || !isBluetoothAllowedFor(type)) {
            controller = null
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
        } else { controller = when (type) {
            ReaderType.WALKER, ReaderType.BBPOS_BT -> BBPosManager()
            ReaderType.GARDAZO -> GardaZoManager()
            ReaderType.MIURA -> MiuraManager()
            ReaderType.PAX -> PaxManager()
            ReaderType.INGENICO -> IngenicoManager()
            ReaderType.RAMBLER -> RamblerManager()
        }

        // Only runs when a manager was created; with readerActive set it moves to CHECK_CARD and
        // starts the new reader.
        refreshReaderState()}

    }

    fun setTransactionInProgress(inUse: Boolean) {
        transactionFlag.set(inUse)
    }

    fun startActiveSession() {
        transitionTo(ReaderState.ACTIVE_SESSION)
    }

    /**
     * A second request while the flag is set is dropped with a non-fatal log. requiresBestApp
     * picks startSession over startTransaction.
     */
    fun startTransaction(requiresBestApp: Boolean) {
        if (isTransactionInProgress()) {
            Logger.logNonFatal(Throwable("CardReaderFlowController: Transaction is already in progress! Dropping request.."), false)
            return
        }

        setTransactionInProgress(true)
        if (requiresBestApp) { controller?.startSession() }
        else { controller?.startTransaction() }
    }

    /**
     * A refund not in progress is logged but still reversed. The next step depends on the refund's
     * approval: approved goes to WEB_EMV_REVERSE, otherwise EMV_CHARGE_FAILED.
     */
    fun reverseEmvRefund(reversalReason: EmvReversalReason, overridingReferenceNum: String?) {
        if (!isTransactionInProgress()) {
            Logger.logNonFatal(Throwable("CardReaderFlowController: Cancelled EMV refund while an EMV refund was not in progress"), true)
        }

        abortReader()

        // Take current refund and sale, update the sale and push revision
        val currentRefund = RefundRevisionManager.instance.getCurrentRefund()
        val saleRevisionManager = SaleRevisionManager.manager
        val currentSale = saleRevisionManager.currentSale()
        val payment = currentSale.firstPayment as EmvCardPayment?
        payment?.reversalReason = reversalReason.toString()

        // The sale's reference number is replaced only by a non-empty value.
        if (!TextUtils.isEmpty(overridingReferenceNum)) { currentSale.referenceNumber = overridingReferenceNum }
        if (reversalReason == EmvReversalReason.NoEMVApps) { currentSale.isReversed = true }
        saleRevisionManager.pushRevision(currentSale)

        // The Sale now contains the emv transaction for both reversal reason and referenceNumber
        if (currentRefund.isApproved) {
            // attempt the reversal
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_REVERSE)
        } else { SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED) }
    }

    fun resetGardaZoReader() {
        if(controller is GardaZoManager) {
            (controller as GardaZoManager).resumeTransaction()
        }
    }

    /**
     * Order: store the reason on an EMV first payment, abort the reader session, abort the
     * reader's transaction, mark the sale reversed for NoEMVApps, push the revision, then choose
     * the next sale state.
     */
    fun reverseEmvCharge(reversalReason: EmvReversalReason, overridingReferenceNum: String? = null) {
        // Take current revision and sale, update both and push revision
        val saleRevisionManager = SaleRevisionManager.manager
        val currentSale = saleRevisionManager.currentSale()
        if (!isTransactionInProgress()) {
            Logger.logNonFatal(Throwable("CardReaderFlowController: Cancelled EMV transaction while an EMV transaction was not in progress"), true)
        }

        val payment = currentSale.firstPayment
        if (payment is EmvCardPayment) {
            payment.reversalReason = reversalReason.toString()
            currentSale.setPayment(payment)

            // override the last EMV reference number, may be null
            if (!TextUtils.isEmpty(overridingReferenceNum)) {
                currentSale.referenceNumber = overridingReferenceNum
            }
        }

        abortReader()

        // Not sent to a ready Ingenico reader; every other reader gets the abort.
        if (!isIngenicoReady()) { controller?.abortTransaction() }
        if (reversalReason == EmvReversalReason.NoEMVApps) { currentSale.isReversed = true }
        saleRevisionManager.pushRevision(currentSale)

        // currentSale now contains the emv transaction with reference number and reversal reason
        if (currentSale.isManualEntry || (currentSale.firstPayment != null && currentSale.firstPayment !is EmvCardPayment)) {
            return
        }

        if (currentSale.isApproved) {
            // attempt reversal
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_REVERSE)
        } else SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
    }

    fun resetReader() {
        controller?.resetReader()
    }

    fun isAwaitingCard(): Boolean {
        return controller != null && controller?.isAwaitingCard ?: false
    }

    fun setCancelListener(listener: () -> Unit) {
        controller?.setCancelListener(listener)
    }

    fun isReaderReady(): Boolean {
        return controller != null && controller?.isReaderReady ?: false
    }

    fun resetPax() {
        if(controller is PaxManager) {
            (controller as PaxManager).resetQ20()
        }
    }

    /**
     * Elvis binds tighter than &&, so this is true only when a manager is awaiting a card and is
     * one of the four recognized types.
     */
    fun isAwaitingCardOnSupported(): Boolean {
        return controller?.isAwaitingCard ?: false && isRecognizedReader()
    }

    fun initReader() {
        controller?.initReader()
    }

    /**
     * Moving to NO_SESSION also cancels any idle timer.
     */
    fun stopReader() {
        controller?.stop()
        transitionTo(ReaderState.NO_SESSION)
    }

    fun restartPax() {
        if(controller is PaxManager) {
            (controller as PaxManager).onQ20Ready()
        }
    }

    fun cancelPax() {
        if(controller is PaxManager) {
            (controller as PaxManager).showSignatureScreen()
        }
    }

    fun clearReader() {
        controller?.resetCard()
    }

    /**
     * Clears the flag along with the reader session, so every caller also ends the transaction
     * mark.
     */
    fun abortReader() {
        setTransactionInProgress(false)
        controller?.clearSession()
    }

    fun getReaderDetails(): List<String>? {
        return controller?.getAidNames()
    }

    /**
     * Builds a separate BBPos manager just to attach the log listener; the current controller is
     * not changed.
     */
    fun scanBbposDevices(listener: (String) -> Unit) {
        BBPosManager().setLogListener(listener)
    }

    /**
     * The reader's own session state, separate from the sale flow states.
     */
    private enum class ReaderState {
        NO_SESSION,
        CHECK_CARD,
        ACTIVE_SESSION,
        PAUSED_SESSION
    }

    /**
     * Passed through to the reader with the AID index to retry.
     */
    interface OnAidSelectionRetry {
        fun retry()
    }

    /**
     * Sounds load first, then the bus registration so sale events reach this object, then the
     * preferred reader connects.
     */
    init {
        soundPool?.let {
            successSoundId = it.load(Application.instance,R.raw.success_alert,1)
            failureSoundId = it.load(Application.instance, R.raw.failure_alert,1)
        }

        BusProvider.getBus().register(this)
         connectReader(GlobalSettings.getInstance().getPreferredReaderType())
    }

    /**
     * Created eagerly when the class loads; getInstance gives Java callers the same object.
     */
    companion object {
        @JvmField
        val instance = CardReaderFlowController()

        @JvmStatic
        fun getInstance(): CardReaderFlowController = instance
    }

    @Subscribe
    fun onSaleUpdateEvent(saleUpdateEvent: SaleUpdateEvent) {
        // Every updated sale is passed to the reader manager, if one is set.
        controller?.onSaleChanged(saleUpdateEvent.sale)
    }

    /**
     * Returning to SALE_HOME clears the sale flow. Reader-driven states make the reader active;
     * TIP does so only for a ready Miura.
     */
    @Subscribe
    fun saleStateChanged(stateTransitionEvent: SaleStateTransitionEvent) {
        if(stateTransitionEvent.to === SaleFlowStates.State.SALE_HOME) {
            SaleFlowController.instance.clear()
        }

        readerActive = when(stateTransitionEvent.to) {
            SaleFlowStates.State.SALE_HOME,
            SaleFlowStates.State.PAYMENT_SELECTION,
            SaleFlowStates.State.REFUND_DEBIT,
            SaleFlowStates.State.GIFT_REDEMPTION,
            SaleFlowStates.State.GIFT_LOAD_HOME,
            SaleFlowStates.State.GIFT_BALANCE_HOME -> true
            SaleFlowStates.State.TIP -> isMiuraReady()
            else -> false
        }

        // A sale dropped during the reader's transaction (its payment cancelled): the reader's transaction ends too
        if (stateTransitionEvent.to === SaleFlowStates.State.SALE_HOME && isTransactionInProgress()) {
            cancelTransaction()
            abortSession()
        }

        // Example: leaving PAYMENT_SELECTION for TIP with a ready Miura awaiting a card sets this
        // true, and because TIP keeps the reader active, the refresh below ends an active session.
        paymentSelectionPending = (isAwaitingCardOnSupported()) && (stateTransitionEvent.from === SaleFlowStates.State.PAYMENT_SELECTION)
        refreshReaderState()
    }

    /**
     * USB readiness is the same as Miura readiness.
     */
    val isUsbReady: Boolean
        get() = isMiuraReady()

    val isGardaZoReady: Boolean
        get() = controller is GardaZoManager && isReaderConnected

    fun getReaderActive(): Boolean { return readerActive }

    /**
     * PAX and Rambler need no check; below Android 12 (S) no runtime permission is needed;
     * otherwise BLUETOOTH_CONNECT must be granted.
     */
    private fun isBluetoothAllowedFor(type: ReaderType): Boolean {
        return (type === ReaderType.PAX ||
                type === ReaderType.RAMBLER ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(
                    Application.instance, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * False when no manager is set, as with the connected check below.
     */
    val isReaderBusy: Boolean
        get() = controller?.isReaderBusy() ?: false

    val isReaderConnected: Boolean
        get() = controller?.isConnected() ?: false

    val isTapEnabled: Boolean
        get() = tapEnabled
}
