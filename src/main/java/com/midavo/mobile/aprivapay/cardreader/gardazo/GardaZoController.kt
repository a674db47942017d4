package com.midavo.mobile.aprivapay.cardreader.gardazo

import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EncryptedCardData
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleServiceManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.CardBinUtil
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.LoggerHelper
import com.midavo.mobile.aprivapay.util.TlvUtils
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvTag
import com.gardazo.xpos.CQPOSService
import com.gardazo.xpos.QPOSService
import com.gardazo.xpos.QPOSService.CommunicationMode
import com.gardazo.xpos.QPOSService.Display
import com.gardazo.xpos.QPOSService.DoTradeResult
import com.gardazo.xpos.QPOSService.DoTransactionType
import com.gardazo.xpos.QPOSService.EncryptType
import com.gardazo.xpos.QPOSService.Error
import com.gardazo.xpos.QPOSService.LcdModeAlign
import com.gardazo.xpos.QPOSService.TransactionResult
import com.gardazo.xpos.QPOSService.TransactionType
import com.gardazo.xpos.QPOSService.UpdateInformationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Hashtable
import kotlin.coroutines.CoroutineContext

/**
 * The class is both the SDK's callback object (it is passed to initListener in connectReader) and
 * a CoroutineScope, so each bare launch in the class runs on coroutineScope.
 */
class GardaZoController(val listener: GardaZoListener) : CQPOSService(), CoroutineScope {

    companion object {
        // Firmware images are bundled as GardaZo/Prod/<version>.asc
        private fun readLatestFirmwareVersion(): String? {
            // assets.list may return null, which the safe calls below turn into a null version; a
            // null version makes onQposInfoResult treat the firmware as up to date.
            val firmwares = ContextWrapper(Application.context).assets.list("GardaZo/Prod/")
            // Takes the first name ending in ".asc" in the order the asset list returns and
            // removes every ".asc" from it, so "1.2.3.asc" yields "1.2.3".
            return firmwares
                ?.firstOrNull { it.endsWith(".asc") }
                ?.replace(".asc", "")
        }

        fun isMposReader(deviceName: String): Boolean {
            // Both tests must hold: a name starting with "MPOS" counts only when the app's brand
            // is HSBC_MEXICO, so any other brand always gets false.
            return deviceName.startsWith("MPOS") && BrandUtil.getBrand() == BrandUtil.Brand.HSBC_MEXICO
        }
    }

    /**
     * SupervisorJob means that a failing launched child does not cancel the scope or its other
     * children; Dispatchers.Default keeps the delays, polling and SDK calls off the main thread.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * One shared SDK instance is used for every command; it is set up with context and listener in
     * connectReader before it connects.
     */
    private val qposService: QPOSService = QPOSService.getInstance(CommunicationMode.BLUETOOTH)

    /**
     * Stops the firmware progress loop in startFirmwareUpdate. It is set on the update result and
     * on disconnect, and cleared only just before the download dialog shows.
     */
    private var firmwareUpdateCancelled = false
    /**
     * True from the SDK's connected callback until a disconnect or the start of a firmware
     * download. While it is true, connectReader does nothing.
     */
    private var readerBusy = false
    /**
     * Set only when a chip card is detected in onDoTradeResult. endTransaction, abortTransaction
     * and disconnectReader clear it.
     */
    private var transactionActive = false

    /**
     * Callbacks the owner must handle. onAidDecisionRequired receives the reader's application
     * list unchanged, and the choice comes back through selectAid.
     */
    interface GardaZoListener {
        fun onFirmwareUpToDate()
        fun onReaderReset()
        fun onReaderDisconnected()
        fun onWaitingForUser()
        fun onAidDecisionRequired(aidList: ArrayList<*>?)
    }

    override val coroutineContext: CoroutineContext
        get() = this.coroutineScope.coroutineContext

    fun endTransaction() {
        // Only clears the flag; no command is sent to the reader, unlike abortTransaction.
        logMessage("requesting end transaction")
        transactionActive = false
    }

    fun abortTransaction() {
        logMessage("requesting abort transaction")
        transactionActive = false

        // cancelTrade runs on a Default-dispatcher coroutine, so the caller does not wait for it;
        // the flag is already false before the reader answers.
        launch {
            qposService.cancelTrade(false)
        }
    }

    fun startDoTrade() {
        logMessage("requesting doTrade")
        // The amount callback is run directly first so the reader has the current sale total
        // before the trade starts.
        onRequestSetAmount()
        qposService.doTrade(60)
    }

    fun displayText(text: String) {
        logMessage("requesting display text")
        // The SDK takes the text as a hex string of its ASCII bytes, shown centred on the reader's
        // screen.
        qposService.lcdShowCustomDisplay(LcdModeAlign.LCD_MODE_ALIGNCENTER, HexUtil.asciiToHexString(text))
    }

    fun requestPinInput() {
        logMessage("Requesting PIN Input..")
        // The result comes back asynchronously through onReturnGetPinResult, which stores the PIN
        // block on the sale's first payment.
        qposService.sendPin("")
    }

    fun connectReader() {
        // A reader already connected, or one mid-setup after connecting, is not connected again;
        // readerBusy is cleared on disconnect and when a firmware download starts.
        if (readerBusy) {
            return
        }

        try {
            qposService.setConext(Application.context.applicationContext)

            // The SDK gets a Handler for the calling thread's Looper when there is one; from a
            // thread without a Looper, null is passed.
            val handler = if (Looper.myLooper() != null) Handler(Looper.myLooper()!!) else null
            qposService.initListener(handler, this)
            // Connects to the MAC address saved in GlobalSettings. Success is reported later
            // through onRequestQposConnected, and any exception thrown while setting up is only
            // logged.
            qposService.connectBluetoothDevice(true, 25, GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress())
        } catch (e: Exception) {
            Logger.e("GARDAZO", "connection ERROR: ${e.message}")
        }
    }

    fun disconnectReader() {
        logMessage("requesting disconnect")
        transactionActive = false
        try {
            // Exceptions are logged and swallowed; the flags are reset by
            // onRequestQposDisconnected when the SDK reports the disconnect.
            qposService.disconnectBT()
        } catch (e: Exception) {
            Logger.e("GARDAZO", "disconnect error: ${e.message}")
        }
    }

    fun updateEmvConfig() {
        logMessage("Updating EMV Config..")
        // The whole XML profile is read from assets into memory; a read failure returns null.
        val emvAssets = readEmvProfileFromAssets()

        if (emvAssets != null) {
            // The dialog is shown before the upload, and onReturnCustomConfigResult dismisses it
            // when the reader answers, whether or not the update succeeded.
            showReaderUpdateDialog()
            qposService.updateEMVConfigByXml(String(emvAssets))
        } else {
            // A missing or unreadable profile never reaches the reader; only an error dialog is
            // shown.
            this.showOkDialog(R.string.DEVICE_ERROR, R.string.card_reader_update_failed)
        }
    }

    fun selectAid(decision: Int) {
        logMessage("AID Selected")
        // The decision is passed to the reader unchanged; the trade then continues through the
        // SDK's later callbacks.
        qposService.selectEmvApp(decision)
    }

    val isTransactionActive: Boolean
        get() = transactionActive

    val isReaderBusy: Boolean
        get() = readerBusy

    /**
     * Callback given to SaleServiceManager.invokeEMVSale in onRequestOnlineProcess, with the
     * host's response TLV as hex.
     */
    fun sendOnlineProcess(tlvHex: String) {
        logMessage("Sending Online Process")
        val payment = SaleRevisionManager.manager.currentSale().firstPayment
        // Contactless payments need both types, which buildEmvCardPayment gives them when
        // contactless is true; a plain EmvCardPayment goes down the contact path.
        val isContactless = payment is EmvCardPayment && payment is ContactlessCardPayment
        // The response is reordered so its 8A element comes first, which lets the contactless
        // check below test only the start of the string.
        val tlv = buildOnlineResponseTlv(tlvHex)

        if (isContactless) {
            // A contactless card gives no second answer, so the result is decided here from the
            // host response. Unless it starts with exactly this 8A element, the sale is reversed
            // as a card decline.
            if (tlv.startsWith("8A023030").not()) {
                logMessage("Contactless Failure. Received AAC")
                CardReaderFlowController.instance.reverseEmvCharge(
                    CardReaderFlowController.EmvReversalReason.CardDecline,
                    Application.context.getString(R.string.DECLINED)
                )
            } else {
                logMessage("Contactless Success!")
                // An approved contactless sale goes to signature capture only when the payment
                // asks for one; otherwise it goes straight to post-processing.
                if ((payment as ContactlessCardPayment).requiresSignature()) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
                } else {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
                }
            }
        } else {
            logMessage("Sending Online Process Result: $tlv")
            // For a contact chip card the reader finishes the card-side step and reports through
            // onRequestTransactionResult.
            qposService.sendOnlineProcessResult(tlv)
        }
    }

    override fun onError(error: Error?) {
        super.onError(error)
        Logger.e("GARDAZO", "ON ERROR: ${error?.name}")
        // Any error closes the update dialog; the dismiss waits for the dialog's show coroutine,
        // so an error that arrives before the dialog appears still closes it.
        this.dismissReaderUpdateDialog()

        // Only these three timeouts produce a message for the user. TIMEOUT, COMM_ERROR and
        // UNKNOWN can reverse a charge but show nothing.
        val middleSpaceError = when (error) {
            Error.CMD_TIMEOUT,
            Error.APP_SELECT_TIMEOUT,
            Error.ICC_ONLINE_TIMEOUT -> R.string.Transaction_Timed_Out
            else -> null
        }

        val chargeFlow = CardReaderFlowController.instance
        // The reversal is taken only when CardReaderFlowController reports a transaction in
        // progress and the error is one of these five. APP_SELECT_TIMEOUT never reverses and only
        // shows its message.
        if (chargeFlow.isTransactionInProgress() &&
            (Error.TIMEOUT == error ||
             Error.CMD_TIMEOUT == error ||
             Error.ICC_ONLINE_TIMEOUT == error ||
             Error.COMM_ERROR == error ||
             Error.UNKNOWN == error)
        ) {
            chargeFlow.reverseEmvCharge(
                CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                Application.context.getString(R.string.DEVICE_ERROR)
            )
        } else {
            if (middleSpaceError != null) {
                // The message goes both to the app's error display and to the reader's own screen.
                showReaderError(middleSpaceError)
                displayText(Application.context.getString(middleSpaceError))
            }
        }
    }

    /**
     * Calls the SDK's implementation, then logs a success or an error line according to isSuccess.
     */
    override fun r1(isSuccess: Boolean) {
        super.r1(isSuccess)

        if (isSuccess) {
            logMessage("Clear Log Success!")
        } else {
            Logger.e("GARDAZO", "Clear Log Failed")
        }
    }

    override fun onReturnCustomConfigResult(isSuccess: Boolean, updateResult: String?) {
        super.onReturnCustomConfigResult(isSuccess, updateResult)
        // Dismissed before the success check, so a failed update also closes the dialog, but
        // without the success dialog.
        this.dismissReaderUpdateDialog()

        if (!isSuccess) {
            return
        }

        this.showOkDialog(R.string.Card_Reader_Update, R.string.card_reader_update_successful)

        logMessage("EMV Config Updated!")
        val settings = GlobalSettings.getInstance()
        // The saved version is keyed by the preferred reader's Bluetooth name; nothing is saved
        // when the update fails.
        settings.saveVersion(settings.getPreferredReaderBluetoothDeviceName())
    }

    override fun onRequestSelectEmvApp(auidList: ArrayList<String>?) {
        super.onRequestSelectEmvApp(auidList)
        // The list is passed on as received, null included; the reader waits until selectAid is
        // called.
        listener.onAidDecisionRequired(auidList)
    }

    override fun onRequestBatchData(arg0: String?) {
        super.onRequestBatchData(arg0)
        logMessage("Requesting Batch Data")
    }

    override fun onRequestWaitingUser() {
        logMessage("Waiting for User")
        super.onRequestWaitingUser()
        // Lets the owner show a prompt such as "insert or tap card" while the reader waits.
        listener.onWaitingForUser()
    }

    override fun onGetBuzzerStatusResult(arg0: String?) {
        super.onGetBuzzerStatusResult(arg0)
        logMessage("onGetBuzzerStatus")
    }

    override fun onRequestDisplay(arg0: Display?) {
        super.onRequestDisplay(arg0)
        logMessage("Requesting Display")
    }

    override fun onRequestTransactionResult(transactionResult: TransactionResult?) {
        // Last callback of a contact chip trade, reached after sendOnlineProcessResult; the result
        // decides the next sale-flow state or a reversal.
        logMessage("Requesting Transaction Result: ${transactionResult?.name}")

        // A demo user always goes to post-processing, whatever the result, with no reversal and no
        // change to the sale.
        if (User.isDemoUser) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
            return
        }

        // Each result maps to a user message and a reversal reason. A null reason (APPROVED,
        // CANCEL, unlisted results) means no reversal, and an unlisted result also gets an empty
        // message, so nothing is shown.
        val (errorMessage, emvReversalReason) = when (transactionResult) {
            TransactionResult.APPROVED -> Application.context.getString(R.string.APPROVED) to null
            TransactionResult.APP_BLOCKED -> Application.context.getString(R.string.APPLICATION_BLOCKED) to CardReaderFlowController.EmvReversalReason.TransactionCancelled
            TransactionResult.CANCEL -> Application.context.getString(R.string.CANCEL) to null
            TransactionResult.CAPK_FAIL -> Application.context.getString(R.string.CAPK_FAIL) to CardReaderFlowController.EmvReversalReason.TransactionCancelled
            TransactionResult.CARD_BLOCKED, TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS -> Application.context.getString(R.string.CARD_BLOCKED) to CardReaderFlowController.EmvReversalReason.ChipError
            TransactionResult.DECLINED,
            TransactionResult.CONTACTLESS_TRANSACTION_NOT_ALLOW,
            TransactionResult.FALLBACK,
            TransactionResult.TRANS_TOKEN_INVALID-> Application.context.getString(R.string.DECLINED) to CardReaderFlowController.EmvReversalReason.CardDecline
            TransactionResult.CARD_REMOVED -> Application.context.getString(R.string.ICC_CARD_REMOVED) to CardReaderFlowController.EmvReversalReason.CardRemoved
            TransactionResult.INVALID_ICC_DATA -> Application.context.getString(R.string.INVALID_ICC_DATA) to CardReaderFlowController.EmvReversalReason.TransactionCancelled
            TransactionResult.MISSING_MANDATORY_DATA -> Application.context.getString(R.string.MISSING_MANDATORY_DATA) to CardReaderFlowController.EmvReversalReason.TransactionCancelled
            TransactionResult.TERMINATED -> Application.context.getString(R.string.TERMINATED) to CardReaderFlowController.EmvReversalReason.TransactionCancelled
            TransactionResult.NFC_TERMINATED -> Application.context.getString(R.string.TERMINATED) to CardReaderFlowController.EmvReversalReason.TransactionCancelled
            TransactionResult.DEVICE_ERROR  -> Application.context.getString(R.string.DEVICE_ERROR) to CardReaderFlowController.EmvReversalReason.ChipError
            TransactionResult.CARD_NOT_SUPPORTED -> Application.context.getString(R.string.CARD_NOT_SUPPORTED) to CardReaderFlowController.EmvReversalReason.ChipError
            TransactionResult.NOT_ICC -> Application.context.getString(R.string.NOT_ICC) to CardReaderFlowController.EmvReversalReason.ChipError
            TransactionResult.SELECT_APP_FAIL -> Application.context.getString(R.string.APPLICATION_BLOCKED) to CardReaderFlowController.EmvReversalReason.ChipError
            TransactionResult.TRANSACTION_NOT_ALLOWED_AMOUNT_EXCEED, TransactionResult.MULTIPLE_CARDS -> Application.context.getString(R.string.CONDITION_NOT_SATISFIED) to CardReaderFlowController.EmvReversalReason.TransactionCancelled
            TransactionResult.TRADE_LOG_FULL -> {
                // A full trade log on the reader is also cleared here so later trades can be
                // stored; this sale is still reversed as a chip error.
                qposService.doTransactionLog(DoTransactionType.Clear, 0)
                Application.context.getString(R.string.DEVICE_ERROR) to CardReaderFlowController.EmvReversalReason.ChipError
            }
            else -> "" to null
        }

        val sale = SaleRevisionManager.manager.currentSale()
        // The mapped message is saved as the sale's reference number for every result, approved
        // ones included.
        sale.referenceNumber = errorMessage
        SaleRevisionManager.manager.pushRevision(sale)

        if (transactionResult == TransactionResult.APPROVED) {
            // The approved branch casts the first payment to EmvCardPayment, so a sale without one
            // would throw here.
            CardReaderFlowController.instance.scheduleSessionEnd()

            // The host's earlier response, already on the sale, decides partial approval; the
            // reader's own APPROVED does not.
            if (sale.transactionResponse.responseStatus == TransactionResponse.Response.PARTIALLY_APPROVED) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.PARTIAL_AUTH)
            } else {
                val emvPayment = sale.firstPayment as EmvCardPayment
                when {
                    // The tips setting is checked first, so with restaurant tips on the sale
                    // advances even when a signature is required.
                    User.isRestaurantTipsEnabled() -> {
                        SaleFlowController.instance.advance()
                    }
                    emvPayment.requiresSignature() -> {
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
                    }
                    else -> {
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
                    }
                }
            }
        } else {
            // Reversal also needs an EMV first payment; a result that arrives for a swiped or
            // missing payment is not reversed.
            if (emvReversalReason != null && SaleRevisionManager.manager.currentSale().firstPayment is EmvCardPayment) {
                CardReaderFlowController.instance.reverseEmvCharge(emvReversalReason, null)
            }

            // The empty message from unlisted results is the only case that skips the reader
            // display.
            if (errorMessage.isNotEmpty()) {
                displayText(errorMessage)
            }
        }
    }

    override fun onReturnGetPinResult(pinResult: Hashtable<String, String>?) {
        super.onReturnGetPinResult(pinResult)

        // Only whether a result arrived is logged; the PIN block itself is never logged.
        logMessage("PIN Input Result received: ${pinResult != null}")
        val sale = SaleRevisionManager.manager.currentSale()

        // A null result leaves the payment untouched, yet the revision is still pushed and the
        // flow still advances.
        if (pinResult != null) {
            // Both branches cast the first payment, so it must be a CardPayment or the cast
            // throws.
            val payment = when (sale.firstPayment) {
                is SwipedCardPayment -> sale.firstPayment as SwipedCardPayment
                else -> sale.firstPayment as CardPayment
            }

            // The keys are read as sent by the SDK; a missing key stores null on the payment.
            payment.pinBlock = pinResult["pinBlock"]
            payment.pinBlockKsn = pinResult["pinKsn"]
            sale.setPayment(payment)
        }

        SaleRevisionManager.manager.pushRevision(sale)
        SaleFlowController.instance.advance()
    }

    override fun onSetBuzzerResult(isSetBuzzerSuccess: Boolean) {
        super.onSetBuzzerResult(isSetBuzzerSuccess)
        logMessage("onSetBuzzerResult: $isSetBuzzerSuccess")

        // Second step of the post-connect chain: the device info request leads to onQposInfoResult
        // and the firmware check.
        qposService.getQposInfo()
    }

    override fun onRequestTransactionLog(transactionLog: String?) {
        super.onRequestTransactionLog(transactionLog)

        if (transactionLog != null) {
            logMessage("onRequestTransactionLog: ${transactionLog.length} characters")
        }
    }

    override fun onUpdatePosFirmwareResult(updateInformationResult: UpdateInformationResult?) {
        super.onUpdatePosFirmwareResult(updateInformationResult)

        logMessage("Firmware Update Completed! Result: ${updateInformationResult?.name}")
        // Setting the flag ends the progress loop in startFirmwareUpdate on its next check.
        firmwareUpdateCancelled = true

        launch {
            // Waits 8 seconds before reconnecting so the reader can restart after the update;
            // connectReader returns at once if readerBusy was set again in the meantime.
            delay(8000)
            connectReader()
        }
    }

    /**
     * Calls the SDK's implementation and then only logs.
     */
    override fun U0() {
        super.U0()
        logMessage("OnPINRequested")
    }

    override fun onRequestQposConnected() {
        super.onRequestQposConnected()
        // Marked busy as soon as the link is up, so a second connectReader call before disconnect
        // does nothing.
        readerBusy = true
        // First step of the post-connect chain; onSetBuzzerResult continues it.
        qposService.setBuzzerStatus(3)
    }

    override fun onTradeCancelled() {
        super.onTradeCancelled()
        logMessage("Trade Cancelled")
    }

    override fun onQposInfoResult(qPOSInfo: Hashtable<String, String>?) {
        super.onQposInfoResult(qPOSInfo)

        logMessage("onQposInfoResult")
        // The sleep time is set on every info result, even when the info is null and the firmware
        // check is skipped.
        qposService.setSleepModeTime(60000)

        if (qPOSInfo == null) {
            return
        }

        val firmwareVersion = qPOSInfo["firmwareVersion"]
        val latestFirmware = readLatestFirmwareVersion()
        logMessage("$firmwareVersion  $latestFirmware")

        // Reader firmware is compared with the bundled version by exact string equality; no
        // bundled firmware, or a match, counts as up to date.
        if (latestFirmware == null || firmwareVersion == latestFirmware) {
            listener.onFirmwareUpToDate()
        } else {
            updateFirmware(latestFirmware)
        }
    }

    /**
     * Sends the firmware to the reader, then shows and updates the download dialog while polling
     * progress until it ends, is cancelled or the activity finishes.
     */
    private suspend fun startFirmwareUpdate(firmware: ByteArray?) {
        val updateResult = qposService.updatePosFirmware(
            firmware,
            GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress()
        )

        // The wait for an activity comes after the firmware has been sent; without a
        // FragmentActivity no dialog is shown and no progress is polled.
        val currentActivity = Application.instance.awaitCurrentActivity() as? FragmentActivity
            ?: return
        val fm = currentActivity.supportFragmentManager

        // The SDK returns -1 for a failed start; any other value counts as started.
        when (updateResult) {
            -1 -> { // failed
                // Dialogs are shown through withIO, and the disconnect runs only after the dialog
                // call returns.
                withIO { chargingRequiredDialog(currentActivity) }
                disconnectReader()
                return
            }
            else -> {
                // Busy is cleared so that the reconnect after onUpdatePosFirmwareResult can pass
                // the guard in connectReader.
                readerBusy = false
                // Cleared before the dialog so that a cancel or disconnect during or after its
                // showing ends the loop below.
                firmwareUpdateCancelled = false
                withIO { showDownloadSizeDialog(fm) }

                // A cancel or disconnect that arrived while the dialog was showing ends the update
                // before any polling.
                if (firmwareUpdateCancelled) {
                    return
                }

                var progress: Int

                // Progress is polled every five seconds, first after an initial five-second wait.
                // At 100 or more, the dialog closes and polling ends. Otherwise it ends on cancel
                // or when the dialog's activity finishes.
                delay(5000)
                while (!currentActivity.isFinishing) {
                    // A value of 40, for example, updates the dialog to 40% and polls again after
                    // 5 seconds; 100 or more closes the dialog and ends the loop.
                    progress = qposService.getUpdateProgress()

                    if (progress >= 100) {
                        // The dialog helper gets this controller, so closing the dialog can act on
                        // it.
                        withIO { cancelFirmwareUpdate(fm, this@GardaZoController) }
                        return
                    }

                    logMessage("Firmware Progress: $progress%")
                    withIO { updateFirmwareProgress(fm, progress) }

                    if (firmwareUpdateCancelled) {
                        return
                    }

                    delay(5000)
                }
            }
        }
    }

    /**
     * Reads the image named after the bundled version (for example "1.2.3" gives "1.2.3.asc") on
     * the calling thread, then starts the upload after one second on the scope.
     */
    private fun updateFirmware(versionNumber: String) {
        logMessage("Updating Firmware..")
        val firmware = this.readFirmwareFromAssets("$versionNumber.asc")
        this.launch {
            delay(1000)
            startFirmwareUpdate(firmware)
        }
    }

    override fun onRequestQposDisconnected() {
        super.onRequestQposDisconnected()
        readerBusy = false
        // Ends any firmware progress loop, since polling a disconnected reader has no use.
        firmwareUpdateCancelled = true
        // Tells the owner the reader is gone; busy is already cleared, so connectReader can run
        // again.
        listener.onReaderReset()
    }

    /**
     * Called by the reader once a contact chip card has produced its online request TLV; it builds
     * the payment and sends it to the host.
     */
    override fun onRequestOnlineProcess(tlvHex: String?) {
        super.onRequestOnlineProcess(tlvHex)

        logMessage("Requesting Online Process")
        // The sale-flow dialog is closed before the progress veil appears for the host call.
        dismissSaleFlowDialog()

        val sale = SaleRevisionManager.manager.currentSale()
        // A chip trade stores an empty EmvCardPayment in onDoTradeResult before this point.
        // Without one, the event is only logged as an exception and the trade is not continued.
        if (sale.firstPayment == null || sale.firstPayment !is EmvCardPayment) {
            val deviceType = GlobalSettings.getInstance().getPreferredReaderType() ?: "No Device"
            val message = String.format(
                "onRequestOnlineProcess occurred before a payment was created. " +
                        "This is caused by an error with the reader. The preferred reader is %s",
                deviceType
            )
            Logger.logException(Exception(message))
        } else {
            // A null TLV is ignored, so nothing is sent to the host.
            if (tlvHex != null) {
                // The SDK splits the TLV into named fields, such as masked PAN and PIN block, that
                // buildEmvCardPayment reads alongside the raw TLV.
                val cardData: Hashtable<String, String>? = qposService.anlysEmvIccData(tlvHex)
                val emvCardPayment = buildEmvCardPayment(cardData, tlvHex, false)
                sale.setPayment(emvCardPayment)
                SaleRevisionManager.manager.pushRevision(sale)
                showProgressVeil()
                // The host's response TLV is passed to sendOnlineProcess, which sends it to the
                // reader or decides a contactless result.
                SaleServiceManager.invokeEMVSale { sendOnlineProcess(it) }
            }
        }
    }

    override fun onRequestSetAmount() {
        super.onRequestSetAmount()
        logMessage("requesting set amount")

        // Converts the grand total to minor units: 12.50 becomes 1250.00, stripping gives 1.25E+3,
        // and toPlainString gives "1250", so no exponent or decimal point reaches the reader.
        val amountCents = SaleRevisionManager.manager.currentSale().calculateGrandTotal().amount.multiply(BigDecimal(100))
        val strAmount = amountCents.stripTrailingZeros().toPlainString()

        @Suppress("SpellCheckingInspection")
        qposService.setAmount(
            strAmount,
            "",
            User.currencyUnit.code,
            TransactionType.SALE
        )
    }

    /**
     * The reader asks for the time during a trade and receives the local time as 14 digits, year
     * first.
     */
    override fun onRequestTime() {
        super.onRequestTime()
        logMessage("Requesting Time")

        // SimpleDateFormat without a locale uses the device's default locale and time zone.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val currentDateTime = sdf.format(Calendar.getInstance().time)

        qposService.sendTime(currentDateTime)
    }

    /**
     * Tags read back in plain text after the card's answer. The list is both counted and joined in
     * buildEmvCardPayment, so the count the reader receives always matches the tags.
     */
    private fun getEmvTagList(): List<String> {
        return listOf(
            "4F",
            "50",
            "5F20",
            "84",
            "95",
            "9A",
            "9B",
            "9F06",
            "9F10",
            "9F11",
            "9F12",
            "9F26",
            "9F27",
            "9F34",
            "9F36",
            "9F39",
            "9F42"
        )
    }

    // Moves the 8A (authorisation response code) element to the front of the response TLV
    private fun buildOnlineResponseTlv(tlvRequest: String): String {
        // Only the first 8A value counts; its length byte is written as 02, so a two-byte value is
        // assumed.
        val requestMap = TlvUtils.parseTlv(tlvRequest)
        val prefix = "8A02" + requestMap.first("8A")
        // replace removes every copy of the 8A element, and the prefix is then put back once at
        // the front. For example, "910A…8A023030" becomes "8A023030910A…".
        return tlvRequest.replace(prefix, "").let { suffix -> prefix + suffix }
    }

    /**
     * Builds a contact or contactless EMV payment from the reader's TLV, adding tags read back
     * from the card and the SDK's parsed fields when the hashtable is present.
     */
    private fun buildEmvCardPayment(hashtable: Hashtable<String, String>?, tlvData: String, contactless: Boolean): EmvCardPayment {
        logMessage("GETCARDDATA tlvdata length: ${tlvData.length}")

        val emvPayment = when (contactless) {
            true -> ContactlessCardPayment()
            false -> EmvCardPayment()
        }

        val requestMap = TlvUtils.parseTlv(tlvData)

        if (hashtable != null) {
            // The masked PAN comes from the SDK's parsed field, falling back to the C4 element;
            // with no hashtable it is left unset.
            emvPayment.maskedPan = hashtable["maskedPAN"] ?: requestMap.first("C4")
        }

        // C0 and C2 are read before every C0–C9 element is removed from the map below.
        val referenceNumberDataElement = requestMap.first("C0")
        val generateAcDataElement = requestMap.first("C2")
        val tagList = getEmvTagList()
        // The second argument chooses the card interface, 1 for contactless and 0 for contact; the
        // same list gives both the count and the joined tags.
        val icParamCountResponse = qposService.getICCTag(EncryptType.PLAINTEXT, if (contactless) 1 else 0, tagList.size, tagList.joinToString(""))
        // 9F26 is also read in its own call, and both answers are joined into one TLV string
        // before parsing.
        val iccRespCountResponse = qposService.getICCTag(EncryptType.PLAINTEXT, if (contactless) 1 else 0, 1, "9F26")
        val newEmvTlv = "${icParamCountResponse["tlv"]}${iccRespCountResponse["tlv"]}"
        val newEmvTlvMap = TlvUtils.parseTlv(newEmvTlv)
        // The AID from tag 84 decides debit or credit below, but only when the hashtable is
        // present.
        val aid = newEmvTlvMap.first(TlvTag.EMV_84)

        // The C0–C9 elements are dropped so that the TLV stored on the payment holds only the
        // remaining elements, the added 9F53 and the read-back tags.
        requestMap.put("9F53", "52")
        requestMap.removeAll("C0")
        requestMap.removeAll("C1")
        requestMap.removeAll("C2")
        requestMap.removeAll("C3")
        requestMap.removeAll("C4")
        requestMap.removeAll("C5")
        requestMap.removeAll("C6")
        requestMap.removeAll("C7")
        requestMap.removeAll("C8")
        requestMap.removeAll("C9")

        // The stored TLV joins the cleaned reader data and the read-back card tags, in that order.
        val emvTlv = requestMap.toString() + newEmvTlvMap.toString()
        emvPayment.deviceType = "QPos"
        emvPayment.encoding = "QPOSREADER"
        // ARQC data is always set; TC or AAC data is also set when the reader's data shows that
        // outcome.
        emvPayment.setArqcData(emvTlv, generateAcDataElement, referenceNumberDataElement)
        if (requestMap.isTc()) {
            emvPayment.setTcData(emvTlv, generateAcDataElement, referenceNumberDataElement)
        } else if (requestMap.isAac()) {
            emvPayment.setAacData(emvTlv, generateAcDataElement, referenceNumberDataElement)
        }

        if (hashtable != null) {
            emvPayment.isDebit = EmvUtil.isDebitAid(aid)
            // Reads the lowercase "pinblock" key of the SDK hashtable, with the PIN KSN next to
            // it.
            emvPayment.pinBlock = hashtable["pinblock"]
            emvPayment.pinBlockKsn = hashtable["pinKsn"]
            emvPayment.setCvmType(EmvUtil.getCvmType(newEmvTlvMap, contactless))
        }

        if (emvPayment is ContactlessCardPayment) {
            // The contactless type is read from the reader's TLV after the C0–C9 removals.
            emvPayment.contactlessType = EmvUtil.getContactlessType(requestMap)
        }

        return emvPayment
    }

    /**
     * With a null hashtable an EncryptedCardData with nothing set is returned, not even the
     * vendor.
     */
    private fun buildEncryptedCardData(hashtable: Hashtable<String, String>?): EncryptedCardData {
        val encryptedCardData = EncryptedCardData()

        hashtable?.let {
            encryptedCardData.vendor = "QPos"
            encryptedCardData.keyId = it["formatID"]
            encryptedCardData.ksn = it["trackksn"]
            encryptedCardData.cardHolderName = it["cardholderName"]
            // The expiry date passes through CardUtils.formatExpiryDate before being stored.
            encryptedCardData.expirationDate = CardUtils.formatExpiryDate(it["expiryDate"])
            encryptedCardData.track1 = it["encTrack1"]
            encryptedCardData.track2 = it["encTrack2"]

            val maskedPan = it["maskedPAN"]
            if (!TextUtils.isEmpty(maskedPan)) {
                encryptedCardData.maskedPan = maskedPan
                // The last four are set only for PANs longer than four characters:
                // "************1234" gives "1234", and a four-character PAN leaves lastFour unset.
                if (maskedPan != null && maskedPan.length > 4) {
                    encryptedCardData.lastFour = maskedPan.substring(maskedPan.length - 4)
                }
            } else {
                // A missing or empty masked PAN stores empty strings, not null, for both fields.
                encryptedCardData.maskedPan = ""
                encryptedCardData.lastFour = ""
            }
        }

        return encryptedCardData
    }

    /**
     * Decides whether a swipe may be used and, if so, records it as the sale's payment and moves
     * the flow on; otherwise it cancels the sale.
     */
    private fun handleSwipedCard(hashtable: Hashtable<String, String>?) {
        var shouldHandleSale = true
        var isFallback = false
        var isNoAidFallback = false

        // Matches a three-character service code whose first character is in the class, so with
        // EMV on, "201" goes through the checks below and "101" is handled as a plain swipe.
        if (User.isEmvEnabled() && hashtable != null
            && hashtable["serviceCode"]?.matches(Regex("^[2,6]..$")) == true) {
            val sale = SaleRevisionManager.manager.currentSale()
            // An online sale that was reversed falls back to swipe as a no-AID fallback, and an
            // online sale that was not reversed refuses the swipe. An offline sale is a technical
            // fallback.
            if (!sale.isOffline && sale.isReversed) {
                isNoAidFallback = true
            } else if (!sale.isOffline) {
                shouldHandleSale = false
            } else {
                isFallback = true
            }
        }

        if (shouldHandleSale) {
            val swipePayment = SwipedCardPayment()

            swipePayment.isEmvCapable = User.isEmvEnabled()
            swipePayment.setTechnicalFallback(isFallback)
            swipePayment.setNoAidFallback(isNoAidFallback)
            swipePayment.setEncryptedCardData(buildEncryptedCardData(hashtable))

            val sale = SaleRevisionManager.manager.currentSale()
            sale.setPayment(swipePayment)
            SaleRevisionManager.manager.pushRevision(sale)

            // Credit or debit selection is offered only when Interac is supported, the reader is
            // ready and the BIN is not credit-only; otherwise the flow simply advances.
            if (BrandUtil.isInteracSupported() && CardReaderFlowController.instance.isReaderReady() &&
                !CardBinUtil.isCreditOnlyBin(Application.context, hashtable?.get("maskedPAN"))
            ) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.CREDIT_DEBIT_SELECTION)
            } else {
                SaleFlowController.instance.advance()
            }
        } else {
            // The refused swipe ends the reader transaction and cancels the sale.
            CardReaderFlowController.instance.setTransactionInProgress(false)
            SaleFlowController.instance.cancel()
        }
    }

    override fun onDoTradeResult(decodeResult: DoTradeResult?, decodeData: Hashtable<String, String>?) {
        super.onDoTradeResult(decodeResult, decodeData)

        logMessage("onDoTradeResult: $decodeResult\n decodeData fields:${decodeData?.keys?.joinToString(",")}")

        // The SDK's reply to doTrade; the branch depends on how the card was presented.
        when (decodeResult) {
            DoTradeResult.MCR -> {
                handleSwipedCard(decodeData)
            }
            DoTradeResult.ICC -> {
                // The EMV app is started before the empty EmvCardPayment is stored, and
                // onRequestOnlineProcess relies on that payment being present.
                transactionActive = true
                qposService.doEmvApp(QPOSService.EmvOption.START)

                val sale = SaleRevisionManager.manager.currentSale()
                sale.setPayment(EmvCardPayment())
                SaleRevisionManager.manager.pushRevision(sale)

                SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_READ_CARD)
            }
            DoTradeResult.NOT_ICC -> {
                if (User.isDemoUser) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
                } else {
                    val controller = CardReaderFlowController.instance
                    // A non-chip result still opens a session and stores an empty EMV payment, so
                    // reverseEmvCharge has an EMV sale to reverse as a chip error.
                    controller.startActiveSession()

                    val sale = SaleRevisionManager.manager.currentSale()
                    sale.setPayment(EmvCardPayment())
                    SaleRevisionManager.manager.pushRevision(sale)

                    controller.reverseEmvCharge(
                        CardReaderFlowController.EmvReversalReason.ChipError,
                        null
                    )
                }
            }
            DoTradeResult.NFC_ONLINE, DoTradeResult.NFC_OFFLINE -> {
                // The TLV comes from the trade's "nfcLog" field; when that is absent the SDK is
                // asked for its NFC batch data, and the cast to String requires a "tlv" entry.
                val nfcTlvData = decodeData?.get("nfcLog") ?: qposService.getNFCBatchData()["tlv"] as String
                val emvCardPayment = buildEmvCardPayment(decodeData, nfcTlvData, true)

                val sale = SaleRevisionManager.manager.currentSale()
                sale.setPayment(emvCardPayment)
                SaleRevisionManager.manager.pushRevision(sale)

                // Contactless goes straight to the charge state, and the host response later
                // reaches sendOnlineProcess.
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)
            }
            DoTradeResult.NFC_DECLINED -> {
                // A declined tap tells the user to insert the card into the chip reader.
                val errorDescription = Application.context.getString(R.string.The_card_must_be_inserted_into_the_chip_reader)
                showReaderError(R.string.DECLINED, null, errorDescription)
            }
            DoTradeResult.CARD_NOT_SUPPORT, DoTradeResult.TRY_ANOTHER_INTERFACE -> {
                showReaderError(R.string.card_not_supported, null, null)
            }
            // Nothing is done for this result; the reader waits while the user acts on the phone.
            DoTradeResult.PLS_SEE_PHONE -> {}
            DoTradeResult.BAD_SWIPE -> {
                showReaderError(R.string.bad_swipe, null, null)
            }
            else -> {
                // Any other result shows a generic status error with the result's name as the
                // fault code, or an empty code when it is null.
                showReaderError(R.string.card_reader_invalid_status, decodeResult?.name, null)
            }
        }
    }

    /**
     * Copies the whole asset in 512-byte chunks; any exception is printed and gives null, which
     * updateEmvConfig turns into an error dialog.
     */
    private fun readEmvProfileFromAssets(): ByteArray? {
        val baos = ByteArrayOutputStream()
        try {
            val cw = ContextWrapper(Application.context)
            val ims: InputStream = cw.assets.open("GardaZo/emv_profile_tlv.xml")
            val buf = ByteArray(512)
            var len: Int
            while (ims.read(buf, 0, 512).also { len = it } != -1) {
                baos.write(buf, 0, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return baos.toByteArray()
    }

    /**
     * Same copy loop as the EMV profile, for a firmware image under GardaZo/Prod; a missing file
     * gives null, which is still passed to startFirmwareUpdate.
     */
    private fun readFirmwareFromAssets(pathName: String): ByteArray? {
        val baos = ByteArrayOutputStream()

        try {
            val cw = ContextWrapper(Application.context)
            val ims: InputStream = cw.assets.open("GardaZo/Prod/$pathName")
            val buf = ByteArray(512)
            var len: Int
            while (ims.read(buf, 0, 512).also { len = it } != -1) {
                baos.write(buf, 0, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return baos.toByteArray()
    }

    /**
     * Each message goes both to the debug log and to LoggerHelper under the same tag.
     */
    private fun logMessage(message: String) {
        Logger.debug("GARDAZO", message)
        LoggerHelper.logSpreadError("GARDAZO", message, null)
    }

    private fun showOkDialog(
        dialogTitle: Int,
        dialogMessage: Int
    ) {
        // The name is fully qualified because inside the class a bare showOkDialog would resolve
        // to this member and call itself, not the package-level function.
        launch { com.midavo.mobile.aprivapay.cardreader.gardazo.showOkDialog(dialogTitle, dialogMessage) }
    }

    private fun dismissSaleFlowDialog() {
        launch { com.midavo.mobile.aprivapay.cardreader.gardazo.dismissSaleFlowDialog() }
    }

    /** The showing of the update dialog, which its dismiss waits for (the reader may answer before it shows). */
    private var readerUpdateDialogShown: kotlinx.coroutines.Job? = null

    private fun showReaderUpdateDialog() {
        // The job is kept so dismissReaderUpdateDialog can wait for the dialog to be showing
        // before it dismisses it.
        readerUpdateDialogShown = launch { showReaderUpdateDialogWhenReady() }
    }

    private fun dismissReaderUpdateDialog() {
        // The current job is captured before launching, so the dismiss waits for the dialog shown
        // up to now; with no job it dismisses at once.
        val shown = readerUpdateDialogShown
        launch {
            shown?.join()
            com.midavo.mobile.aprivapay.cardreader.gardazo.dismissReaderUpdateDialog()
        }
    }

    private fun showProgressVeil() {
        launch { com.midavo.mobile.aprivapay.cardreader.gardazo.showProgressVeil() }
    }

    /**
     * Null fault codes and messages become empty strings for the package-level function, launched
     * on the scope like the other UI helpers.
     */
    private fun showReaderError(
        readerErrorId: Int,
        readerFaultCode: String? = null,
        overrideMessage: String? = null
    ) {
        launch { com.midavo.mobile.aprivapay.cardreader.gardazo.showReaderError(readerErrorId, readerFaultCode ?: "", overrideMessage ?: "") }
    }
}
