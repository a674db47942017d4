/*
 * Drives a card sale on a PAX terminal through the POSLink full-integration API and writes each
 * result into the current sale revision. startSale asks the reader for card input, and
 * handleSaleResponse routes by entry mode. Swipes become a SwipedCardPayment, contact chip reads
 * go on to AuthorizeCard, and contactless reads either go straight to online charging or first
 * collect an online PIN block. After the host answers, sendOnlineProcessResult hands the issuer
 * data back to the reader for contact cards and moves the sale flow on. Private fields carry state
 * between these asynchronous callbacks, such as the track 2 TLV saved at card read and appended at
 * authorization, and the PAN saved for a later PIN request.
 */
package com.midavo.mobile.aprivapay.cardreader.pax

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.Toast

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CardPayment.CvmType
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment.ContactlessType
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EncryptedCardData
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.PINDialog
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.CardBinUtil
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.TlvUtils
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.util.HexUtil
import com.pax.poslink.CommSetting
import com.pax.poslink.aidl.BasePOSLinkCallback
import com.pax.poslink.fullIntegration.AuthorizeCard
import com.pax.poslink.fullIntegration.AuthorizeCard.AuthorizeCallback
import com.pax.poslink.fullIntegration.AuthorizeCard.AuthorizeCurrentStepCallback
import com.pax.poslink.fullIntegration.AuthorizeCard.AuthorizeRequest
import com.pax.poslink.fullIntegration.AuthorizeCard.AuthorizeResponse
import com.pax.poslink.fullIntegration.CompleteOnlineEMV
import com.pax.poslink.fullIntegration.CompleteOnlineEMV.CompleteOnlineEMVRequest
import com.pax.poslink.fullIntegration.FullIntegrationBase
import com.pax.poslink.fullIntegration.GetPINBlock
import com.pax.poslink.fullIntegration.GetPINBlock.GetPINBlockCallback
import com.pax.poslink.fullIntegration.GetPINBlock.GetPINBlockRequest
import com.pax.poslink.fullIntegration.GetPINBlock.GetPINBlockResponse
import com.pax.poslink.fullIntegration.InputAccount
import com.pax.poslink.fullIntegration.InputAccount.CardEventListener
import com.pax.poslink.fullIntegration.InputAccount.InputAccountCallbackCompat
import com.pax.poslink.fullIntegration.InputAccount.InputAccountRequest
import com.pax.poslink.fullIntegration.InputAccount.InputAccountResponse
import com.pax.poslink.fullIntegration.InputAccount.ProcessingMessageUpdateCallback

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Created with a listener that receives the candidate application list when the reader asks for
 * EMV application selection; the caller answers through selectEmvApp.
 */
class PaxController(val listener: PaxListener) {
    /**
     * True while an InputAccount read may be running, so abortInputAccount knows whether to call
     * abort; cleared on a successful sale response or an abort.
     */
    private var inputActive = false
    /**
     * Track 2 as a complete TLV (tag 57, length, value) taken from a contact chip read in
     * buildEmvPayment; handleAuthorizeResponse appends it to the authorized TLV and empties it
     * again.
     */
    private var pendingTrack2Tlv = ""
    /**
     * PAN kept from a contactless read or a swipe for requestPinBlock, which sends it as the
     * account number and then clears it.
     */
    private var pendingPan = ""
    /**
     * Set when a contact chip read moves on to AuthorizeCard, and reset at each startSale; exposed
     * through isContactEmvPending.
     */
    private var contactEmvPending = false

    enum class EntryMode {
        SWIPE, CONTACT, CONTACTLESS, UNKNOWN
    }

    interface PaxListener {
        fun onAidDecisionRequired(aids: ArrayList<HashMap<String, String?>?>)
    }

    /**
     * Starts the reader's account input and wires its callbacks: the step callback only logs
     * failures, card events go to handleCardEvent, and processing messages only reach the log. The
     * final response arrives through cb, which startSale points at handleSaleResponse.
     */
    private fun setupInputListeners(c: Context, req: InputAccountRequest, settings: CommSetting, cb: BasePOSLinkCallback<InputAccountResponse>) {
        val stepCallback: FullIntegrationBase.CurrentStepCallback = object : FullIntegrationBase.CurrentStepCallback {
            override fun onFail(code: String?, message: String?) {
                Logger.debug("PAXController", "STEP FAILURE: $code $message")
            }

            override fun onSuccess() {
            }
        }

        val eventListener = CardEventListener { s -> handleCardEvent(s) }
        val processingCallback = ProcessingMessageUpdateCallback { res1, res2 -> handleProcessingMessage(res1, res2) }

        // With USB the flag is set before the read starts, so abortInputAccount can cancel even before
        // onInputAccountStart runs. With AIDL it is set only once the callback arrives.
        if (connectionType == "USB") {
            inputActive = true
        }
        InputAccount.inputAccountWithEMV(c, req, settings, cb, object : InputAccountCallbackCompat {
            // The card event listener is registered only after the reader reports that the read
            // has started, so fallback and retry events from then on reach handleCardEvent.
            override fun onInputAccountStart() {
                inputActive = true
                InputAccount.getInstance().handleInputAccount(stepCallback, eventListener)
            }

            override fun onEnterExpiryDate() {
            }

            override fun onEnterCVV() {
            }

            override fun onSelectLanguage(applicationLabel: String) {
            }

            override fun onEnterZip() {
            }

            override fun onProcessing(code: String, msg: String) {
                Logger.debug("PAXController", "PROCESSING CALLBACK: $code $msg")
                // Code 200002 only shows its message as a toast and does not call
                // handleProcessing; code 200001 also moves the sale screen to EMV_READ_CARD before
                // processing continues, and any other code just continues.
                if ("200002" == code) {
                    Toast.makeText(c, msg, Toast.LENGTH_LONG).show()
                } else if ("200001" == code) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_READ_CARD)
                    InputAccount.getInstance().handleProcessing(processingCallback, stepCallback)
                } else {
                    InputAccount.getInstance().handleProcessing(processingCallback, stepCallback)
                }
            }

            override fun onWarnRemoveCard() {
                Logger.debug("PAXController", "WARN REMOVE CARD")
                // A remove-card warning returns the sale flow to payment selection.
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.PAYMENT_SELECTION)
            }

            override fun onSelectEMVApp(apps: MutableList<HashMap<String, String?>?>) {
                // Copies the reader's list into an ArrayList for the listener; the chosen AID is
                // expected back through selectEmvApp.
                listener.onAidDecisionRequired(ArrayList<HashMap<String, String?>?>(apps))
            }
        })
    }

    /**
     * Maps reader card events to sale flow actions. RETRY_INSERT goes through handleError, which
     * reverses only if a transaction is already in progress; unlisted events are only logged.
     */
    private fun handleCardEvent(results: String?) {
        Logger.debug("PAXController", "CARD EVENT: $results")
        when (results) {
            "FALLBACK_INSERT" -> SaleFlowController.instance.requestChipInsert()
            "FALLBACK_SWIPE" -> SaleFlowController.instance.startFallbackSwipe()
            "FALLBACK_SWIPE_CHIP_NOT_ACCEPTED" -> {
                // Marking the sale reversed before the fallback swipe matters: handleSwipeResponse
                // treats an offline, reversed sale with a chip service code as a no-AID fallback
                // instead of asking for the chip again.
                val userSale = SaleRevisionManager.manager.currentSale()
                userSale.setReversed(true)
                SaleRevisionManager.manager.pushRevision(userSale)
                SaleFlowController.instance.startFallbackSwipe()
            }
            "RETRY_INSERT" -> handleError(Application.instance.getString(R.string.Insert_Card))
            else -> {

            }
        }
    }

    private fun handleProcessingMessage(res1: String?, res2: String?) {
        Logger.debug("PAXController", "PROCESSING MESSAGE: 1: $res1 2: $res2")
    }

    private fun handleSaleResponse(response: InputAccountResponse) {
        Logger.debug("PAXController", "SALE RESPONSE: Result Code = " + response.resultCode + " Result Message = " + response.resultTxt)
        if (response.resultCode != "000000") {
            Logger.e("A920 AP+", "InputAccountResponse " + response.resultCode + " : " + response.resultTxt)
            // When the reader returns neither a code nor text, the error is reported as a timeout;
            // otherwise both are shown in the message.
            if (response.resultCode.isNullOrEmpty() && response.resultTxt.isNullOrEmpty()) {
                handleError("Error: Transaction Timed Out! Please Try Again.")
            } else {
                handleError("Error " + response.resultCode + " : " + response.resultTxt)
            }
            return
        } else {
            // The flag is cleared only on success. After an error it stays true, so a later abortInputAccount
            // still calls abort.
            inputActive = false
        }
        // Entry modes 1 and 5 are swipes; an unknown mode is only logged and leaves the sale and
        // the flow unchanged.
        val entryMode = toEntryMode(response.entryMode)
        if (entryMode == EntryMode.SWIPE) {
            handleSwipeResponse(response)
        } else if (entryMode != EntryMode.UNKNOWN) {
            // Chip and tap reads both build the EMV payment here and store it as a new sale
            // revision before any further step, so later handlers can read it back as
            // firstPayment.
            val emvCard = buildEmvPayment(response, entryMode == EntryMode.CONTACTLESS)
            val userSale = SaleRevisionManager.manager.currentSale()
            userSale.setPayment(emvCard)
            SaleRevisionManager.manager.pushRevision(userSale)

            // A contact read still needs AuthorizeCard to produce the EMV data used for the online
            // charge.
            if (entryMode == EntryMode.CONTACT) {
                contactEmvPending = true
                startAuthorizeCard()
            } else if (entryMode == EntryMode.CONTACTLESS && "2" == response.authorizationResult && "1" == response.onlinePINFlag) {
                // A contactless read goes to PIN entry only when authorizationResult is 2 and
                // onlinePINFlag is 1; requestPinBlock uses the PAN that buildEmvPayment saved.
                requestPinBlock()
            } else {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)
            }
        } else {
            Logger.debug("PAXController", "Sale Entry Mode is Unknown. Mode = " + response.entryMode)
        }
    }

    /**
     * Asks the reader to authorize the inserted card for the sale total. The amount is in minor
     * units as a plain string: a grand total of 12.50 becomes 1250.00, strips to 1.25E+3 and
     * prints as 1250. The tag list is the same one used in startSale.
     */
    private fun startAuthorizeCard() {
        val req = AuthorizeRequest()
        val settings = CommSetting()
        settings.type = connectionType
        val authAmount = SaleRevisionManager.manager.currentSale().calculateGrandTotal().amount
            .multiply(BigDecimal(100))
            .stripTrailingZeros()
            .toPlainString()
        req.amount = authAmount
        req.keySlot = "1"
        req.pinAlgorithm = "0"
        req.pinEncryptionType = "1"
        req.timeOut = 10 * 60
        req.tagList = buildTagList()
        req.terminalConfiguration.currencyCode = User.currencyUnit
            .code
        val cb = BasePOSLinkCallback<AuthorizeResponse> { response -> handleAuthorizeResponse(response) }
        // The reader calls this when it is ready for PIN entry, which opens the on-screen PIN
        // dialog.
        val authCallback = AuthorizeCallback { startAuthPinEntry() }
        AuthorizeCard.authorize(Application.instance, req, settings, cb, authCallback)
    }

    /**
     * On success, rebuilds the stored EMV payment from the authorization data and moves to the
     * online charge; any other result code fails the transaction without changing the sale.
     */
    private fun handleAuthorizeResponse(response: AuthorizeResponse) {
        Logger.debug("PAXController", "Authorize Complete! = " + response.resultCode + " " + response.resultTxt)
        if (response.resultCode == "000000") {
            val userSale = SaleRevisionManager.manager.currentSale()
            // The cast relies on handleSaleResponse having stored an EmvCardPayment for contact
            // reads before authorization began.
            val emvCard = userSale.firstPayment as EmvCardPayment
            // Takes the encrypted TLV that buildEmvPayment stored and passes it back as the second
            // argument of the set calls below.
            val ksn = emvCard.arqcTlvEncrypted

            val cvm = response.cvm
            emvCard.cvmType = toCvmType(cvm)

            val arqc = TlvUtils.parseTlv(response.emvData)
            // As in buildEmvPayment, tags 9F21 and 9F40 are dropped when the AID in tag 4F is a
            // Mastercard AID.
            if (arqc.containsTag("4F") && EmvUtil.isMastercardAid(arqc.first("4F"))) {
                arqc.removeAll("9F21")
                arqc.removeAll("9F40")
            }

            // The track 2 TLV is appended after serializing, so it is part of the stored string
            // but not of the parsed arqc used for the TC and AAC checks; clearing it keeps it out
            // of a later sale.
            var arqcString = arqc.toString()
            arqcString += pendingTrack2Tlv
            pendingTrack2Tlv = ""
            emvCard.setArqcData(arqcString, ksn, null)
            // If the card returns a TC and no ARQC TLV was stored, the charge is reversed as
            // declined and an exception is logged; the TC data is stored either way.
            if (arqc.isTc()) {
                if (TextUtils.isEmpty(emvCard.arqcTlv)) {
                    CardReaderFlowController.Companion.instance.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, Application.instance.getString(R.string.DECLINED))
                    Logger.logException(Exception("Card was offline approved, this is not allowed.  Failing transaction."))
                }
                emvCard.setTcData(arqcString, ksn, null)
            } else if (arqc.isAac()) {
                emvCard.setAacData(arqcString, ksn, null)
            }
            // A PIN block from authorization overrides the CVM type set from the response above,
            // marking the payment as online PIN.
            if (response.pinBlock != null && response.pinBlock.isNotEmpty()) {
                emvCard.pinBlock = response.pinBlock
                emvCard.setPinBlockKsn(response.getKSN())
                emvCard.cvmType = CardPayment.CvmType.ONLINE_PIN_ENCIPHERED
            }
            userSale.setPayment(emvCard)
            SaleRevisionManager.manager.pushRevision(userSale)

            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)
        } else {
            SaleFlowController.instance.onTransactionFailed()
        }
    }

    /**
     * Shows the PIN dialog and mirrors the reader's PIN pad: each added character appends a digit
     * and a clear empties the entry, since the callbacks carry no digits.
     */
    private fun startAuthPinEntry() {
        val dialog = SaleFlowController.instance.showPinDialog()
        AuthorizeCard.getInstance().handleInputPinStart(object : AuthorizeCard.EnterPinCallBack {
            override fun onAddedPinCharacter() {
                Logger.debug("PAXController", "add pin char")
                dialog.appendPinDigit()
            }

            override fun onClearPin() {
                dialog.clearPinEntry()
            }
        }, object : AuthorizeCurrentStepCallback {
            override fun onFail(code: String?, message: String?) {
                Logger.debug("PAXController", "FAILURE: $code $message")
                // A null code or 204000 keeps the dialog open for another try under the retry
                // title; any other failure closes it.
                if (null == code || "204000" == code) {
                    dialog.clearPinEntry()
                    dialog.setTitleRes(R.string.Pin_Retry)
                } else {
                    dialog.dismiss()
                }
            }

            override fun onSuccess() {
                Logger.debug("PAXController", "PIN success")
                dialog.dismiss()
            }

            // Changes the title to warn that this is the last PIN attempt.
            override fun onLastPinTry() {
                dialog.setTitleRes(R.string.BBPOS_Last_PIN_Try)
            }
        })
    }

    /**
     * Maps the reader's CVM code to CvmType; 7 and any unlisted value, the empty string included,
     * map to NO_CVM_REQUIRED.
     */
    private fun toCvmType(value: String): CvmType {
        return when (value) {
            "1" -> CvmType.OFFLINE_PIN_PLAINTEXT
            "2" -> CvmType.ONLINE_PIN_ENCIPHERED
            "3" -> CvmType.OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE
            "4" -> CvmType.OFFLINE_PIN_ENCIPHERED
            "5" -> CvmType.OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE
            "6" -> CvmType.SIGNATURE
            "7" -> CvmType.NO_CVM_REQUIRED
            else -> CvmType.NO_CVM_REQUIRED
        }
    }

    private fun toContactlessType(contactlessTransactionPath: String): ContactlessType {
        return ContactlessType.EMV_CONTACTLESS
    }

    /**
     * Builds an EmvCardPayment, or a ContactlessCardPayment for tap reads, from the InputAccount
     * response. The EMV TLV is parsed, trimmed and serialized, and for contactless, default 9F33,
     * 9F34 and 9F35 entries are appended when the card did not supply them. It also leaves state
     * behind: the track 2 TLV for contact reads and the PAN for contactless reads.
     */
    private fun buildEmvPayment(response: InputAccountResponse, contactless: Boolean): EmvCardPayment {
        val emvCard: EmvCardPayment = if (contactless) ContactlessCardPayment() else EmvCardPayment()
        emvCard.deviceType = terminalModel
        emvCard.encoding = "None"

        val arqc = TlvUtils.parseTlv(response.emvData)

        // The AID in tag 4F sets the debit flag and, for Mastercard AIDs, removes 9F21 and 9F40
        // before serialization.
        if (arqc.containsTag("4F")) {
            val aid = arqc.first("4F")
            emvCard.setDebit(EmvUtil.isDebitAid(aid))
            if (EmvUtil.isMastercardAid(aid)) {
                arqc.removeAll("9F21")
                arqc.removeAll("9F40")
            }
        }
        // DF79 is removed for every card before the string is built.
        arqc.removeAll("DF79")


        var arqcString = arqc.toString()

        if (emvCard is ContactlessCardPayment && !arqc.containsTag("9F33")) {
            arqcString += "9F3303E0E8C8"
        }

        // The missing 9F34 is derived from the response CVM and appended as tag, length 03 and
        // three value bytes: code 6 maps to SIGNATURE, which gives 1E0000 and appends
        // 9F34031E0000.
        if (emvCard is ContactlessCardPayment && !arqc.containsTag("9F34")) {
            val cvm = toCvmType(response.cvm)
            var cvmTag = "1F0000"
            when (cvm) {
                CvmType.NO_CVM_REQUIRED -> cvmTag = "1F0000"
                CvmType.NO_CVM_PERFORMED -> cvmTag = "3F0000"
                CvmType.OFFLINE_PIN_PLAINTEXT -> cvmTag = "010000"
                CvmType.OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE -> cvmTag = "030000"
                CvmType.OFFLINE_PIN_ENCIPHERED -> cvmTag = "040000"
                CvmType.OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE -> cvmTag = "050000"
                CvmType.ONLINE_PIN_ENCIPHERED -> cvmTag = "020000"
                CvmType.SIGNATURE -> cvmTag = "1E0000"
                CvmType.CONTACTLESS_MOBILE_VERIFICATION -> cvmTag = "010002"
            }
            arqcString += "9F3403$cvmTag"
        }

        if (emvCard is ContactlessCardPayment && !arqc.containsTag("9F35")) {
            arqcString += "9F350122"
        }

        // The plain TLV string, the reader's encrypted TLV and its KSN are stored together; a TC
        // or AAC in the parsed data also records the same string as TC or AAC data.
        emvCard.setArqcData(arqcString, response.encryptedEMVTLVData, response.ksn)
        if (arqc.isTc()) {
            // Same rule as in handleAuthorizeResponse: a TC with no stored ARQC TLV triggers a
            // declined reversal.
            if (TextUtils.isEmpty(emvCard.arqcTlv)) {
                CardReaderFlowController.Companion.instance.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, Application.instance.getString(R.string.DECLINED))
                Logger.logException(Exception("Card was offline approved, this is not allowed.  Failing transaction."))
            }
            emvCard.setTcData(arqcString, response.encryptedEMVTLVData, response.ksn)
        } else if (arqc.isAac()) {
            emvCard.setAacData(arqcString, response.encryptedEMVTLVData, response.ksn)
        }

        // maskPan returns null for PANs shorter than 11 characters, so maskedPan can be null here.
        emvCard.maskedPan = maskPan(response.pan)

        // Only contact reads keep track 2. The length byte is half the hex length: 38 hex
        // characters give 19 bytes, formatted as 13, so the saved TLV starts with 5713.
        if (emvCard !is ContactlessCardPayment && arqc.containsTag("57")) {
            val track2Tlv = arqc.first("57")
            if (track2Tlv != null) {
                val l = String.format("%02x", track2Tlv.length / 2)
                pendingTrack2Tlv = "57$l$track2Tlv"
            }
        }

        emvCard.cvmType = toCvmType(response.cvm)
        // For tap reads the PAN is saved so requestPinBlock can send it if an online PIN is
        // required.
        if (emvCard is ContactlessCardPayment) {
            pendingPan = response.pan
        }

        if (emvCard is ContactlessCardPayment) {
            emvCard.contactlessType = toContactlessType(response.getContactlessTransactionPath())
        }
        return emvCard
    }

    /**
     * Builds the swipe card data; maskedPan and lastFour default to empty and are filled only when
     * maskPan returns a value. The last four come from the masked PAN, whose tail is never masked.
     */
    private fun buildEncryptedCardData(resp: InputAccountResponse): EncryptedCardData {
        val cardData = EncryptedCardData()
        cardData.vendor = terminalModel
        cardData.ksn = resp.ksn
        cardData.cardHolderName = resp.cardholder
        cardData.expirationDate = CardUtils.formatExpirationDate(resp.expiry)
        cardData.track1 = resp.track1Data
        cardData.track2 = resp.track2Data

        val pan: String?
        pan = maskPan(resp.pan)
        cardData.maskedPan = ""
        cardData.lastFour = ""
        if (null != pan) {
            cardData.maskedPan = pan
            if (pan.length > 4) {
                val lastFour = pan.substring(pan.length - 4)
                cardData.lastFour = lastFour
            }
        }
        return cardData
    }

    private fun toEntryMode(entryModeStr: String): EntryMode {
        return when (entryModeStr) {
            "1", "5" -> EntryMode.SWIPE
            "2" -> EntryMode.CONTACTLESS
            "4" -> EntryMode.CONTACT
            else -> EntryMode.UNKNOWN
        }
    }

    /**
     * Concatenates the EMV tag IDs asked of the reader into one hex string; both
     * InputAccountRequest and AuthorizeRequest use it, so both request the same tags, including
     * 9F21 and 9F40, which are later removed for Mastercard AIDs.
     */
    private fun buildTagList(): String {
        return "4F" + "50" + "57" + "5F20" + "5F24" +
            "5F2A" + "84" + "95" + "9A" + "9B" +
            "9F02" + "9F03" + "9F06" + "9F10" + "9F11" +
            "9F12" + "9F26" + "9F27" + "9F34" + "9F36" +
            "9F39" + "9F42" + "9F1A" + "9F32" + "8F" +
            "5A" + "5F25" + "5F28" + "5F34" + "82" +
            "8A" + "9C" + "9F07" + "9F08" + "9F09" +
            "9F0D" + "9F0E" + "9F0F" + "9F21" + "9F33" +
            "9F35" + "9F37" + "9F40" + "9F6E" + "5F2D" +
            "91" + "9F5B" + "9F4C" + "9F6B" + "9F7C"
    }

    /**
     * Logs the message and reverses the EMV charge as a card decline only if
     * CardReaderFlowController reports a transaction in progress; otherwise nothing else happens.
     */
    private fun handleError(message: String) {
        val logMessage = "Handle Error Response: $message"
        Logger.debug("PAXController", logMessage)
        val instance = CardReaderFlowController.Companion.instance
        if (instance.isTransactionInProgress()) {
            instance.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.CardDecline, message)
        }
    }

    /**
     * Decides how to treat a swipe. With EMV enabled and a service code matching the pattern
     * (three characters, the first from its bracketed class, such as 2 or 6), an online sale is
     * refused and a chip insert requested; an offline sale already reversed becomes a no-AID
     * fallback, and any other offline sale a technical fallback. Otherwise the swipe is accepted
     * as is.
     */
    private fun handleSwipeResponse(response: InputAccountResponse) {
        var start2FA = true
        var isTechnicalFallback = false
        var is2Swipe2Dip = false
        if (User.isEmvEnabled()) {
            val serviceCode = response.serviceCode
            if (null != serviceCode && serviceCode.matches("^[2,6]..$".toRegex())) {
                val userSale = SaleRevisionManager.manager.currentSale()
                if (userSale.isOffline && userSale.isReversed) {
                    is2Swipe2Dip = true
                } else if (!userSale.isOffline) {
                    start2FA = false
                } else {
                    isTechnicalFallback = true
                }
            }
        }
        if (start2FA) {
            val payment = SwipedCardPayment()
            payment.setP2peEnabled(false)
            payment.setEmvCapable(User.isEmvEnabled())
            payment.setTechnicalFallback(isTechnicalFallback)
            payment.setNoAidFallback(is2Swipe2Dip)
            payment.setEncryptedCardData(buildEncryptedCardData(response))
            // Saved for a possible later requestPinBlock.
            pendingPan = response.pan

            val userSale = SaleRevisionManager.manager.currentSale()
            userSale.setPayment(payment)
            SaleRevisionManager.manager.pushRevision(userSale)

            // Where Interac is supported and the reader is ready, a card whose masked PAN is not
            // known as credit goes to credit or debit selection instead of advancing.
            if (com.midavo.mobile.aprivapay.util.BrandUtil.isInteracSupported() && CardReaderFlowController.Companion.instance.isReaderReady()) {
                val application = Application.instance
                val isCredit = CardBinUtil.isKnownCredit(application, maskPan(response.pan))
                if (!isCredit) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.CREDIT_DEBIT_SELECTION)
                    return
                }
            }
            SaleFlowController.instance.advance()
        } else {
            // Marks no transaction in progress, so handleError will not reverse a charge until the
            // flag is set again.
            CardReaderFlowController.Companion.instance.setTransactionInProgress(false)
            SaleFlowController.instance.requestChipInsert()
        }
    }

    /**
     * Receives the PIN block result; the dialog is null if the reader never signalled PIN input
     * start. On success the PIN block and its KSN go onto the first card payment as online PIN and
     * the flow advances; otherwise the error path reverses if needed and fails the transaction.
     */
    private fun handlePinBlockResponse(dialog: PINDialog?, res: GetPINBlockResponse) {
        Logger.debug("PAXController", "PIN BLOCK Complete! = " + res.resultCode + " " + res.resultTxt)
        dialog?.dismiss()

        if (res.resultCode == "000000") {
            val userSale = SaleRevisionManager.manager.currentSale()
            val emvCard = userSale.firstPayment as CardPayment

            emvCard.pinBlock = res.pinBlock
            emvCard.setPinBlockKsn(res.getKSN())
            emvCard.cvmType = CvmType.ONLINE_PIN_ENCIPHERED

            userSale.setPayment(emvCard)
            SaleRevisionManager.manager.pushRevision(userSale)

            SaleFlowController.instance.advance()
        } else {
            handleError("PIN FAIL: " + res.resultCode)
            SaleFlowController.instance.onTransactionFailed()
        }
    }

    /**
     * Finishes the sale after the host replies with a TLV string. Contactless payments skip the
     * reader and go straight to signature or post-processing. Contact payments hand the issuer
     * data back through CompleteOnlineEMV and move on only if the reader returns
     * authorizationResult 0.
     */
    fun sendOnlineProcessResult(tlv: String) {
        val sale = SaleRevisionManager.manager.currentSale()
        val payment = sale.firstPayment
        if (payment is ContactlessCardPayment) {
            Logger.debug("PAXController", "Contactless Success!")
            if (payment.requiresSignature()) SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE) else SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
            return
        }

        val req = CompleteOnlineEMVRequest()
        val settings = CommSetting()
        settings.setType(connectionType)

        val arpcResponse = TlvUtils.parseTlv(tlv)

        val acr = arpcResponse.first("8A") //Authorization Response Code
        val securityCode = arpcResponse.first("89")
        val issuerAuthenticationData = arpcResponse.first("91")
        val issuerScript1 = arpcResponse.first("71")
        val issuerScript2 = arpcResponse.first("72")

        // The result flag is 2 only when the whole TLV equals one of the two exact strings, 0 when
        // it contains the 8A023030 entry anywhere, and 1 otherwise.
        req.onlineAuthorizationResult = if (tlv == "8A025A31" || tlv == "8A025A33") "2" else if (tlv.contains("8A023030")) "0" else "1"
        // Tag 8A arrives hex-encoded, so it is converted to ASCII text before being set as the
        // response code.
        req.responseCode = HexUtil.hexToAsciiString(acr)
        req.authorizationCode = securityCode
        req.issuerAuthenticationData = issuerAuthenticationData
        req.issuerScript1 = issuerScript1
        req.issuerScript2 = issuerScript2

        // The reader call runs on the IO dispatcher, and the flow changes follow on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val deferred = async(Dispatchers.IO) { CompleteOnlineEMV.completeOnlineEMV(Application.instance.applicationContext, req, settings) }
            val response = deferred.await()
            Logger.debug("PAXController", "CompleteOnlineEMVResponse: " + response.resultCode + " : " + response.resultTxt)
            // An approval whose host status is partially approved goes to PARTIAL_AUTH; otherwise
            // restaurant tips take precedence over signature, and signature over post-processing.
            if (response.authorizationResult == "0") {
                val userSale = SaleRevisionManager.manager.currentSale()
                if (userSale.transactionResponse.responseStatus === TransactionResponse.Response.PARTIALLY_APPROVED) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.PARTIAL_AUTH)
                } else {
                    val emvCard = userSale.firstPayment as EmvCardPayment
                    if (User.isRestaurantTipsEnabled()) SaleFlowController.instance.advance() else if (emvCard.requiresSignature()) SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE) else SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
                }
            } else {
                // Any other reader result reverses the charge as a card decline, using the
                // reader's result text.
                CardReaderFlowController.Companion.instance.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.CardDecline, response.resultTxt)
            }
        }
    }

    /**
     * Begins a new sale read: resets contactEmvPending, sets a 60000 timeout, enables swipe,
     * contact, contactless and fallback swipe entry, and leaves fallback insert off. The amount is
     * converted to minor units as in startAuthorizeCard.
     */
    fun startSale() {
        contactEmvPending = false
        val settings = CommSetting()
        settings.setType(connectionType)
        settings.setTimeOut("60000")

        val appContext = Application.instance.applicationContext
        val authAmount = SaleRevisionManager.manager.currentSale().calculateGrandTotal().amount
            .multiply(BigDecimal(100))
            .stripTrailingZeros()
            .toPlainString()
        val req = InputAccountRequest()
        req.amount = authAmount
        req.magneticSwipeEntryFlag = "1"
        req.contactEMVEntryFlag = "1"
        req.contactlessEntryFlag = "1"
        req.edcType = "CREDIT"
        req.transType = "SALE"
        req.fallbackInsertEntryFlag = "0"
        req.fallbackSwipeEntryFlag = "1"
        req.reportStatus = "1"
        req.tagList = buildTagList()
        req.terminalConfiguration.currencyCode = User.currencyUnit.code

        val cb = BasePOSLinkCallback<InputAccountResponse> { response -> handleSaleResponse(response) }
        setupInputListeners(appContext, req, settings, cb)
    }

    /**
     * Answers the reader's application selection request with the chosen AID.
     */
    fun selectEmvApp(aid: String) {
        InputAccount.getInstance().handleSelectEMVApp(aid, null)
    }

    /**
     * Aborts only when a read is marked active, and clears the flag so a second call does nothing.
     */
    fun abortInputAccount() {
        if (inputActive) {
            Logger.e("PAXController", "ABORT CALLED!")
            InputAccount.getInstance().abort()
            inputActive = false
        }
    }

    /**
     * True after a contact chip read reached authorization, until the next startSale.
     */
    val isContactEmvPending: Boolean
        get() = contactEmvPending

    /**
     * Requests an online PIN block for the saved PAN and clears the PAN at once, so a saved PAN is
     * sent in one request only.
     */
    fun requestPinBlock() {
        val settings = CommSetting()
        settings.setType(connectionType)

        val req = GetPINBlockRequest()
        req.accountNumber = pendingPan
        req.keySlot = "1"
        req.pinAlgorithm = "0"
        req.encryptionType = "1"
        req.timeOut100ms = 10 * 60

        pendingPan = ""

        // pinDialog is a captured var: it stays null until the reader signals input start, and
        // handlePinBlockResponse reads whatever value it holds when the response arrives.
        var pinDialog: PINDialog? = null
        val cb = BasePOSLinkCallback<GetPINBlockResponse> { res -> handlePinBlockResponse(pinDialog, res) }
        val inputRdy = GetPINBlockCallback {
            pinDialog = SaleFlowController.instance.showPinDialog()
            GetPINBlock.getInstance().handleInputPinStart(object : GetPINBlock.EnterPinCallBack {
                override fun onAddedPinCharacter() {
                    Logger.debug("PAXController", "add pin char")
                    pinDialog?.appendPinDigit()
                }

                override fun onClearPin() {
                    pinDialog?.clearPinEntry()
                }
            }, object : FullIntegrationBase.CurrentStepCallback {
                override fun onFail(code: String?, msg: String?) {
                    Logger.debug("PAXController", "FAILURE: $code $msg")
                    // Same retry rule as startAuthPinEntry: a null code or 204000 keeps the dialog
                    // open for another try.
                    if (null == code || "204000" == code) {
                        pinDialog?.clearPinEntry()
                        pinDialog?.setTitleRes(R.string.Pin_Retry)
                    } else {
                        pinDialog?.dismiss()
                    }
                }

                override fun onSuccess() {
                    Logger.debug("PAXController", "PIN success")
                    pinDialog?.dismiss()
                }
            })
        }

        GetPINBlock.getPinBlock(Application.instance, req, settings, cb, inputRdy)
    }

    companion object {
        const val maxPinLength = 8
        /**
         * Recorded as deviceType on EMV payments and as vendor on swipe card data.
         */
        private const val terminalModel = "PaxA920"
        /**
         * Chosen once when the class loads, from Build.MODEL: models containing E600 or E800 use
         * USB, all others AIDL.
         */
        private val connectionType: String = when {
            Build.MODEL.contains("E600") -> {
                "USB"
            }
            Build.MODEL.contains("E800") -> {
                "USB"
            }
            else -> {
                "AIDL"
            }
        }

        // 4111111111111111
        // 411111xxxxxx1111
        private fun maskPan(pan: String): String? {
            // Returns null below 11 characters; otherwise keeps the first six and last four and
            // masks the middle, so a 15-character PAN shows five x.
            if (11 > pan.length) return null
            return pan.substring(0, 6) + pan.substring(6, pan.length - 4).replace(".".toRegex(), "x") + pan.substring(pan.length - 4)
        }
    }
}
