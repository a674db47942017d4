/*
 * Connects a Miura card reader to the app's sale flow. It takes the reader's initialization
 * results, its unprompted card, key and device events, and its EMV, contactless, PIN, menu and
 * number-entry callbacks, and turns each one into sale revisions and sale-flow state changes. A
 * card event reaches handleChipCardDetected or handleSwipe. A chip transaction then passes through
 * AID filtering and selection and onTRMDecisionRequired, and ends in onReceivedArqc, onReceivedAac
 * or onReceivedTc. Each of these reads the current sale from SaleRevisionManager, updates its
 * first payment and pushes a new revision. Flags such as refund, visaAid, cardPresent and
 * aidCandidates carry state between these callbacks during one transaction, and resetState clears
 * them; errors at any stage end in a reversal or a failed-sale state.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray

import androidx.fragment.app.FragmentActivity

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EncryptedCardData
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.sale.flowcontrol.sendAbort
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.CardBinUtil
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.TlvUtils
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.MiuraCardReaderController.HardwareType
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.BatteryStatus
import com.midavo.mobile.miura.command.CardStatus
import com.midavo.mobile.miura.command.ContinueTransaction
import com.midavo.mobile.miura.command.GetConfiguration
import com.midavo.mobile.miura.command.GetContactlessHashValues
import com.midavo.mobile.miura.command.GetDeviceInfo
import com.midavo.mobile.miura.command.GetEmvHashValues
import com.midavo.mobile.miura.command.GetMenuOption
import com.midavo.mobile.miura.command.GetNumericData
import com.midavo.mobile.miura.command.OnlinePin
import com.midavo.mobile.miura.command.P2peStatus
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.StartContactlessTransaction
import com.midavo.mobile.miura.command.SystemClock
import com.midavo.mobile.miura.command.SystemLog
import com.midavo.mobile.miura.helper.MiuraInitialization
import com.midavo.mobile.miura.unsolicited.CardStatusInfo
import com.midavo.mobile.miura.unsolicited.DeviceStatusInfo
import com.midavo.mobile.miura.unsolicited.KeyPressedInfo
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import com.midavo.mobile.miura.util.Track2Util
import com.midavo.mobile.miura.util.TransactionError
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Serves as the listener for both reader messages and MiuraInitialization, and its own coroutine
 * scope runs reader commands away from the caller's thread.
 */
class PayliteMiuraController : MiuraListener(), MiuraInitialization.MiuraInitializationListener, CoroutineScope {
    /**
     * SupervisorJob keeps one failed launched block from cancelling the others.
     * Dispatchers.Default means code inside launch runs off the main thread, so UI work there must
     * switch threads, as the gift-tender dialog does with withMain.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    /**
     * Set when the TRM callback finds an Interac AID, or when an ARQC or AAC carries the AID
     * tested in those handlers. Together with refund it makes the payment deferred and attaches
     * interacAccountType; isInteracTransaction reports it.
     */
    private var visaAid = false
    /**
     * True for a debit refund, set through setRefund or when a chip is inserted in the
     * REFUND_DEBIT state. It skips the tip step, sends the ARQC path to INTERAC_EMV_REFUND and
     * makes EMV errors reverse a refund instead of a charge.
     */
    internal var refund = false
    /**
     * Copied from each card status event; it decides whether an inserted chip starts an EMV
     * transaction or falls back to a swipe.
     */
    private var emvCompatible = false
    /**
     * Last reported chip presence; tip handling starts the chip transaction directly only while
     * this is true.
     */
    var cardPresent = false
        private set
    /**
     * Raised when a card status request is sent and cleared after a read error; callers read and
     * set it through isCardStatusPending and setCardStatusPending.
     */
    internal var cardStatusPending = false
    /**
     * True only when the device info reported a Contactless entry; onAbortComplete re-arms a
     * contactless transaction only on such readers.
     */
    var contactlessSupported = false
        private set
    /**
     * Cleared when polling starts and set on every card status event.
     */
    private var cardStatusChanged = false
    /**
     * Gate for onInitializationComplete: results that arrive while this is false are ignored.
     */
    internal var initializing = false
    /**
     * Set only on the non-demo initialization path, from the DUKPT key state: true for PIN or
     * PIN_AND_SRED.
     */
    var pinSupported = false
        private set

    /**
     * Account chosen on the reader's Interac menu: index 0 gives Checking and any other index
     * Savings. It is attached to deferred payments, and resetState does not reset it.
     */
    private var interacAccountType = EmvCardPayment.InteracAccountType.Default
    /**
     * Derived from the device info at initialization; used for analytics event names and as the
     * hardware name for swipes.
     */
    var hardwareType = HardwareType.NONE
        private set

    /**
     * Asks the reader for its card status and redraws the reader display, and is called once
     * initialization ends in a usable state (demo or fully configured). The pending flag is set
     * before the request goes out and stays set until a read error or a caller clears it.
     */
    private fun startCardStatusPolling() {
        cardStatusPending = true
        cardStatusChanged = false
        MiuraController.getInstance().sendCommand(CardStatus(true,
                true, true, true, false))
        MiuraDisplayHelper.updateDisplay(cardPresent)
    }

    /**
     * Aborts the reader's current prompt inside this scope, then calls the listener; the listener
     * runs on a Default dispatcher thread, not the main thread.
     */
    fun closeTipSelection(listener: () -> Unit) {
        launch {
            MiuraController.getInstance().sendAbort()
            listener()
        }
    }

    /**
     * Must be set to true before initialization starts, or onInitializationComplete discards its
     * results.
     */
    fun setInitializing(initializing: Boolean) {
        this.initializing = initializing
    }

    fun isInitializing(): Boolean {
        return initializing
    }

    /**
     * Handles the end of reader initialization. Capability fields are set first. A demo user then
     * skips the configuration checks and goes straight to a battery status and polling. Any other
     * user needs a loaded update configuration. If anything is missing (no DUKPT key, or an OS,
     * MPI, required or brand configuration to install), the update screen opens instead of polling
     * starting.
     */
    override fun onInitializationComplete(
        configs: Map<String, String>?,
        requiredConfigs: Map<String, String>?,
        dukptKeyState: P2peStatus.DukptKeyState?,
        batteryState: BatteryStatus.BatteryState?,
        batteryPercent: Int,
        transactionCounter: String?,
        mpis: Map<String, String>?,
        hardwareInfo: Map<String, String>?) {

        if (!initializing) {
            return
        }

        // Shared by all instances through the companion and read through isUpdateAvailable.
        updateAvailable = !PayliteMiuraUpdater.isDebugBuild(configs)
        contactlessSupported = hardwareInfo != null && hardwareInfo.containsKey("Contactless")
        hardwareType = parseHardwareType(hardwareInfo)
        // The hardware type is parsed again here with the same result as hardwareType, so only
        // M010_PCI5 and M020 turn on the PCI V3 path used by the configuration check below.
        usePciV3 = isPciCapable(parseHardwareType(hardwareInfo))

        if (User.isDemoUser) {
            // Battery thresholds: 5% or less is critical, and a LOW_BATTERY state or 20% or less
            // is low. For example, 15% with a normal state gives LOW_BATTERY, and 4% gives
            // CRITICAL_BATTERY whatever the state.
            if (batteryPercent <= 5) {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY)
            } else if (batteryState == BatteryStatus.BatteryState.LOW_BATTERY || batteryPercent <= 20) {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.LOW_BATTERY)
            } else {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.READY)
            }
            startCardStatusPolling()
            return
        }

        val processor = User.processorName
        // Without a loaded configuration for this processor the reader cannot be used, so the else
        // branch reports an error and polling never starts.
        val configAvailable = PayliteMiuraUpdater.isUpdateConfigurationLoaded(configs, processor, "midavoPayUs", usePciV3)
        if (configAvailable) {
            val os = PayliteMiuraUpdater.getOsToInstall(configs, processor, "midavoPayUs")
            val mpi = PayliteMiuraUpdater.getMpiToInstall(configs, transactionCounter, mpis, processor, "midavoPayUs")
            val requiredConfigsToInstall = PayliteMiuraUpdater.getRequiredConfiguration(configs, requiredConfigs, processor, "midavoPayUs")
            val brandConfigsToInstall = PayliteMiuraUpdater.getInstallConfiguration("midavoPayUs", configs, requiredConfigs, hardwareType)
            // The SRED key counts as present in either SRED state; PIN support is a separate test
            // that also accepts the PIN-only state.
            val isDukptKsnSet = dukptKeyState == P2peStatus.DukptKeyState.PIN_AND_SRED || dukptKeyState == P2peStatus.DukptKeyState.SRED
            pinSupported = dukptKeyState == P2peStatus.DukptKeyState.PIN_AND_SRED || dukptKeyState == P2peStatus.DukptKeyState.PIN

            // Any missing key or pending install sends the user to the update screen; polling
            // starts only when the reader has everything it needs.
            if (!isDukptKsnSet || os != null || mpi != null || !requiredConfigsToInstall.isEmpty() || !brandConfigsToInstall.isEmpty()) {
                MiuraUpdateActivity.launch(0)
            } else {
                if (batteryPercent <= 5) {
                    ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY)
                } else if (batteryState == BatteryStatus.BatteryState.LOW_BATTERY || batteryPercent <= 20) {
                    ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.LOW_BATTERY)
                } else {
                    ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.READY)
                }

                startCardStatusPolling()
            }
        } else {
            SaleFlowController.instance.showReaderError()
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
        }
    }

    /**
     * All initialization error overloads behave alike. When a configuration file is given, the
     * error's enum name (or an empty string for a null error) is logged and the reader status
     * becomes ERROR. With a null file nothing happens.
     */
    override fun onInitializationError(error: BatteryStatus.BatteryStatusError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: GetConfiguration.GetConfigurationError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: GetContactlessHashValues.GetContactlessHashValuesError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: GetDeviceInfo.GetDeviceInfoError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: GetEmvHashValues.GetEmvHashValuesError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: P2peStatus.P2peStatusError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: ResetDevice.ResetDeviceError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: SystemClock.SystemClockError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    override fun onInitializationError(error: SystemLog.SystemLogError?, configs: File?) {
        if (configs != null) {
            handleInitializationError(error?.name ?: "", configs)
        }
    }

    /**
     * Reacts to device status the reader sends on its own. Power-on restarts initialization with
     * this object as listener; power-down, reboot and MPI restart reverse any charge in progress;
     * the reader's beeps are matched by the app's sounds.
     */
    override fun onUnsolicitedDeviceStatusChange(status: DeviceStatusInfo?) {
        if (status == null) {
            return
        }

        when (status.status) {
            // The new MiuraInitialization reports back through onInitializationComplete or
            // onInitializationError, and the first acts only while initializing is true.
            DeviceStatusInfo.DeviceStatus.DEVICE_POWERED_ON -> MiuraInitialization().start(this)

            DeviceStatusInfo.DeviceStatus.DEVICE_POWERING_OFF,
            DeviceStatusInfo.DeviceStatus.DEVICE_REBOOTING,
            DeviceStatusInfo.DeviceStatus.MPI_RESTARTING -> {
                val reader = CardReaderFlowController.getInstance()
                if (reader.isTransactionInProgress()) {
                    reader.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                            Application.getInstance().getString(R.string.Chip_Reader_Power_Down))
                }
            }

            DeviceStatusInfo.DeviceStatus.PIN_ENTRY_EVENT_VARIABLE_TEXT_CHECK_DFA102_FOR_SPECIFIC_REASON -> {
                if (CardReaderFlowController.getInstance().isTransactionInProgress()) {
                    val saleFlow = SaleFlowController.instance
                    // The check avoids a repeated transition when the reader sends several
                    // PIN-entry events.
                    if (saleFlow.currentState != SaleFlowStates.State.EMV_WAITING_FOR_PIN) {
                        saleFlow.transitionTo(SaleFlowStates.State.EMV_WAITING_FOR_PIN)
                    }
                }
            }

            DeviceStatusInfo.DeviceStatus.SUCCESS_BEEP -> CardReaderFlowController.getInstance().playSuccessSound()
            DeviceStatusInfo.DeviceStatus.ERROR_BEEP -> CardReaderFlowController.getInstance().playFailureSound()

            // Unknown statuses are logged with the reader's status text; all other statuses are
            // ignored.
            DeviceStatusInfo.DeviceStatus.UNKNOWN -> Logger.logException(Exception("Unknown Miura Device Status Change: ${status.statusText}"))

            else -> {}
        }
    }

    /**
     * Reader keys matter only on the charge confirmation screen. Enter starts the reader through
     * initReader and backspace opens the cancel confirmation; any other key, or any other state,
     * is ignored.
     */
    override fun onUnsolicitedKeyPressed(status: KeyPressedInfo?) {
        val saleFlow = SaleFlowController.instance
        if (saleFlow.currentState == SaleFlowStates.State.EMV_CHARGE_CONFIRMATION) {
            if (status == KeyPressedInfo.CARRIAGE_RETURN) {
                CardReaderFlowController.getInstance().initReader()
            } else if (status == KeyPressedInfo.BACKSPACE) {
                saleFlow.transitionTo(SaleFlowStates.State.EMV_CONFIRM_CANCEL)
            }
        }
    }

    /**
     * The new card state is recorded and the display redrawn before any gating, so cardPresent and
     * emvCompatible stay current even when the event is otherwise ignored.
     */
    override fun onUnsolicitedCardStatusChange(cardStatusInfo: CardStatusInfo) {
        val sale = SaleRevisionManager.manager.currentSale()
        cardStatusChanged = true
        cardPresent = cardStatusInfo.isCardPresent
        emvCompatible = cardStatusInfo.isEmvCompatible
        MiuraDisplayHelper.updateDisplay(cardPresent)
        val reader = CardReaderFlowController.getInstance()
        val saleFlowController = SaleFlowController.instance

        // Card events are acted on only while tapping is enabled and either the session is not
        // paused, or the reader is active outside payment selection.
        if (reader.isTapEnabled && (!reader.isSessionPaused() || (saleFlowController.currentState != SaleFlowStates.State.PAYMENT_SELECTION && reader.getReaderActive()))) {
            // With no card in the slot and no magnetic data, the event counts as a failed swipe
            // and is logged by hardware model.
            if (!cardPresent && !cardStatusInfo.isCardPresent && !cardStatusInfo.isMsrDataAvailable && cardStatusChanged) {
                logHardwareEvent(hardwareType, "%s_Bad_Swipe")
            }

            val total = sale.calculateGrandTotal()
            val saleAmountIsZero = total.isZero
            val belowMinInteracLimit = total.isGreaterThan(User.minInteracLimit)
            val requiresPayment = saleFlowController.isGiftCardFlow()
            // Gift payments always proceed; otherwise a zero total or one above the highest
            // amount (User.minInteracLimit) ignores the card event.
            if (requiresPayment || (!saleAmountIsZero && !belowMinInteracLimit)) {
                // An inserted chip takes priority over magnetic data from the same event.
                if (cardPresent) {
                    handleChipCardDetected()
                } else if (cardStatusInfo.isMsrDataAvailable) {
                    handleSwipe(cardStatusInfo)
                }
            }
        }
    }

    /**
     * Handles a failed or interrupted contactless read. A timeout is first logged to analytics
     * with the reader model. The branches then choose between switching entry mode, aborting
     * quietly, showing the gift-tender failure, or reversing the charge with a message.
     */
    override fun onStartContactlessTransactionError(
        error: StartContactlessTransaction.StartContactlessTransactionError?,
        file: File?
    ) {
        if (error == StartContactlessTransaction.StartContactlessTransactionError.TRANSACTION_TIMED_OUT) {
            val bundle = Bundle()
            bundle.putString("Reader_Name", hardwareType.name)
            FirebaseSanitizer.logEvent("Contactless_Timeout", bundle)
        }

        // When the card is inserted or swiped during a tap, the reader is aborted and the revision
        // holding the contactless payment is replaced. The previous revision is restored and a new
        // one pushed with an empty EMV or swiped payment, which the next card event fills in.
        if (error == StartContactlessTransaction.StartContactlessTransactionError.ABORTED_BY_INSERT) {
            CardReaderFlowController.getInstance().abortReader()

            val manager = SaleRevisionManager.manager
            manager.revertToPrevious()

            val sale = manager.currentSale()
            sale.setPayment(EmvCardPayment())
            manager.pushRevision(sale)
        } else if (error == StartContactlessTransaction.StartContactlessTransactionError.ABORTED_BY_SWIPE) {
            CardReaderFlowController.getInstance().abortReader()

            val manager = SaleRevisionManager.manager
            manager.revertToPrevious()

            val sale = manager.currentSale()
            sale.setPayment(SwipedCardPayment())
            manager.pushRevision(sale)
        } else if (error == StartContactlessTransaction.StartContactlessTransactionError.TRANSACTION_CANCELLED
                && SaleFlowController.instance.currentState == SaleFlowStates.State.PAYMENT_SELECTION
        ) {
            // A cancel while still on payment selection only aborts the reader and clears its
            // display; nothing is reversed.
            launch {
                MiuraController.getInstance().sendAbort()
                MiuraDisplayHelper.clearDisplay()
            }
        } else if (error == StartContactlessTransaction.StartContactlessTransactionError.TRANSACTION_TIMED_OUT && SaleRevisionManager.manager.isPendingSave()) {
            // A timeout while a gift tender is pending save shows the failure dialog on the
            // current activity. The activity lookup waits inside this scope, and the dialog is
            // shown on the main thread.
            launch {
                val activity = Application.getInstance().awaitCurrentActivity() as FragmentActivity
                withMain {
                    val manager = activity.supportFragmentManager
                    SaleFlowDialog.get(manager).showGiftTenderFailed()
                }
            }
        } else {
            // All other cases, including a timeout with no pending save and a cancel outside
            // payment selection, reverse the charge with a message matched to the error; a null
            // error gets the generic message.
            val app = Application.getInstance()
            val errorString = when (error) {
                StartContactlessTransaction.StartContactlessTransactionError.TRANSACTION_CANCELLED -> app.getString(R.string.Canceled)
                StartContactlessTransaction.StartContactlessTransactionError.ABORTED_BY_INSERT -> app.getString(R.string.Aborted_By_Insert)
                StartContactlessTransaction.StartContactlessTransactionError.ABORTED_BY_SWIPE -> app.getString(R.string.Aborted_By_Swipe)
                StartContactlessTransaction.StartContactlessTransactionError.CARD_ASKED_FOR_CHIP -> app.getString(R.string.Card_Asked_For_Chip)
                StartContactlessTransaction.StartContactlessTransactionError.TRANSACTION_TIMED_OUT -> app.getString(R.string.Timed_Out)
                StartContactlessTransaction.StartContactlessTransactionError.HARDWARE_ERROR,
                StartContactlessTransaction.StartContactlessTransactionError.NO_APPLICATIONS -> app.getString(R.string.Insert_Swipe_or_Try_Another_Card)
                StartContactlessTransaction.StartContactlessTransactionError.TRANSACTION_NOT_POSSIBLE -> {
                    // Only the GLOBAL_CANADA brand replaces the not-possible message with the
                    // insert, swipe or try-another-card prompt.
                    if (BrandUtil.getBrand() == BrandUtil.Brand.GLOBAL_CANADA) {
                        app.getString(R.string.Insert_Swipe_or_Try_Another_Card)
                    } else {
                        app.getString(R.string.Transaction_Not_Possible)
                    }
                }

                StartContactlessTransaction.StartContactlessTransactionError.UNKNOWN,
                null -> app.getString(R.string.Error)
            }

            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, errorString)
        }
    }

    /**
     * Called when the reader needs the terminal risk decision. It flags Interac cards and may
     * first switch to the card's language. It then shows the tip or charge confirmation step or,
     * when an AID was chosen from a candidate list, continues the transaction at once.
     */
    override fun onTRMDecisionRequired(tlv: TlvMap?) {
        if (BrandUtil.isInteracSupported() && EmvUtil.containsInteracAid(tlv)) {
            visaAid = true
        }

        // selectCardLanguage returns true only when the card gave no supported language; the flow
        // then goes to language selection and this callback stops. A different supported language
        // changes the app locale and recreates the activity, and processing continues.
        if (BrandUtil.isChangingToCardLocaleSupported() && selectCardLanguage(tlv?.let { TlvUtil.getSupportedLanguage(it) })) {
            return
        }

        // aidCandidates is set by onAidDecisionRequired earlier in the same transaction and
        // cleared by resetState. With candidates present, the confirmation screen is skipped and
        // an empty ContinueTransaction is sent.
        if (aidCandidates == null) {
            val saleFlow = SaleFlowController.instance
            // A refund never goes to the tip step.
            if (saleFlow.isTipPending() && !refund) {
                saleFlow.transitionTo(SaleFlowStates.State.TIP)
            } else {
                saleFlow.transitionTo(SaleFlowStates.State.EMV_CHARGE_CONFIRMATION)
            }

        } else {
            MiuraController.getInstance().sendCommand(ContinueTransaction(null))
        }
    }

    /**
     * Stores the reader's candidate list for the selection screen and, when a retry callback is
     * set, tells it to retry the selection.
     */
    override fun onAidDecisionRequired(aidCandidates: ArrayList<android.util.Pair<String, String>>?) {
        this.aidCandidates = aidCandidates
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_AID_SELECTION)
        aidSelectionRetry?.retry()
    }

    /**
     * Candidate AIDs offered by the reader, each as a pair of strings. The list stays non-null for
     * the rest of the transaction, which is how onTRMDecisionRequired knows a choice was made.
     */
    var aidCandidates: ArrayList<android.util.Pair<String, String>>? = null
        private set
    /**
     * Optional callback notified after each new candidate list; set through setAidSelectionRetry.
     */
    internal var aidSelectionRetry: CardReaderFlowController.OnAidSelectionRetry? = null

    /**
     * Chooses which of the card's AIDs the reader may use, by checking each entry's nested
     * template. Entries with no country tag, a country other than CAN, or no DF62 go to allItems.
     * Canadian entries go to allItems when DF62's low byte is 128, to canadianItems when it is 64,
     * and are dropped otherwise. The general list wins when it is not empty; with neither list
     * usable, the charge is reversed as having no mutually supported application.
     */
    override fun onFilterAidList(aids: SparseArray<TlvMap>, blockedAids: SparseArray<TlvMap>) {
        val allItems = SparseArray<TlvMap>()
        val canadianItems = SparseArray<TlvMap>()

        val aidListCount = aids.size()
        for (index in 0 until aidListCount) {
            val emvMap = aids[index] as TlvMap
            val nestedMap: TlvMap?

            if (emvMap.containsTag(TlvTag.EMV_BF0C)) {
                // BF0C is preferred; tag 73 is read only when BF0C is absent.
                nestedMap = TlvUtils.parseTlv(emvMap.first(TlvTag.EMV_BF0C))
            } else if (emvMap.containsTag("73")) {
                nestedMap = TlvUtils.parseTlv(emvMap.first("73"))
            } else {
                nestedMap = null
            }

            if (nestedMap == null || !nestedMap.containsTag(TlvTag.EMV_5F56)) {
                allItems.append(index, emvMap)
                continue
            }

            // The country tag holds hex-encoded ASCII, so it is decoded before being compared with
            // CAN.
            val countryCode = HexUtil.hexToAsciiString(nestedMap.first(TlvTag.EMV_5F56))
            if (countryCode != "CAN") {
                allItems.append(index, emvMap)
                continue
            }

            if (!nestedMap.containsTag(TlvTag.EMV_DF62)) {
                allItems.append(index, emvMap)
                continue
            }

            val aidMatchStrength = nestedMap.first(TlvTag.EMV_DF62)
            // The hex value is parsed and masked to its low byte: "80" gives 128 and "40" gives
            // 64. Any other value, such as "C0" (192), matches neither branch, and the entry is
            // left out of both lists.
            val matchStrength = aidMatchStrength?.toInt(16)?.and(255)

            if (matchStrength == 128) {
                allItems.append(index, emvMap)
            } else if (matchStrength == 64) {
                canadianItems.append(index, emvMap)
            }
        }

        var filteredAids: SparseArray<TlvMap>? = null

        // If every general entry was filtered out while the reader reported blocked AIDs,
        // Canadian-only entries are not offered either; they are used only when there are no
        // general entries and no blocked AIDs.
        if (allItems.size() == 0 && blockedAids.size() > 0) {
            filteredAids = null
        } else if (allItems.size() > 0) {
            filteredAids = allItems
        } else {
            if (canadianItems.size() > 0) {
                filteredAids = canadianItems
            } else {
                filteredAids = null
            }
        }

        if (filteredAids == null) {
            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                    Application.getInstance().getString(R.string.declined_no_mutually_supported_application_can_be_found))
            return
        }

        // Send the 1-based positions of the allowed AIDs back to the reader.
        val commandData = StringBuilder()
        // Example: allowed entries at keys 0 and 2 give "01" + "03" = "0103". DecimalFormat("00")
        // pads each position to two digits, so key 9 becomes "10".
        val filteredAidSize = filteredAids.size()
        for (index in 0 until filteredAidSize) {
            val indexedString = DecimalFormat("00").format(filteredAids.keyAt(index) + 1)
            commandData.append(indexedString)
        }
        // The position list is wrapped in a C0 TLV and sent as the ContinueTransaction payload.
        val params = TlvMap().apply { put(TlvTag.EMV_C0, commandData.toString()) }

        MiuraController.getInstance().sendCommand(ContinueTransaction(params.toString()))
    }

    /**
     * Handles the card's online authorization request. Reader-only data (encrypted random and
     * public key data, CVM results, PIN block and KSN) is read before removeCustomMiuraTags strips
     * those tags. The cleaned TLV, with a 9F53 entry added, is then stored on the first payment,
     * the revision is pushed, and the flow moves to the online charge or, for refunds, to the
     * Interac refund state.
     */
    override fun onReceivedArqc(tlv: String) {
        val arqc = TlvUtils.parseTlv(tlv)
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        // The current sale's first payment must already be an EMV payment (possibly contactless)
        // stored by the card handlers; any other payment type makes this cast throw.
        val emvPayment = sale.firstPayment as EmvCardPayment
        val encryptedRandomData = arqc.first(TlvTag.MIURA_DFAE02)
        val encryptedPublicKeyData = arqc.first(TlvTag.MIURA_DFAE03)
        val cvmResults = arqc.first(TlvTag.MIURA_DF28)
        val maskedPan = TlvUtil.getMaskedPan(arqc)
        val pinBlock = arqc.first(TlvTag.MIURA_DFAE04)
        // Every "FFFF" in the KSN is removed before it is stored.
        val pinBlockKsn = arqc.first(TlvTag.MIURA_DFAE05)?.replace("FFFF", "")

        val cvmType = parseCvmType(cvmResults, emvPayment is ContactlessCardPayment)
        val aid = arqc.first(TlvTag.EMV_84)
        val isDebit = EmvUtil.isDebitAid(aid)

        // This AID also sets visaAid, so the payment below becomes deferred.
        if (aid == "A0000002771010") {
            visaAid = true
        }

        // The Miura tags are removed only after the values above have been read from them, and
        // before the TLV is turned into a string for storage.
        arqc.removeCustomMiuraTags()
        arqc.put(TlvTag.EMV_9F53, "52")

        val arqcReceived = arqc.toString()
        emvPayment.setDeviceType("Miura")
        emvPayment.setEncoding("ASCIIISOBCD")
        emvPayment.setArqcData(arqcReceived, encryptedRandomData, encryptedPublicKeyData)
        emvPayment.setMaskedPan(maskedPan)
        emvPayment.setDebit(isDebit)
        emvPayment.setPinBlock(pinBlock)
        emvPayment.setPinBlockKsn(pinBlockKsn)
        emvPayment.setCvmType(cvmType)

        if (emvPayment is ContactlessCardPayment) {
            if (arqc.containsTag(TlvTag.MIURA_DF30)) {
                // The first byte (two hex characters) of DF30 is skipped and the rest read as a
                // number: 0 or 2 marks an MSD tap, 1 or 3 an EMV tap, and any other value leaves
                // the type unset.
                val contactlessTypeTlv = arqc.first(TlvTag.MIURA_DF30)?.substring(2)
                if (!contactlessTypeTlv.isNullOrEmpty()) {
                    when (HexUtil.hexToInt(contactlessTypeTlv)) {
                        0, 2 -> emvPayment.setContactlessType(ContactlessCardPayment.ContactlessType.MSD_CONTACTLESS)
                        1, 3 -> emvPayment.setContactlessType(ContactlessCardPayment.ContactlessType.EMV_CONTACTLESS)
                    }
                }
            }
        }

        // Interac and refund payments are deferred and carry the account chosen on the reader's
        // menu.
        if (visaAid || refund) {
            emvPayment.setDeferred(true)
            emvPayment.setInteracAccountType(interacAccountType)
        }

        sale.setPayment(emvPayment)
        manager.pushRevision(sale)
        if (refund) {
            // The flow state chosen here decides whether the host request is a refund or a charge.
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.INTERAC_EMV_REFUND)
        } else {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)
        }
    }

    /**
     * Handles a card decline. The reader is stopped first, and the same reader data as for an ARQC
     * is extracted and stored as AAC data, without the 9F53 entry. The revision is then pushed and
     * the charge reversed as a card decline with the DECLINED message.
     */
    override fun onReceivedAac(tlv: String) {
        val reader = CardReaderFlowController.getInstance()
        reader.abortReader()

        val aac = TlvUtils.parseTlv(tlv)
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        val emvPayment = sale.firstPayment as EmvCardPayment
        val encryptedRandomData = aac.first(TlvTag.MIURA_DFAE02)
        val encryptedPublicKeyData = aac.first(TlvTag.MIURA_DFAE03)
        val maskedPan = TlvUtil.getMaskedPan(aac)
        val aid = aac.first(TlvTag.EMV_84)
        val cvmResults = aac.first(TlvTag.MIURA_DF28)
        val pinBlock = aac.first(TlvTag.MIURA_DFAE04)
        val pinBlockKsn = aac.first(TlvTag.MIURA_DFAE05)?.replace("FFFF", "")
        val cvmType = parseCvmType(cvmResults, emvPayment is ContactlessCardPayment)
        val isDebit = EmvUtil.isDebitAid(aid)

        if (aid == "A0000002771010") {
            visaAid = true
        }

        aac.removeCustomMiuraTags()
        emvPayment.setDeviceType("Miura")
        emvPayment.setEncoding("ASCIIISOBCD")
        emvPayment.setAacData(aac.toString(), encryptedRandomData, encryptedPublicKeyData)
        emvPayment.setMaskedPan(maskedPan)
        emvPayment.setDebit(isDebit)
        emvPayment.setPinBlock(pinBlock)
        emvPayment.setPinBlockKsn(pinBlockKsn)
        emvPayment.setCvmType(cvmType)

        if (visaAid || refund) {
            emvPayment.setDeferred(true)
            emvPayment.setInteracAccountType(interacAccountType)
        }

        sale.setPayment(emvPayment)
        manager.pushRevision(sale)
        reader.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.CardDecline, Application.getInstance().getString(R.string.DECLINED))
    }

    /**
     * Handles the card's final approval. A TC is accepted only after an ARQC was stored on this
     * payment; without one it counts as an offline approval, which is reversed and logged.
     * Otherwise the TC is stored and the sale's reference number set to the APPROVED text. The
     * flow then moves on according to the response status, the tip setting and the signature need.
     */
    override fun onReceivedTc(tlv: String) {
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        val emvPayment = sale.firstPayment as EmvCardPayment

        if (TextUtils.isEmpty(emvPayment.arqcTlv)) {
            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                    Application.getInstance().getString(R.string.DECLINED))
            Logger.logException(Exception("Miura card was offline approved, this is not allowed.  Failing transaction."))
            return
        }

        CardReaderFlowController.getInstance().abortReader()

        val tc = TlvUtils.parseTlv(tlv)
        val encryptedRandomData = tc.first(TlvTag.MIURA_DFAE02)
        val encryptedPublicKeyData = tc.first(TlvTag.MIURA_DFAE03)
        val appMaskedPan = TlvUtil.getMaskedPan(tc)

        // The reference number is set to the localized APPROVED text, not to a value from the TC.
        sale.setReferenceNumber(Application.getInstance().getString(R.string.APPROVED))

        tc.removeCustomMiuraTags()

        emvPayment.setTcData(tc.toString(), encryptedRandomData, encryptedPublicKeyData)
        emvPayment.setMaskedPan(appMaskedPan)

        manager.pushRevision(sale)

        val saleFlow = SaleFlowController.instance
        // A partial approval always goes to its own step before tips or signature.
        if (sale.transactionResponse.responseStatus == TransactionResponse.Response.PARTIALLY_APPROVED) {
            saleFlow.transitionTo(SaleFlowStates.State.PARTIAL_AUTH)
        } else {
            val emvCardPayment = sale.firstPayment as EmvCardPayment
            // With restaurant tips enabled the sale flow's own next step is used. Otherwise a card
            // that needs a signature goes to tip and signature, and all others go straight to
            // post-processing.
            if (User.isRestaurantTipsEnabled()) {
                saleFlow.advance()
            } else if (emvCardPayment.requiresSignature()) {
                saleFlow.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
            } else {
                saleFlow.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
            }
        }
    }

    /**
     * Ends a failed chip transaction, but only while a reader session is active. A
     * kernel-not-configured error that allows swipe fallback is reversed as a chip error with an
     * empty message. Every other error picks a message (card removed, cancelled, or the generic
     * error) and reverses a refund or a charge depending on refund.
     */
    override fun onEmvTransactionError(error: TransactionError?, file: File?) {
        val reader = CardReaderFlowController.getInstance()
        if (reader.isSessionActive()) {
            if (error === TransactionError.UNSUPPORTED_CARD_EMV_KERNEL_NOT_CONFIGURED_FOR_THIS_CARD_MSR_FALLBACK_ALLOWED) {
                reader.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.ChipError, "")
            } else {
                val app = Application.getInstance()
                val errorString = when (error) {
                    TransactionError.INVALID_DATA_IN_COMMAND_APDU,
                    TransactionError.TERMINAL_NOT_READY,
                    TransactionError.INVALID_CARD_CARD_RESPONDED_INCORRECTLY_NO_MSR_FALLBACK_ALLOWED,
                    TransactionError.TRANSACTION_ALREADY_IN_PROGRESS,
                    TransactionError.DATA_MISSING_FROM_COMMAND_APDU,
                    TransactionError.MISSING_FILE,
                    TransactionError.INVALID_ISSUER_PUBLIC_KEY_HASH_CHECK_FAILED,
                    TransactionError.ICC_READ_ERROR,
                    TransactionError.UNKNOWN ->
                        app.getString(R.string.Error)

                    TransactionError.NO_SMARTCARD_IN_SLOT -> app.getString(R.string.ICC_CARD_REMOVED)
                    TransactionError.USER_CANCELLED -> app.getString(R.string.Canceled)
                    else -> app.getString(R.string.Error)
                }

                if (refund) {
                    reader.reverseEmvRefund(CardReaderFlowController.EmvReversalReason.TransactionCancelled, errorString)
                } else {
                    reader.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, errorString)
                }
            }
        }
    }

    /**
     * A custom tip typed on the reader arrives here after handleTipAmount asked for it. The amount
     * is passed back as its plain string, so 2.50 becomes "2.50" and follows the normal tip path.
     */
    override fun onGetNumericDataComplete(numericData: BigDecimal) {
        handleTipAmount(numericData.toString())
    }

    /**
     * Handles a reader message the app could not parse. Any charge in progress is reversed, the
     * reader is reported as not connected, and the pending card status flag is cleared.
     */
    override fun onReadError() {
        val reader = CardReaderFlowController.getInstance()

        if (reader.isTransactionInProgress()) {
            reader.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                    Application.getInstance().getString(R.string.DEVICE_ERROR))
        }

        Logger.logException(Throwable("Received bad message from Miura reader"))
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
        cardStatusPending = false
    }

    /**
     * A tip menu choice goes to handleTipAmount as a dollar value or OTHER. An Interac account
     * choice is stored as Checking for index 0 and Savings otherwise, and the paused transaction
     * continues.
     */
    override fun onGetMenuOptionComplete(type: GetMenuOption.MenuType, selectedOption: GetMenuOption.Option) {
        if (type === GetMenuOption.MenuType.TIP_SELECTION) {
            val tip = (selectedOption as GetMenuOption.Option.TipOption).dollarValue
            handleTipAmount(tip)
        } else if (type === GetMenuOption.MenuType.INTERAC_ACCOUNT_SELECTION) {
            val account = (selectedOption as GetMenuOption.Option.AccountOption).index
            interacAccountType = if (account == 0) EmvCardPayment.InteracAccountType.Checking else EmvCardPayment.InteracAccountType.Savings
            MiuraController.getInstance().sendCommand(ContinueTransaction(null))
        }
    }

    /**
     * A failed Interac account menu declines the charge. A failed tip menu marks the tip step done
     * without setting a tip, then starts the chip transaction if a card is in and the session is
     * active, or else advances the flow.
     */
    override fun onGetMenuOptionError(type: GetMenuOption.MenuType, error: GetMenuOption.MenuError?, file: File?) {
        if (type === GetMenuOption.MenuType.INTERAC_ACCOUNT_SELECTION) {
            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                    Application.getInstance().getString(R.string.DECLINED))
        } else if (type === GetMenuOption.MenuType.TIP_SELECTION) {
            val reader = CardReaderFlowController.getInstance()
            if (reader.isSessionActive() && cardPresent) {
                SaleFlowController.instance.tipCompleted()
                reader.startTransaction(false)
            } else {
                SaleFlowController.instance.advance()
            }
        }
    }

    /**
     * Stores the PIN from a swiped-card PIN prompt; the first payment must be a swiped payment.
     * Every "FFFF" is removed from the KSN and the CVM becomes online enciphered PIN before the
     * revision is pushed. A pending tip comes next, otherwise the flow advances.
     */
    override fun onOnlinePinComplete(pinBlock: String?, pinBlockKsn: String?) {
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        val cardPayment = sale.firstPayment as SwipedCardPayment
        cardPayment.setPinBlock(pinBlock)
        cardPayment.setPinBlockKsn(pinBlockKsn?.replace("FFFF", ""))
        cardPayment.setCvmType(CardPayment.CvmType.ONLINE_PIN_ENCIPHERED)

        manager.pushRevision(sale)

        val saleFlow = SaleFlowController.instance
        if (saleFlow.isTipPending()) {
            saleFlow.transitionTo(SaleFlowStates.State.TIP)
        } else {
            saleFlow.advance()
        }
    }

    /**
     * A failed PIN entry records a message on the swiped payment and fails the sale. A cancel,
     * timeout or bypass records the cancelled text; internal, unknown or null errors record the
     * generic error.
     */
    override fun onOnlinePinError(error: OnlinePin.OnlinePinError?, file: File?) {
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        val swipedCardPayment = sale.firstPayment as SwipedCardPayment

        val app = Application.getInstance()
        val errorString = when (error) {
            OnlinePin.OnlinePinError.CANCELED_OR_TIMED_OUT,
            OnlinePin.OnlinePinError.PIN_BYPASS -> app.getString(R.string.Canceled)

            OnlinePin.OnlinePinError.INTERNAL_ERROR_09,
            OnlinePin.OnlinePinError.INTERNAL_ERROR_0A,
            OnlinePin.OnlinePinError.INTERNAL_ERROR_0B,
            OnlinePin.OnlinePinError.UNKNOWN,
            null -> app.getString(R.string.Error)
        }

        swipedCardPayment.setPinError(errorString)

        manager.pushRevision(sale)

        SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
    }

    /**
     * An abort on payment selection means the reader is being re-armed, so a fresh contactless
     * payment is stored and a contactless transaction restarted (on a reader with contactless; a
     * chip is read once the card status reports one inserted).
     */
    override fun onAbortComplete() {
        if (SaleFlowController.instance.currentState == SaleFlowStates.State.PAYMENT_SELECTION && contactlessSupported) {
            val manager = SaleRevisionManager.manager
            val sale = manager.currentSale()
            sale.setPayment(ContactlessCardPayment())
            manager.pushRevision(sale)
            CardReaderFlowController.getInstance().startTransaction(true)
        } else {
            // When no contactless re-arm happens, the display is cleared and then redrawn for the
            // current card presence.
            MiuraDisplayHelper.clearDisplay()
            MiuraDisplayHelper.updateDisplay(cardPresent)
        }
    }

    /**
     * Clears the card state kept for one transaction. interacAccountType, cardStatusPending,
     * initializing, the capability flags and aidSelectionRetry keep their values.
     */
    fun resetState() {
        cardPresent = false
        emvCompatible = false
        visaAid = false
        refund = false
        aidCandidates = null
        hardwareType = HardwareType.NONE
    }

    fun isCardStatusPending(): Boolean {
        return cardStatusPending
    }

    fun setCardStatusPending(cardStatusPending: Boolean) {
        this.cardStatusPending = cardStatusPending
    }

    /**
     * True for an Interac card or any refund; the same test makes payments deferred.
     */
    fun isInteracTransaction(): Boolean {
        return visaAid || refund
    }

    fun setRefund(refund: Boolean) {
        this.refund = refund
    }

    fun setAidSelectionRetry(aidSelectionRetry: CardReaderFlowController.OnAidSelectionRetry?) {
        this.aidSelectionRetry = aidSelectionRetry
    }

    /**
     * Returns true only when the card gave no supported language, after sending the flow to
     * language selection, and the caller then stops. A language that differs from the app's
     * changes the locale and recreates the current activity, and false lets the caller continue.
     */
    private fun selectCardLanguage(language: String?): Boolean {
        if (language == null) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.CARD_LANGUAGE_SELECTION)
            return true
        }

        if (language != Application.getLocaleUtils().getCurrentLanguage()) {
            val app = Application.getInstance()
            Application.getLocaleUtils().setLocale(app, java.util.Locale(language))
            app.currentActivity?.recreate()
        }

        return false
    }

    /**
     * Starts chip handling for an inserted card, and with EMV off the card is rejected. An
     * EMV-compatible chip opens a session if needed, stores an empty EMV payment and marks a
     * refund in the REFUND_DEBIT state. Unless a transaction is already running, it then shows the
     * tip step or starts the transaction. A chip that is not EMV-compatible also stores an EMV
     * payment, but the transaction is cancelled and a fallback swipe requested.
     */
    private fun handleChipCardDetected() {
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()

        if (User.isEmvEnabled()) {
            val reader = CardReaderFlowController.getInstance()
            if (emvCompatible) {
                if (!reader.isSessionActive()) {
                    reader.startActiveSession()
                }

                // The new revision holds an empty EMV payment that the ARQC, AAC or TC callbacks
                // fill in later.
                sale.setPayment(EmvCardPayment())
                manager.pushRevision(sale)

                val saleFlow = SaleFlowController.instance
                if (saleFlow.currentState == SaleFlowStates.State.REFUND_DEBIT) {
                    refund = true
                }

                // A card event during a running transaction does not start a second one.
                if (!reader.isTransactionInProgress()) {
                    if (saleFlow.isTipPending() && !refund) {
                        saleFlow.transitionTo(SaleFlowStates.State.TIP)
                    } else {
                        reader.startTransaction(false)
                    }
                }
            } else {
                if (!reader.isSessionActive()) {
                    reader.startActiveSession()
                }

                sale.setPayment(EmvCardPayment())
                manager.pushRevision(sale)

                reader.cancelTransaction()
                SaleFlowController.instance.startFallbackSwipe()
                logHardwareEvent(hardwareType, "%s_Chip_Card_Detection_Failed")
            }
        } else {
            SaleFlowController.instance.onCardRejected()
        }
    }

    /**
     * Decides whether a swipe may be used. isChipCard is null when there is no masked track 2
     * data. A chip card with EMV on is refused, and a chip insert requested, unless the sale
     * allows magnetic fallback. With fallback allowed, EMV off, or a card that is not a chip card,
     * the swipe is processed, after a session is opened if needed.
     */
    private fun handleSwipe(info: CardStatusInfo) {
        val emvEnabled = User.isEmvEnabled()
        val sale = SaleRevisionManager.manager.currentSale()
        val maskedTrack2 = info.maskedTrack2
        val isChipCard = maskedTrack2?.let { Track2Util.isChipCard(it) }
        // For example, a chip card with EMV on and fallback allowed gives isFallback true and is
        // processed as a technical fallback; the same card without fallback permission is sent
        // back to the chip slot.
        val isFallback = sale.isMsrFallbackAllowed() && isChipCard == true && emvEnabled

        if (isChipCard == true && emvEnabled && !isFallback) {
            SaleFlowController.instance.requestChipInsert()
            logHardwareEvent(hardwareType, "%s_Chip_Card_Swipe_Not_Allowed")
        } else {
            val encryptedTrackData = info.encryptedCombinedTrackData
            val ksn = info.ksn
            val reader = CardReaderFlowController.getInstance()
            if (!reader.isSessionActive()) {
                reader.startActiveSession()
            }
            processSwipe(encryptedTrackData, ksn, maskedTrack2, isFallback, emvEnabled)
        }
    }

    /**
     * Builds the encrypted card data for a swipe and routes it. A stored-value load keeps the data
     * on the manager only. In a gift card flow a gift payment is stored and the sale marked
     * pending save. Any other card becomes a swiped payment that goes to credit/debit selection
     * when Interac is supported, the reader is ready and the BIN is not credit-only, and otherwise
     * advances.
     */
    private fun processSwipe(encryptedTrackData: String?, ksn: String?, maskedTrack2: String?, isFallback: Boolean, emvEnabled: Boolean) {
        val reader = CardReaderFlowController.getInstance()
        reader.hardwareName = hardwareType.name

        val cardData = EncryptedCardData()
        cardData.setVendor("Miura")
        cardData.setKeyId("38")
        cardData.setKsn(ksn)
        cardData.setExpirationDate(maskedTrack2?.let { Track2Util.getExpiration(it) })
        cardData.setCardHolderName("")
        cardData.setEncryptedCardData(encryptedTrackData)
        cardData.setMaskedTrack2(maskedTrack2)
        val maskedPan = maskedTrack2?.let { Track2Util.getMaskedPan(it) }
        // Masked PAN and last four default to empty and are replaced only when track 2 yields a
        // PAN. Last four needs more than four characters, so "400000******1234" gives "1234",
        // while a four-character PAN leaves it empty.
        cardData.setMaskedPan("")
        cardData.setLastFour("")
        if (maskedPan != null) {
            cardData.setMaskedPan(maskedPan)
            if (maskedPan.length > 4) {
                cardData.setLastFour(maskedPan.substring(maskedPan.length - 4))
            }
        }

        val payment = SwipedCardPayment()
        payment.setEmvCapable(emvEnabled)
        payment.setTechnicalFallback(isFallback)
        payment.setEncryptedCardData(cardData)

        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        val saleFlow = SaleFlowController.instance
        // A gift card to load stores its data on the manager and proceeds without adding a
        // payment to the sale.
        if (saleFlow.isStoredValueFlow()) {
            // The stored-value path returns before any payment is set or revision pushed, so the
            // sale itself is unchanged.
            manager.storedValueData = (TransactionRequestFactory.createStoredValueData(GiftCardPayment(cardData)))
            saleFlow.advance()
            return
        }

        // In a gift card flow the gift payment takes the place of the swiped payment built above.
        if (saleFlow.isGiftCardFlow()) {
            sale.setPayment(GiftCardPayment(cardData))
        } else {
            sale.setPayment(payment)
        }
        manager.pushRevision(sale)

        if (saleFlow.isGiftCardFlow()) {
            manager.setPendingSave(true)
            saleFlow.advance()
        } else if (BrandUtil.isInteracSupported() && reader.isReaderReady()
                && !CardBinUtil.isCreditOnlyBin(Application.getInstance(), maskedPan)) {
            saleFlow.transitionTo(SaleFlowStates.State.CREDIT_DEBIT_SELECTION)
        } else {
            saleFlow.advance()
        }
    }

    /**
     * Applies a tip chosen on the reader. OTHER asks the reader for a typed amount, which comes
     * back through onGetNumericDataComplete to this method as a number. Any other value is parsed
     * into the sale's tip and pushed, and the tip step marked done. The chip transaction then
     * starts if a card is in and the session is active; otherwise the flow advances.
     */
    private fun handleTipAmount(tip: String?) {
        if (tip != null && tip == "OTHER") {
            // Ask the reader for a custom tip amount, using the brand's prompt
            val promptIndex = when (BrandUtil.getBrand()) {
                BrandUtil.Brand.GLOBAL_CANADA -> 190
                BrandUtil.Brand.HSBC_MEXICO -> 69
                else -> 43
            }
            MiuraController.getInstance().sendCommand(GetNumericData(true, false, promptIndex, 0, 0, 5, 2, null))
        } else {
            val manager = SaleRevisionManager.manager
            val sale = manager.currentSale()
            sale.setTip(CurrencyUtil.parseAmount(tip))
            manager.pushRevision(sale)

            val saleFlow = SaleFlowController.instance
            saleFlow.tipCompleted()
            val reader = CardReaderFlowController.getInstance()
            // A swipe or a tap without a chip in the slot continues through the sale flow instead
            // of starting a chip transaction.
            if (reader.isSessionActive() && cardPresent) {
                reader.startTransaction(false)
            } else {
                saleFlow.advance()
            }
        }
    }

    /**
     * Fills the %s in the format with the model name: for example "%s_Bad_Swipe" on an M020 logs
     * "M020_Bad_Swipe". NONE and any type not listed use Unknown_Miura.
     */
    private fun logHardwareEvent(type: HardwareType, format: String) {
        val eventName = when (type) {
            HardwareType.M020 -> String.format(format, "M020")
            HardwareType.M010_PCI5 -> String.format(format, "M010_PCI5")
            HardwareType.M010 -> String.format(format, "M010")
            HardwareType.M006 -> String.format(format, "M006")
            else -> String.format(format, "Unknown_Miura")
        }
        FirebaseAnalytics.getInstance(Application.getInstance()).logEvent(eventName, Bundle())
    }

    /**
     * Shared ending for every initialization error overload: the reader status becomes ERROR and
     * the message is logged.
     */
    private fun handleInitializationError(message: String, file: File) {
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
        Logger.logException(Exception(message))
    }

    /**
     * Maps the reader's CVM results hex string to a CVM type, and an empty or null string means
     * signature. Otherwise the whole string is parsed as hex: 1F, FF and 00 give no CVM, 1B
     * signature, 02 online PIN and 03 mobile verification. 01 and 04 give offline plaintext or
     * enciphered PIN, with the signature variant when TlvUtil reports a signature is required. A
     * value matching none of these, or one that fails to parse (which is logged), gives null.
     */
    private fun parseCvmType(cvmResults: String?, isContactless: Boolean): CardPayment.CvmType? {
        var cvmType: CardPayment.CvmType? = null

        if (TextUtils.isEmpty(cvmResults)) {
            cvmType = CardPayment.CvmType.SIGNATURE
        } else {
            // The signature test runs before parsing, and only the 01 and 04 cases use its result.
            var cvResults = TlvUtil.isSignatureRequired(cvmResults!!, isContactless)

            try {
                val cvmResult = Integer.parseInt(cvmResults, 16)
                when {
                    cvmResult == 0x1F || cvmResult == 0xFF -> cvmType = CardPayment.CvmType.NO_CVM_REQUIRED
                    cvmResult == 0x00 -> cvmType = CardPayment.CvmType.NO_CVM_REQUIRED
                    cvmResult == 0x1B -> cvmType = CardPayment.CvmType.SIGNATURE
                    cvmResult == 0x01 -> cvmType = if (cvResults) CardPayment.CvmType.OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE else CardPayment.CvmType.OFFLINE_PIN_PLAINTEXT
                    cvmResult == 0x02 -> cvmType = CardPayment.CvmType.ONLINE_PIN_ENCIPHERED
                    cvmResult == 0x04 -> cvmType = if (cvResults) CardPayment.CvmType.OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE else CardPayment.CvmType.OFFLINE_PIN_ENCIPHERED
                    cvmResult == 0x03 -> cvmType = CardPayment.CvmType.CONTACTLESS_MOBILE_VERIFICATION
                }
            } catch (e: NumberFormatException) {
                // The card didn't give us back readable data.
                Logger.logException(e)
            }

        }

        return cvmType
    }

    /**
     * Values shared by every controller instance and read elsewhere without one.
     */
    companion object {
        private var updateAvailable = false

        /**
         * Set at each initialization from the hardware type; JvmField exposes it to Java callers
         * as a plain static field.
         */
        @JvmField
        var usePciV3 = false

        /**
         * Maps the device info's Hardware entry to a model by its prefix, and the order of the
         * tests matters. M020 and M021 come first. Next, any value containing -V3- is M010_PCI5,
         * even when it starts with M010. M006 and then M010 follow. A missing map, a missing key,
         * a null value or a string that matches nothing gives NONE.
         */
        fun parseHardwareType(hardwareInfo: Map<String, *>?): HardwareType {
            var hardwareType = HardwareType.NONE
            if (hardwareInfo != null && hardwareInfo.containsKey("Hardware")) {
                val hardwareString = hardwareInfo["Hardware"] as String?
                if (hardwareString != null) {
                    if (hardwareString.startsWith("M020") || hardwareString.startsWith("M021")) {
                        hardwareType = HardwareType.M020
                    } else if (hardwareString.contains("-V3-")) {
                        hardwareType = HardwareType.M010_PCI5
                    } else if (hardwareString.startsWith("M006")) {
                        hardwareType = HardwareType.M006
                    } else if (hardwareString.startsWith("M010")) {
                        hardwareType = HardwareType.M010
                    }
                }
            }

            return hardwareType
        }

        /**
         * Only M010_PCI5 and M020 count as PCI capable.
         */
        fun isPciCapable(type: HardwareType): Boolean {
            return type == HardwareType.M010_PCI5 || type == HardwareType.M020
        }

        /**
         * True when the last initialization's configuration was not reported as a debug build by
         * PayliteMiuraUpdater.
         */
        fun isUpdateAvailable(): Boolean {
            return updateAvailable
        }
    }
}
