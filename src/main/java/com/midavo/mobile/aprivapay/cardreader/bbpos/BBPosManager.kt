/*
 * Bridges a BBPOS card reader to the sale flow: reader callbacks arrive through WalkerListener,
 * the card-reader layer drives it through IReaderFlowController, and every device command goes
 * through the BBPosController singleton. Startup runs start, then a connection callback, then
 * initReader, which gathers device info, runs firmware or CAPK updates when needed and arms a card
 * check. Each check-card result creates the matching payment on the current sale and moves
 * SaleFlowController on. EMV callbacks fill the EmvCardPayment from reader TLV data and end in a
 * flow transition or a reversal through CardReaderFlowController, with each sale change pushed as
 * a revision to SaleRevisionManager.
 */
package com.midavo.mobile.aprivapay.cardreader.bbpos

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.IReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.ReaderType
import com.midavo.mobile.aprivapay.cardreader.bbpos.walker.WalkerAutoConfigActivity
import com.midavo.mobile.aprivapay.cardreader.bbpos.walker.WalkerListener
import com.midavo.mobile.aprivapay.cardreader.bbpos.walker.WalkerReport
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.peripherals.emv.Walker
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.EMVDeviceStatusUtil
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.TlvUtils
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.bbpos.bbdevice.BBDeviceController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.regex.Pattern

class BBPosManager : WalkerListener(), IReaderFlowController {
    /**
     * Device key serial from the device info reply. Besides feeding startCapkUpdate, a null value
     * here means device info has not arrived yet, which makes initReader request it.
     * resetReaderState clears it, so a reconnect asks for device info again.
     */
    private var emvKsn: String? = null
    /**
     * Firmware and hardware versions from the device info reply, passed together with
     * bluetoothName to the firmware update check and the update call in initReader.
     */
    private var firmwareVersion: String? = null
    private var hardwareVersion: String? = null
    /**
     * Set from the "isSupportedNfc" entry of the device info, and left as it was when a reply
     * lacks that entry.
     */
    private var nfcSupported = false
    /**
     * Set once the auto-config screen has been launched after a communication error. onError
     * launches it only while this is false; resetReaderState and a newly plugged audio device
     * clear it again.
     */
    private var autoConfigDone = false
    /**
     * Name of the connected Bluetooth device, used for the firmware check and to choose reversal
     * reasons in onReturnTransactionResult. Nothing in this class sets it on an audio connection.
     */
    private var bluetoothName: String? = null
    /**
     * Last report from onBatteryLow, re-applied as the reader status each time the reader waits
     * for a card. Null means no low-battery report since the last reset.
     */
    private var batteryStatus: BBDeviceController.BatteryStatus? = null

    /**
     * Raw AID entries from the reader's select-application request, kept only while a transaction
     * is open. getAidList strips each entry's parenthesized prefix before handing them out.
     */
    private var readerAidList: ArrayList<String>? = null
    /**
     * Index of the AID picked on retry. While it is set, onIdle selects this application instead
     * of confirming, and onRequestFinalConfirm answers yes at once. Only stop and onSaleComplete
     * clear it.
     */
    private var aidIndex: Int? = null
    /**
     * True from the start of a dip read until the sale completes, the flow returns home, an error
     * arrives or the reader disconnects; isTransactionInProgress reports it.
     */
    private var transactionInProgress = false
    /** From the reader's final confirm request until it is answered (yes on Charge, no on a cancel). */
    private var awaitingFinalConfirm = false
    /** A cancel answered to the final confirm request, whose CANCELED result the reader still owes. */
    private var cancelSent = false

    /**
     * Kernel codes keyed by kernel name. They are filled only for the "vital" processor; when the
     * map is empty, onRequestOnlineProcess skips the kernel tag step.
     */
    private val kernelIds = HashMap<String, String>()

    /**
     * Resolved on first use, so constructing this class does not touch the controller singleton.
     */
    private val controller: BBPosController by lazy { BBPosController.getInstance() }

    init {
        logMessage("CONSTRUCTED")
        // The entries are fixed strings. Only the "CONTACT" entry is read in this class, as the
        // fallback kernel code.
        if (User.processorName == "vital") {
            kernelIds["PayPass"] = "103"
            kernelIds["VisaWave3"] = "0061451"
            kernelIds["ExpressPay"] = "11"
            kernelIds["JCB"] = "101"
            kernelIds["DPAS"] = "101"
            kernelIds["CONTACT"] = "12"
        }
    }

    /**
     * Aborts any active reader session and opens the auto-config screen. Setting autoConfigDone
     * before the launch keeps further COMM_ERRORs in onError from launching it again.
     */
    private fun onConfigRetry() {
        if (CardReaderFlowController.getInstance().isSessionActive()) {
            CardReaderFlowController.getInstance().abortSession()
        }

        autoConfigDone = true
        WalkerAutoConfigActivity.launch()
    }

    /**
     * Clears what belongs to one connection after an unplug, a Bluetooth disconnect or a scan
     * timeout. If the card-reader layer still has a transaction open, the sale is tagged with the
     * device-unplugged text and reversed as card removed, so an interrupted charge is not left
     * pending.
     */
    private fun resetReaderState() {
        emvKsn = null
        batteryStatus = null
        autoConfigDone = false
        transactionInProgress = false

        if (CardReaderFlowController.getInstance().isTransactionInProgress()) {
            SaleRevisionManager.manager.currentSale().let {
                it.referenceNumber = Application.getContext().getString(R.string.Device_Unplugged)
                SaleRevisionManager.manager.pushRevision(it)
            }

            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.CardRemoved, null)
        }

        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
    }

    /**
     * Arms the reader for the next card. The flag passed is true only when the current sale's
     * first payment is already a ContactlessCardPayment; with no payment, or any other kind, it is
     * false.
     */
    private fun checkCard() {
        logMessage("checkCard()")

        val offline = SaleRevisionManager.manager.currentSale().firstPayment is ContactlessCardPayment
        controller.startCheckCard(offline)
    }

    override fun onWalkerIdle() {}

    /**
     * Returns the text after the first "(...)" group. The pattern is greedy, so "(A)(B)C" yields
     * "C" and "(Label)A000" yields "A000". For input with no parentheses, group(2) throws; the
     * exception is caught and the entry is returned unchanged.
     */
    private fun extractPayload(apridTlv: String): String {
        var apridTlv = apridTlv
        try {
            val matcher = parenthesizedPattern.matcher(apridTlv)
            // The result of find is not checked; a failed find surfaces only as the exception from
            // group(2).
            matcher.find()
            apridTlv = matcher.group(2)
        } catch (ex: Exception) {
            //do nothing
        }
        return apridTlv
    }

    /**
     * Builds a fresh list on each call, so callers cannot change readerAidList through it. Returns
     * an empty list when no select-application request has been kept.
     */
    override fun getAidList(): ArrayList<String> {
            val returnList = ArrayList<String>()
            readerAidList?.let {
                for (aid in it) {
                    returnList.add(extractPayload(aid))
                }
            }
            return returnList
        }

    /**
     * Reports that this reader is not limited to swiping; isBbposDevice below is true for every
     * instance of this class.
     */
    override val isSwipeOnly: Boolean
        get() = false

    override fun isNfcSupported(): Boolean = nfcSupported

    override val isBbposDevice: Boolean
        get() = true

    /**
     * Generates the EMV parameter report, then re-attaches this listener and re-arms a card check
     * with the flag false before delivering the log. A null log is delivered as an empty string.
     */
    override fun retrieveLogs(listener: (String) -> Unit) {
        WalkerReport.generateEmvParameterReport { log ->
            controller.apply {
                setListener(this@BBPosManager)
                startCheckCard(false)
                listener(log ?: "")
            }
        }

    }

    /**
     * Starts a device scan and passes each found device's address to l, one call per device.
     */
    fun setLogListener(l: (String) -> Unit) {
        controller.scanForDevices { devices -> devices.forEach { l(it.address) } }
    }

    override fun isTransactionInProgress(): Boolean = transactionInProgress

    /**
     * Clears the reader-side transaction flag. It re-arms the card check only when the card-reader
     * session is paused and the flow is back on the sale home screen; any other state leaves the
     * reader idle.
     */
    override fun onReturnToHome() {
        transactionInProgress = false
        if (CardReaderFlowController.getInstance().isSessionPaused()) {
            when (SaleFlowController.instance.currentState) {
                SaleFlowStates.State.SALE_HOME -> {
                    checkCard()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Attaches this listener first, so the callbacks that follow reach this class. An already
     * connected reader goes straight to a card check. Otherwise the status drops to NOT_READY and
     * the reader is started; initReader then runs from the connection callback.
     */
    override fun start() {
        controller.setListener(this@BBPosManager)

        if (controller.isDeviceConnected()) {
            Logger.q("BBPOS", "BBPOS Reader already connected")
            checkCard()
            return
        }

        logMessage("START")
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_READY)
        controller.startReader()
    }

    /**
     * Drops the AID state and detaches this listener before stopping the reader. Connection fields
     * such as emvKsn and batteryStatus are kept.
     */
    override fun stop() {

        logMessage("STOP")

        readerAidList = null
        aidIndex = null

        controller.setListener(null)
        controller.stopReader()

    }

    /**
     * A newly plugged audio reader gets a fresh auto-config allowance, and then goes through the
     * init sequence.
     */
    override fun onAudioDevicePlugged() {
        autoConfigDone = false
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_READY)

        initReader()
    }

    override fun onAudioDeviceUnplugged() {
        resetReaderState()
    }

    /**
     * Records the device name for the firmware check and the reversal choices, then runs the init
     * sequence.
     */
    override fun onBTConnected(bluetoothDevice: BluetoothDevice) {
        bluetoothName = bluetoothDevice.name
        initReader()
    }

    override fun onBTRequestPairing() {}

    /**
     * Handled the same way as an unplug.
     */
    override fun onBTDisconnected() {
        resetReaderState()
    }

    override fun onBTScanTimeout() {
        resetReaderState()
    }

    /**
     * Runs the first startup step that is still outstanding and returns. onReturnDeviceInfo calls
     * this again once device info arrives, so the sequence resumes from there. The order is:
     * confirmation-screen shortcut, connection check, device info, firmware update, CAPK update
     * for non-demo EMV users, then the card check. Device info must come first because both
     * updates use its versions or emvKsn.
     */
    override fun initReader() {
        logMessage("initReader()")

        // The charge confirmed on the EMV confirmation screen answers the reader's final confirm request
        if (SaleFlowController.instance.currentState == SaleFlowStates.State.EMV_CHARGE_CONFIRMATION) {
            onIdle()
            return
        }

        // Without a connection nothing further can run: the status becomes NOT_CONNECTED and no
        // card check is armed.
        if (!controller.isDeviceConnected()) {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
            return
        }

        //No device info has been received yet
        if (emvKsn == null) {
            controller.requestDeviceInfo()
            return
        }

        //Pass the device info on to the controller
        if (controller.isFirmwareUpdateRequired(firmwareVersion, hardwareVersion, bluetoothName)) {
            controller.startFirmwareUpdate(firmwareVersion, hardwareVersion, bluetoothName)
            return
        }

        // Demo users and users without EMV skip the CAPK check entirely.
        if (!User.isDemoUser && User.isEmvEnabled()) {
            if (EMVDeviceStatusUtil.isCapkUpdateRequired()) {
                //Check for EMV parameters if we can't proceed to a card check
                controller.startCapkUpdate(emvKsn)
                return
            }
        }

        //We might be good to go for reading cards
        checkCard()
    }

    override fun isConnected(): Boolean = controller.isDeviceConnected()

    /**
     * Label passed with tap, dip and swipe events: "BBPOS_BT" when the preferred reader type is
     * BBPOS_BT, otherwise "Walker".
     */
    private val readerTypeName: String
        get() = if (ReaderType.BBPOS_BT == GlobalSettings.getInstance().getPreferredReaderType()) "BBPOS_BT" else "Walker"


    /**
     * After logging the tap and moving the flow to CONTACTLESS, it starts the EMV transaction with
     * true for a contactless read.
     */
    override fun onContactlessSelected() {
        CardReaderFlowController.getInstance().logTapEvent(readerTypeName)
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.CONTACTLESS)
        controller.startEmvTransaction(true)
    }

    /**
     * Called when a dip read begins. The flag set here is what isTransactionInProgress reports to
     * the card-reader layer.
     */
    override fun onEmvReadStarted() {
        transactionInProgress = true

        CardReaderFlowController.getInstance().logDipEvent(readerTypeName)

        //Prevent contactless reads while a dip transaction is occurring
        controller.startEmvTransaction(false)

        SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_READ_CARD)
    }

    override fun onCardLanguage(cardLanguage: String) {}

    /**
     * Stores the chosen index and returns to the charge confirmation screen. There, initReader's
     * confirmation-state shortcut calls onIdle, which selects this AID instead of confirming. The
     * listener argument is not used.
     */
    override fun onAidSelectionRetry(selectedAidIndex: Int, listener: CardReaderFlowController.OnAidSelectionRetry) {
        aidIndex = selectedAidIndex
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_CONFIRMATION)
    }

    /**
     * Keeps the status so onWaitingForCard can re-apply it later. Critically low also shows a
     * reader error; any other status only updates the field.
     */
    override fun onBatteryLow(status: BBDeviceController.BatteryStatus) {
        batteryStatus = status
        if (status == BBDeviceController.BatteryStatus.CRITICALLY_LOW) {
            SaleFlowController.instance.showReaderError(R.string.Card_Reader_Low_Battery)
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY)
        } else if (status == BBDeviceController.BatteryStatus.LOW) {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.LOW_BATTERY)
        }
    }

    /**
     * Any error clears the local transaction flag. If the card-reader layer had a transaction
     * open, the sale is tagged with the error's name and reversed as cancelled, and handling
     * continues below. A Bluetooth start failure with no transaction open only marks the reader
     * not connected.
     */
    override fun onError(error: BBDeviceController.Error, errorMessage: String) {
        transactionInProgress = false

        if (CardReaderFlowController.getInstance().isTransactionInProgress()) {
            SaleRevisionManager.manager.currentSale().let {
                it.referenceNumber = error.toString()
                SaleRevisionManager.manager.pushRevision(it)
            }

            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, null)
        } else if (error == BBDeviceController.Error.FAIL_TO_START_BT) {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)
            return
        }

        // An UNKNOWN error over Bluetooth restarts the reader. It returns before the ERROR status
        // and the error screen below are applied.
        if (error == BBDeviceController.Error.UNKNOWN && controller.getConnectionMode() == BBDeviceController.ConnectionMode.BLUETOOTH) {
            controller.stopReader()
            controller.startReader()
            return
        }

        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)

        // Over any other connection, an UNKNOWN error shows the generic reader error. A COMM_ERROR
        // launches auto-config only when the reader is not yet marked reliable and auto-config has
        // not already run. The launch is posted to the main thread, where onConfigRetry opens the
        // auto-config activity.
        if (error == BBDeviceController.Error.UNKNOWN) {

            SaleFlowController.instance.showReaderError()

        } else if (error == BBDeviceController.Error.COMM_ERROR && !GlobalSettings.getInstance().isWalkerReliable() && !autoConfigDone) {
            Application.runOnMainThread { onConfigRetry() }

        }
    }

    /**
     * An INSERT_CARD prompt ends the current attempt: the sale is tagged TERMINATED and reversed
     * as cancelled, whether or not a transaction is open.
     */
    override fun onRequestDisplayText(displayMessage: BBDeviceController.DisplayText?, text: String?) {
        if (displayMessage == BBDeviceController.DisplayText.INSERT_CARD) {
            SaleRevisionManager.manager.currentSale().let {
                it.referenceNumber = Application.getContext().getString(R.string.TERMINATED)
                SaleRevisionManager.manager.pushRevision(it)
            }

            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, null)
        }

        // The resolved display texts are not shown
        when (displayMessage) {
            BBDeviceController.DisplayText.APPROVED -> Application.getContext().getString(R.string.BBPOS_Approved)
            BBDeviceController.DisplayText.CALL_YOUR_BANK -> Application.getContext().getString(R.string.BBPOS_Call_Your_Bank)
            BBDeviceController.DisplayText.DECLINED -> Application.getContext().getString(R.string.BBPOS_Declined)
            BBDeviceController.DisplayText.ENTER_AMOUNT -> Application.getContext().getString(R.string.BBPOS_Enter_Amount)
            BBDeviceController.DisplayText.ENTER_PIN -> Application.getContext().getString(R.string.BBPOS_Enter_PIN)
            BBDeviceController.DisplayText.INCORRECT_PIN -> Application.getContext().getString(R.string.BBPOS_Incorrect_PIN)
            BBDeviceController.DisplayText.INSERT_CARD -> Application.getContext().getString(R.string.BBPOS_Insert_Card)
            BBDeviceController.DisplayText.NOT_ACCEPTED -> Application.getContext().getString(R.string.BBPOS_Not_Accepted)
            BBDeviceController.DisplayText.PIN_OK -> Application.getContext().getString(R.string.BBPOS_PIN_OK)
            BBDeviceController.DisplayText.PLEASE_WAIT -> Application.getContext().getString(R.string.BBPOS_Please_Wait)
            BBDeviceController.DisplayText.REMOVE_CARD -> Application.getContext().getString(R.string.BBPOS_Remove_Card)
            BBDeviceController.DisplayText.USE_MAG_STRIPE -> Application.getContext().getString(R.string.BBPOS_Use_Magstripe)
            BBDeviceController.DisplayText.TRY_AGAIN -> Application.getContext().getString(R.string.BBPOS_Try_Again)
            BBDeviceController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE -> Application.getContext().getString(R.string.BBPOS_Refer_To_Your_Payment_Device)
            BBDeviceController.DisplayText.TRANSACTION_TERMINATED -> Application.getContext().getString(R.string.BBPOS_Transaction_Terminated)
            BBDeviceController.DisplayText.PROCESSING -> Application.getContext().getString(R.string.BBPOS_Processing)
            BBDeviceController.DisplayText.LAST_PIN_TRY -> Application.getContext().getString(R.string.BBPOS_Last_PIN_Try)
            BBDeviceController.DisplayText.PRESENT_CARD -> Application.getContext().getString(R.string.BBPOS_Present_Card)
            BBDeviceController.DisplayText.SELECT_ACCOUNT -> Application.getContext().getString(R.string.BBPOS_Select_Account)
            BBDeviceController.DisplayText.APPROVED_PLEASE_SIGN -> Application.getContext().getString(R.string.BBPOS_Approved_Please_Sign)
            BBDeviceController.DisplayText.PRESENT_CARD_AGAIN -> Application.getContext().getString(R.string.BBPOS_Present_Card_Again)
            BBDeviceController.DisplayText.AUTHORISING -> Application.getContext().getString(R.string.BBPOS_Authorizing)
            BBDeviceController.DisplayText.INSERT_OR_SWIPE_CARD -> Application.getContext().getString(R.string.BBPOS_Insert_or_Swipe_Card)
            BBDeviceController.DisplayText.MULTIPLE_CARDS_DETECTED -> Application.getContext().getString(R.string.BBPOS_Multiple_Cards_Detected)
            BBDeviceController.DisplayText.TIMEOUT -> Application.getContext().getString(R.string.BBPOS_Timeout)
            BBDeviceController.DisplayText.APPLICATION_EXPIRED -> Application.getContext().getString(R.string.BBPOS_Application_Expired)
            BBDeviceController.DisplayText.FINAL_CONFIRM -> Application.getContext().getString(R.string.BBPOS_Final_Confirm)
            BBDeviceController.DisplayText.SHOW_THANK_YOU -> Application.getContext().getString(R.string.BBPOS_Thank_You)
            BBDeviceController.DisplayText.PIN_TRY_LIMIT_EXCEEDED -> Application.getContext().getString(R.string.BBPOS_PIN_Try_Limit_Exceeded)
            BBDeviceController.DisplayText.NOT_ICC_CARD -> Application.getContext().getString(R.string.BBPOS_Not_ICC_Card)
            BBDeviceController.DisplayText.CARD_INSERTED -> Application.getContext().getString(R.string.BBPOS_Card_Inserted)
            BBDeviceController.DisplayText.CARD_REMOVED -> Application.getContext().getString(R.string.BBPOS_Card_Removed)
            BBDeviceController.DisplayText.NO_EMV_APPS -> Application.getContext().getString(R.string.BBPOS_No_EMV_Apps)
            else -> {
            }
        }
    }

    /**
     * When an AID was already chosen on retry, the reader's request is answered yes without
     * showing the screen. Otherwise the answer waits on the confirmation screen:
     * awaitingFinalConfirm lets abortTransaction answer no, and onIdle answers yes.
     */
    override fun onRequestFinalConfirm() {

        if (aidIndex != null){
            controller.sendFinalConfirmResult(true)
        }else {
            awaitingFinalConfirm = true
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_CONFIRMATION)
        }

    }

    /** The payment cancelled at Confirm Amount: the reader's final confirm request is answered no, which ends its transaction. */
    override fun abortTransaction() {
        // Only a request that is still waiting can be refused. Clearing the flag first means a
        // second abort sends nothing.
        if (awaitingFinalConfirm) {
            awaitingFinalConfirm = false
            cancelSent = true
            controller.sendFinalConfirmResult(false)
        }
    }

    /**
     * Receives the card data for online authorisation. A null TLV is reversed as cancelled. For an
     * EmvCardPayment, the reader's C-tags are lifted out and removed, the remaining TLV becomes
     * the ARQC data, and the flow moves to WEB_EMV_CHARGE. Without an EmvCardPayment, nothing is
     * sent to the reader; the event is only logged.
     */
    override fun onRequestOnlineProcess(tlv: String?) {
        val reader = GlobalSettings.getInstance().getPreferredReaderType()

        if (tlv == null) {
            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, null)
            return
        }


        val sale = SaleRevisionManager.manager.currentSale()
        sale.firstPayment?.let { payment ->
            if (sale.firstPayment is EmvCardPayment) {
                val emvCardPayment = payment as EmvCardPayment
                val isContactless = emvCardPayment is ContactlessCardPayment

                var maskedPan: String?

                val parsedTLV = TlvUtils.parseTlv(tlv)
                // Values from the reader's C-tags: C0 is passed on as cid, C2 as the ARQC and C4
                // as the masked PAN.
                val cid = parsedTLV.first("C0")
                val arqc = parsedTLV.first("C2")
                maskedPan = parsedTLV.first("C4")
                if (!TextUtils.isEmpty(maskedPan)) {
                    // Trailing F padding is stripped in either letter case, one character per
                    // pass, so "123456FF" becomes "123456". An all-F value ends as an empty
                    // string.
                    while (!maskedPan.isNullOrBlank()) {
                        if (maskedPan.endsWith("f") || maskedPan.endsWith("F")) {
                            maskedPan = maskedPan.substring(0, maskedPan.length - 1)
                        } else {
                            break
                        }
                    }
                }

                // C0 to C9 are removed before the TLV is turned into the ARQC string below.
                parsedTLV.removeAll("C0")
                parsedTLV.removeAll("C1")
                parsedTLV.removeAll("C2")
                parsedTLV.removeAll("C3")
                parsedTLV.removeAll("C4")
                parsedTLV.removeAll("C5")
                parsedTLV.removeAll("C6")
                parsedTLV.removeAll("C7")
                parsedTLV.removeAll("C8")
                parsedTLV.removeAll("C9")

                // The CVM type is read before 9F53 is added, so it comes only from the tags the
                // reader sent.
                emvCardPayment.cvmType = EmvUtil.getCvmType(parsedTLV, isContactless)

                // Added after the CVM read and before serialization, so the fixed 9F53 value is
                // part of tlvData.
                parsedTLV.put("9F53", "52")

                // Serialized once here. The contactless branch below appends a fixed suffix to
                // this string rather than rebuilding it.
                val tlvData = parsedTLV.toString()

                emvCardPayment.maskedPan = maskedPan
                emvCardPayment.deviceType = "Walker"
                // Set for every EMV payment. The contactless branch below replaces it with a
                // suffixed version, except when MSD is unsupported.
                emvCardPayment.setArqcData(tlvData, arqc, cid)
                emvCardPayment.setEncoding("WALKERREADER")

                if (emvCardPayment is ContactlessCardPayment) {
                    val contactlessType = EmvUtil.getContactlessType(parsedTLV)
                    emvCardPayment.contactlessType = contactlessType

                    // For MSD contactless, a brand that supports MSD gets one fixed suffix.
                    // Otherwise the reader is answered at once with a fixed online result and the
                    // method returns, so no revision is pushed and the flow stays where it is.
                    if (contactlessType == ContactlessCardPayment.ContactlessType.MSD_CONTACTLESS) {
                        if (BrandUtil.isContactlessMsdSupported()) {
                            emvCardPayment.setArqcData(tlvData + "DF30020000", arqc, cid)
                        } else {
                            sendTlv("8A025A31")
                            return
                        }
                    } else {
                        // Every other contactless type gets the other fixed suffix.
                        emvCardPayment.setArqcData(tlvData + "DF30020001", arqc, cid)
                    }

                    // Kernel resolution runs only when kernelIds was filled for the "vital"
                    // processor. The value after the first two characters of tag 9F2A is read as
                    // hex and compared with each ContactlessKernel id. For example, "0103" gives
                    // "03", which is 3; that matches an entry, so "03" is kept. "07" gives 7,
                    // which matches none, so the "CONTACT" code replaces it. A missing or empty
                    // tag also ends with the "CONTACT" code.
                    if (kernelIds.isNotEmpty()) {

                        var unpredictableNumber: String? = getUnpredictableNumber(parsedTLV)

                        var kernel: ContactlessKernel? = null

                        if (unpredictableNumber != null) {
                            val unpredictableNumberInt = HexUtil.hexToInt(unpredictableNumber)

                            for (k in ContactlessKernel.values()) {
                                if (k.kernelId == unpredictableNumberInt) {
                                    kernel = k
                                    break
                                }
                            }
                        }

                        if (kernel == null) {
                            unpredictableNumber = kernelIds["CONTACT"]!!
                        }

                        parsedTLV.put("DF79", unpredictableNumber!!)
                    }
                }

                // The payment is put back on the sale, and pushing the revision before the
                // transition lets the WEB_EMV_CHARGE step see the ARQC data.
                sale.setPayment(emvCardPayment)

                SaleRevisionManager.manager.pushRevision(sale)
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)

                return
            }
        }

        // Reached when the sale has no payment or its first payment is not an EMV payment. The
        // reader gets no answer here.
        val msg = String.format("onRequestOnlineProcess occurred before " +
                "a payment was created. This is caused by an error with the reader. " +
                "The preferred reader is %s", if (reader == null) "No Device" else reader)
        logMessage(msg)
        Logger.l(Exception(msg))
    }

    /**
     * Returns the 9F2A value without its first two characters, or null when the tag is absent or
     * nothing remains after those characters.
     */
    private fun getUnpredictableNumber(parsedTLV: TlvMap): String? {

        if (parsedTLV.containsTag("9F2A")) {
            val requestedUnpredictableNumber = parsedTLV.first("9F2A")?.substring(2)
            if (requestedUnpredictableNumber != null && requestedUnpredictableNumber.isNotEmpty()) {
                return requestedUnpredictableNumber
            }
        }

        return null
    }

    /**
     * The list is stored only while the card-reader layer has a transaction open, and
     * prepareAidSelection runs before the transition. Outside a transaction the request is dropped
     * and a new card check is armed.
     */
    override fun onRequestSelectApplication(aidList: ArrayList<String>) {
        if (CardReaderFlowController.getInstance().isTransactionInProgress()) {
            readerAidList = aidList

            SaleFlowController.instance.prepareAidSelection()
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_AID_SELECTION)
        } else {
            checkCard()
        }
    }

    /**
     * Answers the reader's amount request with three values: the sale's grand total as a string,
     * the user's currency as its numeric ISO 4217 code, and the goods transaction type. Outside a
     * transaction, a new card check is armed instead.
     */
    override fun onRequestSetAmount() {
        if (CardReaderFlowController.getInstance().isTransactionInProgress()) {
            val sale = SaleRevisionManager.manager.currentSale()

            val optionList = Hashtable<String?, Any?>()
            optionList["amount"] = sale.calculateGrandTotal().amount.toString()
            optionList["currencyCode"] = User.currencyUnit.numericCode.toString()
            optionList["transactionType"] = BBDeviceController.TransactionType.GOODS

            controller.setAmount(optionList)
        } else {
            checkCard()
        }
    }

    /**
     * Answers whichever reader request is pending. With an AID chosen, it selects that
     * application. Otherwise it sends yes to the final confirm and clears awaitingFinalConfirm, so
     * a later abort sends nothing.
     */
    override fun onIdle() {

        if (aidIndex != null) {

            controller.selectApplication(aidIndex!!)

        } else {

            awaitingFinalConfirm = false
            controller.sendFinalConfirmResult(true)

        }

    }

    override fun onIdle2() {

    }

    /**
     * Passes a host response TLV to the reader as the online process result.
     * onRequestOnlineProcess also uses it to refuse MSD contactless.
     */
    override fun sendTlv(tlv: String) {
        controller.sendOnlineProcessResult(tlv)
    }

    /**
     * Sends the device's current local time to the reader as 12 digits, two each for year, month,
     * day, hour (24-hour), minute and second.
     */
    override fun onRequestTerminalTime() {
        val terminalTime = timestampFormat.format(Date())
        controller.sendTerminalTime(terminalTime)
    }

    /**
     * Receives the card's final cryptogram after the online step. Tags C5 and C3 supply the values
     * passed on as gadata and arqc, and C4 the masked PAN, stripped of F padding as in
     * onRequestOnlineProcess. C0 to C9 are then removed and the rest is stored as TC or AAC data.
     */
    override fun onReturnBatchData(tlv: String) {

        val sale = SaleRevisionManager.manager.currentSale()
        sale.firstPayment?.let { payment ->
            if (sale.firstPayment is EmvCardPayment) {
                val paymentMethod = payment as EmvCardPayment
                val parsedTLV = TlvUtils.parseTlv(tlv)

                val gadata = parsedTLV.first("C5")
                val arqc = parsedTLV.first("C3")

                var maskedPan = parsedTLV.first("C4")
                if (!TextUtils.isEmpty(maskedPan)) {
                    while (!maskedPan.isNullOrBlank()) {
                        if (maskedPan.endsWith("f") || maskedPan.endsWith("F")) {
                            maskedPan = maskedPan.substring(0, maskedPan.length - 1)
                        } else {
                            break
                        }
                    }
                }
                paymentMethod.maskedPan = maskedPan

                parsedTLV.removeAll("C0")
                parsedTLV.removeAll("C1")
                parsedTLV.removeAll("C2")
                parsedTLV.removeAll("C3")
                parsedTLV.removeAll("C4")
                parsedTLV.removeAll("C5")
                parsedTLV.removeAll("C6")
                parsedTLV.removeAll("C7")
                parsedTLV.removeAll("C8")
                parsedTLV.removeAll("C9")

                val tlvData = parsedTLV.toString()

                if (parsedTLV.isTc()) {

                    // arqcTlv is set only by onRequestOnlineProcess, so a TC with an empty one
                    // means no online step took place. In that case the sale is reversed as
                    // declined instead of being recorded.
                    if (TextUtils.isEmpty(paymentMethod.arqcTlv)) {
                        CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                                Application.getContext().getString(R.string.DECLINED))

                        Logger.l(Exception("Walker card was offline approved, this is not allowed.  Failing transaction."))

                        return
                    }

                    paymentMethod.setTcData(tlvData, gadata, arqc)
                    SaleRevisionManager.manager.pushRevision(sale)
                } else if (parsedTLV.isAac()) {
                    // A result that is neither TC nor AAC leaves the payment unchanged and pushes
                    // no revision.
                    paymentMethod.setAacData(tlvData, gadata, arqc)
                    SaleRevisionManager.manager.pushRevision(sale)
                }

                return
            }
        }

        val reader = GlobalSettings.getInstance().getPreferredReaderType()
        val msg = String.format("OnReturnBatchData occurred before " +
                "a payment was created. This is caused by an error with the reader. " +
                "The preferred reader is %s", if (reader == null) "No Device" else reader)
        logMessage(msg)
        Logger.l(Exception(msg))
    }

    /**
     * Reverses only when the card-reader layer has a transaction open; the noCard flag is not
     * consulted.
     */
    override fun onReturnCancelCheckCardResult(noCard: Boolean) {
        //Check card was cancelled
        if (CardReaderFlowController.getInstance().isTransactionInProgress()) {
            SaleRevisionManager.manager.currentSale().let {
                it.referenceNumber = Application.getContext().getString(R.string.TERMINATED)
                SaleRevisionManager.manager.pushRevision(it)
            }

            CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, null)
        }
    }

    /**
     * Handles each card-check result. An accepted card creates a payment on the current sale or
     * starts a transaction. Most rejected or failed reads re-arm the card check, so the reader
     * keeps waiting.
     */
    override fun onReturnCheckCardResult(checkCardResult: BBDeviceController.CheckCardResult, decodeData: Hashtable<String, String>) {

        val sale = SaleRevisionManager.manager.currentSale()
        val sfc = SaleFlowController.instance

        // These guards apply only outside the pending-sale flow: a zero total, or a total above
        // the user's Interac limit (the highest sale amount), re-arms the card check and ignores the card.
        if (!sfc.isGiftCardFlow()) {
            if (sale.calculateGrandTotal().isZero()){
                checkCard()
                return
            } else if (sale.calculateGrandTotal().isGreaterThan(User.minInteracLimit)){
                checkCard()
                sfc.showTransactionError()
                return
            }
        }

        when (checkCardResult) {
            // A dip opens an active session, gives the sale a fresh EmvCardPayment and starts the
            // transaction. Gift-card flows and users without EMV reject it.
            BBDeviceController.CheckCardResult.INSERTED_CARD -> {
                if (User.isEmvEnabled() && !sfc.isGiftCardFlow()) {
                    CardReaderFlowController.getInstance().startActiveSession()

                    val payment = EmvCardPayment()
                    sale.setPayment(payment)

                    SaleRevisionManager.manager.pushRevision(sale)

                    CardReaderFlowController.getInstance().startTransaction(false)
                } else {
                    sfc.onCardRejected()
                    checkCard()
                }
            }

            // A tap starts a contactless EMV transaction without creating a payment here. Only the
            // EMV setting is checked, so a tap is also accepted in a gift-card flow.
            BBDeviceController.CheckCardResult.TAP_CARD_DETECTED -> {
                if (User.isEmvEnabled()) {
                    CardReaderFlowController.getInstance().startActiveSession()
                    controller.startEmvTransaction(true)
                } else {
                    sfc.onCardRejected()
                    checkCard()
                }
            }

            // A non-chip insert is recorded as an EMV payment and reversed as a chip error, and
            // then the reader waits for another card.
            BBDeviceController.CheckCardResult.NOT_ICC -> {
                if (User.isEmvEnabled() && !sfc.isGiftCardFlow()) {
                    CardReaderFlowController.getInstance().startActiveSession()

                    val emvCardPayment = EmvCardPayment()
                    sale.setPayment(emvCardPayment)

                    SaleRevisionManager.manager.pushRevision(sale)

                    CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.ChipError, null)

                    checkCard()
                } else {
                    sfc.onCardRejected()
                    checkCard()
                }
            }

            // A swipe is accepted or refused by this table. Without EMV, or with a service code
            // not starting with 2 or 6, it is accepted as a plain swipe. With a chip service code,
            // a reversed online sale allows no-AID fallback and an offline sale allows technical
            // fallback. An online sale that has not been reversed refuses the swipe and asks for
            // the chip. For example, "201" on a fresh online sale is refused, while "101" is
            // accepted.
            BBDeviceController.CheckCardResult.MSR -> {
                val emvCapable = User.isEmvEnabled()

                val serviceCodeFirstDigitPattern = "^[2,6]..$"
                var technicalFallback = false
                var noAidFallback = false
                val ccPayment: SwipedCardPayment
                val fallbackAllowed: Boolean

                // A missing service code counts as a non-chip card, so the swipe is allowed.
                if (emvCapable && (decodeData["serviceCode"]?.matches(Regex(serviceCodeFirstDigitPattern)) == true)) {
                    val currentSale = SaleRevisionManager.manager.currentSale()
                    if (!currentSale.isOffline && currentSale.isReversed) {
                        noAidFallback = true
                        fallbackAllowed = true
                    } else if (!currentSale.isOffline) {
                        fallbackAllowed = false
                    } else {
                        technicalFallback = true
                        fallbackAllowed = true
                    }
                } else {
                    fallbackAllowed = true
                }

                if (fallbackAllowed) {
                    // The card data is built once and used by whichever flow takes the swipe.
                    // Stored-value flows keep it as stored-value data rather than as a sale
                    // payment.
                    val encryptedCardData = Walker.buildCardData(decodeData)

                    when {
                        sfc.isStoredValueFlow() -> {
                            SaleRevisionManager.manager.storedValueData = TransactionRequestFactory.createStoredValueData(GiftCardPayment(encryptedCardData))
                            sfc.advance()
                        }

                        sfc.isGiftCardFlow() -> {
                            // Gift-card swipes mark the revision manager as pending save before
                            // the payment is pushed.
                            SaleRevisionManager.manager.setPendingSave(true)

                            sale.setPayment(GiftCardPayment(encryptedCardData))
                            SaleRevisionManager.manager.pushRevision(sale)

                            sfc.advance()
                        }

                        else -> {

                            // A plain card sale records whether EMV is enabled and the two
                            // fallback flags from the table above.
                            ccPayment = SwipedCardPayment()
                            ccPayment.setEmvCapable(emvCapable)
                            ccPayment.setTechnicalFallback(technicalFallback)
                            ccPayment.setNoAidFallback(noAidFallback)
                            ccPayment.encryptedCardData = encryptedCardData

                            sale.setPayment(ccPayment)
                            SaleRevisionManager.manager.pushRevision(sale)

                            sfc.advance()
                        }
                    }

                    CardReaderFlowController.getInstance().logSwipeEvent(readerTypeName)

                } else {
                    // A refused swipe shows the chip-insert prompt, flags a reader error and waits
                    // for a card again.
                    sfc.requestChipInsert()
                    ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
                    checkCard()
                }
            }

            // An empty check simply re-arms, with no status change.
            BBDeviceController.CheckCardResult.NO_CARD -> checkCard()
            BBDeviceController.CheckCardResult.BAD_SWIPE -> {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
                Application.getInstance().vibrateLong()
                checkCard()
            }
            BBDeviceController.CheckCardResult.MAG_HEAD_FAIL -> {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
                Logger.l(Exception("Walker check card result returned MEG_HEAD_FAIL"))
                checkCard()
            }
            BBDeviceController.CheckCardResult.USE_ICC_CARD -> {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
                Logger.l(Exception("Walker check card result returned USE_ICC_CARD"))
                checkCard()
            }
            BBDeviceController.CheckCardResult.MANUAL_PAN_ENTRY -> {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
                Logger.l(Exception("Walker check card result returned MANUAL_PAN_ENTRY"))
                checkCard()
            }
            // This result sets the error status and logs it, but does not call checkCard.
            BBDeviceController.CheckCardResult.CARD_NOT_SUPPORTED -> {
                ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.ERROR)
                Logger.l(Exception("Card Not Supported"))
            }
            else -> {
            }
        }
    }

    /**
     * Every device info reply counts toward the reader's reliability, which onError consults
     * before launching auto-config. Storing emvKsn here lets the initReader call at the end go on
     * to the update checks and the card check.
     */
    override fun onReturnDeviceInfo(deviceInfo: Hashtable<String, String>) {
        GlobalSettings.getInstance().incrementWalkerReliabilityCount()

        emvKsn = deviceInfo["emvKsn"]

        firmwareVersion = deviceInfo["firmwareVersion"]
        hardwareVersion = deviceInfo["hardwareVersion"]

        val s = deviceInfo["isSupportedNfc"]
        if (s != null) {
            nfcSupported = s.toBoolean()
        }


        initReader()
    }

    override fun onReturnFunctionKey(functionKey: BBDeviceController.FunctionKey) {
    }

    /**
     * Maps the reader's final result to the sale's reference text and a reversal reason. Demo
     * users are ignored. A result not listed keeps the CardDecline reason and a null reference
     * text.
     */
    override fun onReturnTransactionResult(result: BBDeviceController.TransactionResult) {

        if (User.isDemoUser) return
        // the reader's answer to the cancel sent by abortTransaction: the sale is already cancelled
        if (cancelSent && result == BBDeviceController.TransactionResult.CANCELED) {
            // Consumes the one CANCELED result owed for the abort, so the sale is not reversed a
            // second time.
            cancelSent = false
            return
        }

        // CardDecline is the default, so DECLINED and every unlisted result are reversed as a
        // decline.
        var reversalReason = CardReaderFlowController.EmvReversalReason.CardDecline
        var transactionString: String? = null
        when (result) {
            BBDeviceController.TransactionResult.APPROVED -> transactionString = Application.getContext().getString(R.string.APPROVED)
            BBDeviceController.TransactionResult.APPLICATION_BLOCKED -> {
                transactionString = Application.getContext().getString(R.string.APPLICATION_BLOCKED)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.CANCELED_OR_TIMEOUT, BBDeviceController.TransactionResult.CANCELED -> {
                transactionString = Application.getContext().getString(R.string.CANCEL)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.TIMEOUT -> {
                transactionString = Application.getContext().getString(R.string.TIMEOUT)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.CAPK_FAIL -> {
                transactionString = Application.getContext().getString(R.string.CAPK_FAIL)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.CARD_BLOCKED -> {
                transactionString = Application.getContext().getString(R.string.CARD_BLOCKED)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.CONDITION_NOT_SATISFIED -> {
                transactionString = Application.getContext().getString(R.string.CONDITION_NOT_SATISFIED)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.DECLINED -> transactionString = Application.getContext().getString(R.string.DECLINED)
            BBDeviceController.TransactionResult.ICC_CARD_REMOVED -> {
                transactionString = Application.getContext().getString(R.string.ICC_CARD_REMOVED)
                reversalReason = CardReaderFlowController.EmvReversalReason.CardRemoved
            }
            BBDeviceController.TransactionResult.INVALID_ICC_DATA -> {
                transactionString = Application.getContext().getString(R.string.INVALID_ICC_DATA)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.MISSING_MANDATORY_DATA -> {
                transactionString = Application.getContext().getString(R.string.MISSING_MANDATORY_DATA)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.TERMINATED -> {
                transactionString = Application.getContext().getString(R.string.TERMINATED)
                reversalReason = CardReaderFlowController.EmvReversalReason.TransactionCancelled
            }
            BBDeviceController.TransactionResult.DEVICE_ERROR -> {
                transactionString = Application.getContext().getString(R.string.DEVICE_ERROR)
                reversalReason = CardReaderFlowController.EmvReversalReason.ChipError
            }
            BBDeviceController.TransactionResult.CARD_NOT_SUPPORTED -> {
                transactionString = Application.getContext().getString(R.string.CARD_NOT_SUPPORTED)
                // For these three results, a Bluetooth name matching the controller's model prefix
                // chooses NoEMVApps; any other name chooses ChipError.
                reversalReason = if (BBPosController.matchesModelPrefix(bluetoothName)) {
                    CardReaderFlowController.EmvReversalReason.NoEMVApps
                } else {
                    CardReaderFlowController.EmvReversalReason.ChipError
                }
            }
            BBDeviceController.TransactionResult.NO_EMV_APPS -> {
                transactionString = Application.getContext().getString(R.string.NO_EMV_APPS)
                reversalReason = if (BBPosController.matchesModelPrefix(bluetoothName)) {
                    CardReaderFlowController.EmvReversalReason.NoEMVApps
                } else {
                    CardReaderFlowController.EmvReversalReason.ChipError
                }
            }
            BBDeviceController.TransactionResult.NOT_ICC -> {
                transactionString = Application.getContext().getString(R.string.NOT_ICC)
                reversalReason = if (BBPosController.matchesModelPrefix(bluetoothName)) {
                    CardReaderFlowController.EmvReversalReason.NoEMVApps
                } else {
                    CardReaderFlowController.EmvReversalReason.ChipError
                }
            }
            else -> {
            }
        }

        // The reference text is pushed for every result, approved or not, before the flow moves
        // on.
        val sale = SaleRevisionManager.manager.currentSale()
        sale.referenceNumber = transactionString
        SaleRevisionManager.manager.pushRevision(sale)

        // An approval schedules the session end, then picks the next screen in this order: partial
        // approval, then restaurant tips, then signature, otherwise post-processing.
        if (result == BBDeviceController.TransactionResult.APPROVED) {

            //Transaction complete, continue with order confirmation
            CardReaderFlowController.getInstance().scheduleSessionEnd()
            val response = sale.transactionResponse

            if (response.responseStatus === TransactionResponse.Response.PARTIALLY_APPROVED) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.PARTIAL_AUTH)
            } else {
                val payment: CardPayment = sale.firstPayment as EmvCardPayment
                if (User.isRestaurantTipsEnabled()) {
                    SaleFlowController.instance.advance()
                } else if (payment.requiresSignature()) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
                } else {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
                }
            }

        } else {
            // Every result other than approval ends in a reversal with the reason chosen above.
            CardReaderFlowController.getInstance().reverseEmvCharge(reversalReason, null)
        }
    }

    /**
     * Clears the per-sale AID state and the transaction flag. Connection state such as emvKsn
     * stays.
     */
    override fun onSaleComplete() {
        logMessage("Complete EMV Sale")
        readerAidList = null
        aidIndex = null
        transactionInProgress = false
    }

    override fun onSaleChanged(sale: Sale) {}

    /**
     * Turns the stored battery status into the reader status each time the reader waits. Without a
     * report the reader is READY. LOW and CRITICALLY_LOW set LOW_BATTERY or CRITICAL_BATTERY, the
     * latter with the error screen. Any other status leaves the reader status unchanged.
     */
    override fun onWaitingForCard(checkCardMode: BBDeviceController.CheckCardMode) {

        logMessage("onWaitingForCard(): " + checkCardMode.name)

        if (batteryStatus == null) {
            ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.READY)
        } else {
            when (batteryStatus!!) {
                BBDeviceController.BatteryStatus.LOW -> ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.LOW_BATTERY)
                BBDeviceController.BatteryStatus.CRITICALLY_LOW -> {
                    ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY)
                    SaleFlowController.instance.showReaderError(R.string.Card_Reader_Low_Battery)
                }
                else -> {
                }
            }
        }
    }

    override fun onAwaitConfirm(listener: () -> Unit) {
    }

    /**
     * Kernel numbers compared with the hex value from tag 9F2A in onRequestOnlineProcess. Only
     * whether any entry matches matters there, not which one.
     */
    private enum class ContactlessKernel private constructor(val kernelId: Int) {
        UNKNOWN(0),
        VISA_WAVE2(1),
        PAYPASS(2),
        VISA_WAVE3(3),
        EXPRESS_PAY(4),
        JCB(5),
        DPAS(6),
        /**
         * 0xA0 is 160, so a tag value of "A0" matches this entry.
         */
        EFTPOS(0xA0),
        GEMAL_TO_PURE(11),
        INTERAC(12)
    }

    companion object {
        /**
         * All messages share the "READER" tag and a class-name prefix.
         */
        private fun logMessage(msg: String) {
            Logger.i("READER", "BBPosManager: $msg")
        }

        /**
         * Shared by onRequestTerminalTime; the pattern yields 12 digits with no separators.
         */
        private val timestampFormat = SimpleDateFormat("yyMMddHHmmss", Locale.US)
        /**
         * Group 2 captures everything after the last closing parenthesis that the greedy group 1
         * reaches; extractPayload returns it.
         */
        private val parenthesizedPattern = Pattern.compile("\\((.*)\\)(.*)")
    }

}
