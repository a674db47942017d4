/*
 * Connects the certified payment flow to a card reader over Bluetooth. It turns the flow's
 * requests into reader commands, and it turns the reader's replies and unsolicited events into
 * card data and flow state changes. Calls such as connect, checkForCard or promptForTipWithAmount
 * only send a command through the MiuraController singleton; the result arrives later on a
 * listener callback, which mostly decides what to do from the flow's current state, so the MSR
 * steps post their state before sending the command whose reply checks it. A successful connection
 * runs MiuraInitialization, whose completion caches the serial number, kernel hashes and
 * configuration version, then either demands an update or turns on card detection. Contact cards
 * come back as ARQC, AAC or TC TLV data, swipes go through startMsr and possibly the credit/debit
 * prompt and online PIN, and contactless taps start in checkForContactlessCard.
 */
package com.midavo.mobile.miura

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.util.Log
import android.util.Pair
import android.util.SparseArray
import com.midavo.mobile.CardReaderBatteryInfo
import com.midavo.mobile.CardReaderDeviceInfo
import com.midavo.mobile.CardReaderInfo
import com.midavo.mobile.Charge
import com.midavo.mobile.CvmType
import com.midavo.mobile.EmvCardData
import com.midavo.mobile.EmvKernel
import com.midavo.mobile.EmvReversalReason
import com.midavo.mobile.EncryptedDataProfile
import com.midavo.mobile.MagstripeCardData
import com.midavo.mobile.PaymentManager
import com.midavo.mobile.ProtectedTlvData
import com.midavo.mobile.ReportedData
import com.midavo.mobile.StoredValueMagstripeCardData
import com.midavo.mobile.certifiedflow.CardReaderController
import com.midavo.mobile.certifiedflow.CertifiedFlowController
import com.midavo.mobile.certifiedflow.CertifiedFlowState
import com.midavo.mobile.miura.bluetooth.BluetoothConnectionListener
import com.midavo.mobile.miura.command.Abort
import com.midavo.mobile.miura.command.BatteryStatus
import com.midavo.mobile.miura.command.BatteryStatus.BatteryState
import com.midavo.mobile.miura.command.CardStatus
import com.midavo.mobile.miura.command.ConfigureImage
import com.midavo.mobile.miura.command.ContinueTransaction
import com.midavo.mobile.miura.command.DisplayImage
import com.midavo.mobile.miura.command.DisplayMedia
import com.midavo.mobile.miura.command.DisplayText
import com.midavo.mobile.miura.command.GetConfiguration
import com.midavo.mobile.miura.command.GetContactlessHashValues
import com.midavo.mobile.miura.command.GetDeviceInfo
import com.midavo.mobile.miura.command.GetDynamicTip
import com.midavo.mobile.miura.command.GetEmvHashValues
import com.midavo.mobile.miura.command.GetMenuOption
import com.midavo.mobile.miura.command.GetNextTransactionSequenceCounter
import com.midavo.mobile.miura.command.GetNumericData
import com.midavo.mobile.miura.command.GetSecurePan
import com.midavo.mobile.miura.command.KeyboardStatus
import com.midavo.mobile.miura.command.OnlinePin
import com.midavo.mobile.miura.command.P2peImport
import com.midavo.mobile.miura.command.P2peInitialize
import com.midavo.mobile.miura.command.P2peStatus
import com.midavo.mobile.miura.command.PrintText
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.StartContactlessTransaction
import com.midavo.mobile.miura.command.StartContactlessTransaction.StartContactlessTransactionError
import com.midavo.mobile.miura.command.StartTransaction
import com.midavo.mobile.miura.command.StreamBinary
import com.midavo.mobile.miura.command.SystemClock
import com.midavo.mobile.miura.command.SystemLog
import com.midavo.mobile.miura.command.UpdateBinary
import com.midavo.mobile.miura.command.UsbSerialDisconnect
import com.midavo.mobile.miura.helper.MiuraInitialization
import com.midavo.mobile.miura.unsolicited.BatteryStatusInfo
import com.midavo.mobile.miura.unsolicited.CardStatusInfo
import com.midavo.mobile.miura.unsolicited.DeviceStatusInfo
import com.midavo.mobile.miura.unsolicited.DeviceStatusInfo.DeviceStatus
import com.midavo.mobile.miura.unsolicited.KeyPressedInfo
import com.midavo.mobile.miura.util.MiuraReport
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import com.midavo.mobile.miura.util.Track2Util
import com.midavo.mobile.miura.util.TransactionError
import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import org.joda.money.CurrencyUnit

class MiuraCardReaderController(mPaymentManager: PaymentManager, private val mCertifiedFlowController: CertifiedFlowController, logging: Boolean, context: Context) : CardReaderController(context), IMiuraListener, MiuraInitialization.MiuraInitializationListener, BluetoothConnectionListener {

    /**
     * Used only to hand to MiuraUpdater, both when initialization checks for updates and when
     * update() starts one.
     */
    private val mPaymentManager: PaymentManager
    /**
     * Application context assigned in init; used for error strings and passed to the MiuraReport
     * and MiuraUpdater lookups.
     */
    private val mContext: Context
    /**
     * Last card-present flag taken from an unsolicited card status. It is left unchanged while the
     * flow is contactless, and it feeds the reader display text and isCardInserted().
     */
    private var mIsCardInserted = false
    /**
     * Set by connect() and read by setTacValues, onInitializationComplete and update(). Reading it
     * before connect() throws UninitializedPropertyAccessException; setTacValues swallows that,
     * but the other two do not.
     */
    private lateinit var mProcessorName: String
    /**
     * Taken from device info once initialization finds a configuration; copied into every
     * CardReaderInfo built here.
     */
    private var mDeviceSerialNumber: String? = null
    /**
     * This contact kernel hash and the contactless kernel hashes below are cached at
     * initialization. onReceivedArqc attaches one of them to the EMV card data, chosen by the
     * kernel the card ran on.
     */
    private var mContactKernelHash: String? = null
    private var mPaypassKernelHash: String? = null
    private var mPaywaveKernelHash: String? = null
    private var mExpresspayKernelHash: String? = null
    private var mJcbKernelHash: String? = null
    private var mDpasKernelHash: String? = null
    private var mQuickpassKernelHash: String? = null
    private var mFlashKernelHash: String? = null
    private var mVasKernelHash: String? = null
    /**
     * Comma-separated list of sorted key=value pairs from the device configuration, built in
     * onInitializationComplete and reported in CardReaderInfo.
     */
    private var mConfigurationVersion: String? = null
    /**
     * Card status seen while the flow was IDLE. replayLastCardData feeds it back into
     * onUnsolicitedCardStatusChange once the flow waits for a card; the replay itself or
     * clearLastCardData drops it.
     */
    private var mCachedCardData: CardStatusInfo? = null
    /**
     * Masked track 2 kept from startMsr until the debit PIN step ends. startMsrPinEntry needs it
     * to be set, and the PIN and numeric-data callbacks clear it.
     */
    private var mCachedMaskedTrack2: String? = null
    /**
     * Set only when initialization ends without a pending update. For contact cards it switches
     * off the TRM stage in StartTransaction and changes how ARQC and AAC replies are handled.
     */
    private var mQuickChip = false
    /**
     * Production flag from the updater; passed with the processor name and the PCI5 flag to select
     * the TAC tables.
     */
    private var mProductionDevice = false

    /**
     * The public disconnect reports DISCONNECTED with no error message.
     */
    override fun disconnect() {
        disconnect(null)
    }

    /**
     * Every initialization failure handler here takes the same path: log the failed step, then
     * disconnect with the generic initialization error string so the flow shows DISCONNECTED with
     * a reason. The error and file arguments are not read.
     */
    override fun onInitializationError(e: BatteryStatus.BatteryStatusError?, file: File?) {
        Log.e("Miura", "Initialization Error: battery status")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    override fun onInitializationError(e: SystemLog.SystemLogError?, file: File?) {
        Log.e("Miura", "Initialization Error: system log")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    /**
     * Closes the reader link first and only then posts DISCONNECTED. A null message means an
     * ordinary disconnect.
     */
    private fun disconnect(errorMessage: String?) {
        MiuraController.getInstance().disconnect()
        mCertifiedFlowController.postStateChange(CertifiedFlowState.DISCONNECTED, errorMessage)
    }

    override fun onInitializationError(e: SystemClock.SystemClockError?, file: File?) {
        Log.e("Miura", "Initialization Error: system clock")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    override fun onInitializationError(e: GetContactlessHashValues.GetContactlessHashValuesError?, file: File?) {
        Log.e("Miura", "Initialization Error: contactless hash values")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    override fun onInitializationError(e: GetEmvHashValues.GetEmvHashValuesError?, file: File?) {
        Log.e("Miura", "Initialization Error: contact hash values")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    override fun onInitializationError(e: ResetDevice.ResetDeviceError?, file: File?) {
        Log.e("Miura", "Initialization Error: reset")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    override fun onInitializationError(e: GetConfiguration.GetConfigurationError?, file: File?) {
        Log.e("Miura", "Initialization Error: get configuration")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    override fun onInitializationError(e: P2peStatus.P2peStatusError?, file: File?) {
        Log.e("Miura", "Initialization Error: p2pe status")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    override fun onInitializationError(e: GetDeviceInfo.GetDeviceInfoError?, file: File?) {
        Log.e("Miura", "Initialization Error: get device info")
        val errorMessage = mContext.getString(R.string.Initialization_error)
        disconnect(errorMessage)
    }

    /**
     * Maps the value keyed in at the credit/debit prompt. compareTo ignores scale, so "1.00" still
     * gives CREDIT, where equals against "1" would not match. Any other value, such as 0 or 3,
     * gives UNKNOWN, and onGetNumericDataComplete then prompts again.
     */
    private fun convertNumericDataToMsrPaymentType(numericData: BigDecimal): MSRPaymentType {
        if (numericData.compareTo(BigDecimal("1")) == 0) {
            return MSRPaymentType.CREDIT
        } else if (numericData.compareTo(BigDecimal("2")) == 0) {
            return MSRPaymentType.DEBIT
        }

        return MSRPaymentType.UNKNOWN
    }

    /**
     * Reader info for swiped cards, using the GENERIC encrypted data profile. EMV results build
     * their own reader info in onReceivedArqc with ANSI_ISO_BCD and EMV capability forced on.
     */
    private fun generateCardReaderInfo(emvCapable: Boolean): CardReaderInfo {
        val cardReaderInfo = CardReaderInfo()
        cardReaderInfo.setName(CARD_READER_NAME)
        cardReaderInfo.setSerialNumber(mDeviceSerialNumber)
        cardReaderInfo.setConfigurationVersion(mConfigurationVersion)
        cardReaderInfo.setEncryptedDataProfile(EncryptedDataProfile.GENERIC)
        cardReaderInfo.setEmvCapable(emvCapable)
        return cardReaderInfo
    }

    /**
     * Copies only the encrypted combined track data and its KSN. The emvFallback flag marks a chip
     * card that was swiped after failed chip attempts.
     */
    private fun generateMagstripeCardData(cardStatusInfo: CardStatusInfo, emvFallback: Boolean): MagstripeCardData {
        val magstripeCardData = MagstripeCardData()
        magstripeCardData.setEmvFallback(emvFallback)
        magstripeCardData.setEncryptedCombinedTrackData(cardStatusInfo.encryptedCombinedTrackData)
        magstripeCardData.setEncryptedTrackDataKsn(cardStatusInfo.ksn)
        return magstripeCardData
    }

    /**
     * Stored value variant, used when the flow data says stored value. It carries no fallback
     * flag, and a null campus id stays null rather than becoming text.
     */
    private fun generateStoredValueMagstripeCardData(cardStatusInfo: CardStatusInfo, campusId: Int?): StoredValueMagstripeCardData {
        val storedValueData = StoredValueMagstripeCardData()
        storedValueData.setEncryptedCombinedTrackData(cardStatusInfo.encryptedCombinedTrackData)
        storedValueData.setEncryptedTrackDataKsn(cardStatusInfo.ksn)
        storedValueData.setCampusId(campusId?.toString())
        return storedValueData
    }

    /**
     * Maps a hex kernel id to a contactless kernel. Example: "0301" parses to 0x0301, masking with
     * 0xff00 leaves 0x0300, giving PAYWAVE. Unlisted high bytes give null. A null id throws from
     * the !!, and non-hex text throws NumberFormatException; neither is caught here. The high
     * bytes line up with the EMVL2K key suffixes read in onInitializationComplete, e.g. 0x02 with
     * EMVL2K2 for PAYPASS.
     */
    private fun getContactlessKernel(kernelId: String?): EmvKernel? {
        // The kernel is identified by the high byte of the value
        val kernel = Integer.parseInt(kernelId!!, 16) and 0xff00
        when (kernel) {
            0x0200 -> return EmvKernel.PAYPASS
            0x0300 -> return EmvKernel.PAYWAVE
            0x0400 -> return EmvKernel.EXPRESSPAY
            0x0500 -> return EmvKernel.JCB
            0x0600 -> return EmvKernel.DPAS
            0x0700 -> return EmvKernel.QUICKPASS
            0x0C00 -> return EmvKernel.FLASH
            0x6400 -> return EmvKernel.VAS
        }
        return null
    }

    /**
     * A null or empty value gives SIGNATURE. Otherwise the value is read as hex: "00" or "1F"
     * gives NO_CVM, "02" online PIN, "03" mobile verification. "01" or "04" give offline PIN,
     * using the signature variant when TlvUtil says a signature is required. Example: "04" with a
     * signature required gives OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE. Unlisted values such as
     * "05", and non-hex text, both end as SIGNATURE.
     */
    private fun getCvmType(aac: String?, contactless: Boolean): CvmType {
        var cvmType = CvmType.SIGNATURE
        if (aac == null || aac.length == 0) {
            return cvmType
        }

        // Computed before parsing and outside the try, so anything TlvUtil throws is not turned
        // into the SIGNATURE default.
        val signatureRequired = TlvUtil.isSignatureRequired(aac, contactless)
        try {
            val cvm = Integer.parseInt(aac, 16)
            when (cvm) {
                0x00, 0x1F -> cvmType = CvmType.NO_CVM
                0x01 -> cvmType = if (signatureRequired) CvmType.OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE else CvmType.OFFLINE_PIN_PLAINTEXT
                0x02 -> cvmType = CvmType.ONLINE_PIN_ENCIPHERED
                0x04 -> cvmType = if (signatureRequired) CvmType.OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE else CvmType.OFFLINE_PIN_ENCIPHERED
                0x03 -> cvmType = CvmType.CONTACTLESS_MOBILE_VERIFICATION
                0x1B -> cvmType = CvmType.SIGNATURE
            }
        } catch (e: Exception) {
            cvmType = CvmType.SIGNATURE
        }

        return cvmType
    }

    /**
     * True when any contact or contactless charge or refund is supported. All four overrides below
     * return true, so here it is always true. Read only on the swipe-only path, for the reader
     * info's EMV flag.
     */
    private val isEmvCapable: Boolean
        private get() {
            val chargeCapable = isContactChargeSupported() || isContactlessChargeSupported()
            val refundCapable = isContactRefundSupported() || isContactlessRefundSupported()
            return chargeCapable || refundCapable
        }

    /**
     * Bit 0 of the hex value decides: clear means the contactless read ran in magstripe mode.
     * Example: "0200" gives 0x200 with bit 0 clear, so true; "0201" gives false. Null input
     * (through the !!) and non-hex text are caught and give false.
     */
    private fun isMagstripeData(terminalStatus: String?): Boolean {
        var isMsr = false
        try {
            val terminalStatusInt = Integer.parseInt(terminalStatus!!, 16)
            val icc = terminalStatusInt and 0x01
            isMsr = icc == 0
        } catch (e: Exception) {
            // Nothing to do, it will default to false
        }
        return isMsr
    }

    /**
     * Asks the customer to key in a number for credit or debit. The reply reaches
     * onGetNumericDataComplete or onGetNumericDataError, which act on it only while
     * WAITING_FOR_CREDIT_OR_DEBIT is current.
     */
    private fun promptForCreditDebitSelection() {
        MiuraController.getInstance().sendCommand(GetNumericData(true, false, 57, 58, 59, 1, 0, null))
    }

    /**
     * Fills the default, online and denial terminal action codes for contact EMV data. They come
     * from the MiuraReport tables for this processor, production flag and PCI5 hardware.
     * Contactless card data is left untouched.
     */
    private fun setTacValues(tlvMap: TlvMap, cardData: EmvCardData) {
        if (cardData.isContactless) {
            return
        }

        // The application id comes from the first tag present, tried in the order 4F, 84, 9F06.
        // The caller passes a map with the custom tags removed; these standard tags stay in it.
        val appId: String? = if (tlvMap.containsTag(TlvTag.EMV_4F)) {
            tlvMap.first(TlvTag.EMV_4F)
        } else if (tlvMap.containsTag(TlvTag.EMV_84)) {
            tlvMap.first(TlvTag.EMV_84)
        } else if (tlvMap.containsTag(TlvTag.EMV_9F06)) {
            tlvMap.first(TlvTag.EMV_9F06)
        } else {
            null
        }

        if (appId == null || appId.length == 0) {
            return
        }

        // The app id and every key are upper-cased with Locale.ROOT, so matching is a
        // case-insensitive prefix test that does not depend on the device locale. Example: app id
        // "a1b2c3" becomes "A1B2C3" and matches key "a1b2".
        val upperCaseAppId = appId.uppercase(Locale.ROOT)
        try {
            // Each of the three tables is searched separately, and the first matching key in the
            // map's iteration order wins. Null or empty keys are skipped, and a table with no
            // match leaves that code unset. Any exception while loading or matching ends the
            // method silently, keeping whatever codes were already set.
            val defaultCodes = MiuraReport.getTacDefault(mContext, mProcessorName, mProductionDevice, isPCI5Miura)
            if (defaultCodes != null) {
                for ((key, value) in defaultCodes) {
                    if (key != null && key.length != 0) {
                        val appIdPrefix = key.uppercase(Locale.ROOT)
                        if (upperCaseAppId.startsWith(appIdPrefix)) {
                            cardData.setTacDefault(value)
                            break
                        }
                    }
                }
            }

            val onlineCodes = MiuraReport.getTacOnline(mContext, mProcessorName, mProductionDevice, isPCI5Miura)
            if (onlineCodes != null) {
                for ((key, value) in onlineCodes) {
                    if (key != null && key.length != 0) {
                        val appIdPrefix = key.uppercase(Locale.ROOT)
                        if (upperCaseAppId.startsWith(appIdPrefix)) {
                            cardData.setTacOnline(value)
                            break
                        }
                    }
                }
            }

            val denialCodes = MiuraReport.getTacDenial(mContext, mProcessorName, mProductionDevice, isPCI5Miura)
            if (denialCodes != null) {
                for ((key, value) in denialCodes) {
                    if (key != null && key.length != 0) {
                        val appIdPrefix = key.uppercase(Locale.ROOT)
                        if (upperCaseAppId.startsWith(appIdPrefix)) {
                            cardData.setTacDenial(value)
                            break
                        }
                    }

                }
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Handles a finished swipe, but only when a transaction exists; otherwise the swipe is
     * ignored. Card data and reader info are written into the transaction before the PAN check, so
     * both follow-up paths already have them.
     */
    private fun startMsr(cardStatusInfo: CardStatusInfo, emvFallback: Boolean, emvCapable: Boolean) {
        val certifiedFlowData = mCertifiedFlowController.certifiedFlowData
        if (certifiedFlowData.transaction == null) {
            return
        }

        // Stored value flows get StoredValueMagstripeCardData, which has no fallback flag. All
        // other flows get MagstripeCardData carrying emvFallback.
        val cardData = if (mCertifiedFlowController.getCertifiedFlowData().isStoredValue) {
            generateStoredValueMagstripeCardData(cardStatusInfo, mCertifiedFlowController.getCertifiedFlowData().campusId)
        } else {
            generateMagstripeCardData(cardStatusInfo, emvFallback)
        }

        val cardReaderInfo = generateCardReaderInfo(emvCapable)
        mCertifiedFlowController.certifiedFlowData.transaction.setCardReaderInfo(cardReaderInfo)
        mCertifiedFlowController.certifiedFlowData.transaction.setCardData(cardData)

        // The PAN check needs masked track 2 data. Both callers make sure that data is not null
        // before calling this method.
        val maskedPan = Track2Util.getMaskedPan(cardStatusInfo.maskedTrack2!!)
        // A PAN the flow recognises as credit skips the prompt and goes straight to host
        // authorization.
        if (mCertifiedFlowController.isPanKnownCreditCard(maskedPan)) {
            mCertifiedFlowController.postStateChange(CertifiedFlowState.MSR_HOST_AUTHORIZATION)
        } else {
            // Kept for startMsrPinEntry, which needs the masked track 2 if the customer then picks
            // debit.
            mCachedMaskedTrack2 = cardStatusInfo.maskedTrack2
            // Posted before the prompt is sent, so the numeric-data reply finds
            // WAITING_FOR_CREDIT_OR_DEBIT as the current state.
            mCertifiedFlowController.postStateChange(CertifiedFlowState.WAITING_FOR_CREDIT_OR_DEBIT)
            promptForCreditDebitSelection()
        }
    }

    /**
     * Debit branch of the swipe flow. MSR_PIN_ENTRY is posted first so that onOnlinePinComplete
     * and onOnlinePinError accept the reply. It needs mCachedMaskedTrack2 from startMsr and a PAN
     * that issuer detection can use; otherwise a !! throws.
     */
    private fun startMsrPinEntry() {
        mCertifiedFlowController.postStateChange(CertifiedFlowState.MSR_PIN_ENTRY)
        val certifiedFlowData = mCertifiedFlowController.certifiedFlowData
        val transaction = certifiedFlowData.transaction
        // The amount is stored in minor units, and valueOf with scale 2 turns 1234 into 12.34 for
        // the reader; the same conversion recurs below.
        val amount = BigDecimal.valueOf(transaction.amount.toLong(), 2)
        val maskedPan = Track2Util.getMaskedPan(mCachedMaskedTrack2!!)
        val issuerName = CardUtil.detectIssuerName(maskedPan!!)
        MiuraController.getInstance().sendCommand(OnlinePin(amount, issuerName, mCachedMaskedTrack2!!))
    }

    /**
     * Adds the tip to the charge and moves the flow on to card capture. The transaction must be a
     * Charge, or the cast throws ClassCastException.
     */
    private fun updateChargeTip(tipTotal: BigDecimal) {
        val transaction = mCertifiedFlowController.certifiedFlowData.transaction
        val charge = transaction as Charge
        // The unscaled value is used as the tip in minor units. Example: 2.50 has scale 2 and
        // unscaled value 250, so 250 is added to the amount and recorded as the tip; BigDecimal(0)
        // adds nothing.
        val tipAmount = tipTotal.unscaledValue().toInt()
        charge.setAmount(charge.amount + tipAmount)
        // Existing reported data keeps its other fields and only has the tip replaced; when there
        // is none, a new ReportedData is attached.
        if (charge.reportedData != null) {
            charge.reportedData!!.setTip(tipAmount)
        } else {
            val reportedData = ReportedData()
            reportedData.setTip(tipAmount)
            charge.setReportedData(reportedData)
        }
        // A tip taken before a contactless tap returns to WAITING_FOR_CONTACTLESS. Otherwise the
        // next state depends on whether the active flow's reader controller supports contact
        // charges.
        if (mCertifiedFlowController.currentState == CertifiedFlowState.WAITING_FOR_TIP_ENTRY_CONTACTLESS) {
            CertifiedFlowController.activeInstance.postStateChange(CertifiedFlowState.WAITING_FOR_CONTACTLESS)
        } else {
            if (CertifiedFlowController.activeInstance.cardReaderController.isContactChargeSupported()) {
                CertifiedFlowController.activeInstance.postStateChange(CertifiedFlowState.WAITING_FOR_INSERT_OR_SWIPE)
            } else {
                CertifiedFlowController.activeInstance.postStateChange(CertifiedFlowState.WAITING_FOR_SWIPE_ONLY)
            }
        }
    }

    /**
     * The reply reaches onAbortComplete or onAbortError, and both do nothing.
     */
    override fun abort() {
        MiuraController.getInstance().sendCommand(Abort())
    }

    /**
     * Suppresses the next insert-or-swipe display, asks for the current card status and turns on
     * unsolicited key reports. Card state then arrives in onUnsolicitedCardStatusChange and key
     * presses in onUnsolicitedKeyPressed.
     */
    override fun checkForCard() {
        MiuraDisplayController.suppressNextInsertOrSwipeDisplay()
        MiuraController.getInstance().sendCommand(CardStatus(true, true, true, true, false))
        MiuraController.getInstance().sendCommand(KeyboardStatus(KeyboardStatus.KeyPressCommand.ENABLE_UNSOLICITED_STATUS, KeyboardStatus.BacklightMode.ENABLE_KEY_BACKLIGHT))
    }

    override fun checkForContactlessCard() {
        // Pre-load the card data as contactless
        val transaction = mCertifiedFlowController.certifiedFlowData.transaction
        // The card data is replaced before the reader starts because onReceivedArqc, onReceivedAac
        // and onReceivedTc cast the existing card data to EmvCardData, and onReceivedArqc reads
        // its contactless flag.
        val cardData = EmvCardData()
        cardData.setContactless(true)
        transaction.setCardData(cardData)
        val amount = BigDecimal.valueOf(transaction.amount.toLong(), 2)
        // Sends the amount in major units with the current time as the transaction date; start
        // failures come back in onStartContactlessTransactionError.
        MiuraController.getInstance().sendCommand(StartContactlessTransaction(amount, Date()))
        MiuraController.getInstance().sendCommand(KeyboardStatus(KeyboardStatus.KeyPressCommand.ENABLE_UNSOLICITED_STATUS, KeyboardStatus.BacklightMode.ENABLE_KEY_BACKLIGHT))
    }

    /**
     * Drops both caches so a later replay or PIN step cannot reuse old card data.
     */
    override fun clearLastCardData() {
        mCachedCardData = null
        mCachedMaskedTrack2 = null
    }

    /**
     * Must run before anything that reads mProcessorName.
     */
    override fun connect(processorName: String) {
        mProcessorName = processorName
        connectMiura()
    }

    /**
     * Returns at once if the link is already up, so repeated calls, such as from onUpdateComplete,
     * do nothing. Bluetooth off, no paired reader and a throwing connect each post DISCONNECTED
     * with their own message instead of throwing.
     */
    fun connectMiura() {
        if (MiuraController.getInstance().isConnected) {
            return
        }
        mCertifiedFlowController.postStateChange(CertifiedFlowState.CONNECTING)

        // Make sure Bluetooth is enabled
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (!bluetoothAdapter.isEnabled) {
            val errorMessage = mContext.getString(R.string.Bluetooth_not_enabled)
            mCertifiedFlowController.postStateChange(CertifiedFlowState.DISCONNECTED, errorMessage)
            return
        }

        // Make sure there is a paired Miura device
        val bluetoothDevice = DiscoveryUtil.findFirstPairedMiuraDevice()
        if (bluetoothDevice == null) {
            val errorMessage = mContext.getString(R.string.No_device_paired)
            mCertifiedFlowController.postStateChange(CertifiedFlowState.DISCONNECTED, errorMessage)
            return
        }

        // Set up listeners and connect
        MiuraController.getInstance().setListener(this)
        // The listener is set before connecting, so replies and events from the new link reach
        // this controller. If connect throws, DISCONNECTED is posted, but execution still
        // continues to the currency code below.
        try {
            MiuraController.getInstance().connect(this, bluetoothDevice)
        } catch (e: Exception) {
            val errorMessage = mContext.getString(R.string.Unable_to_connect)
            mCertifiedFlowController.postStateChange(CertifiedFlowState.DISCONNECTED, errorMessage)
        }
        // The numeric currency code is padded to four digits, so USD's 840 becomes "0840". It is
        // set on every call that reaches this point, including one where connect threw.
        val decimalFormat = DecimalFormat("0000")
        val currencyCode = CurrencyUnit.USD.numericCode.let {
            decimalFormat.format(it)
        }
        MiuraController.setCurrencyCode(currencyCode)
    }

    /**
     * The reply arrives in onBatteryStatusComplete or onBatteryStatusError, and both report to the
     * flow.
     */
    override fun getBatteryInfo() {
        MiuraController.getInstance().sendCommand(BatteryStatus(false))
    }

    /**
     * The reply arrives in onGetDeviceInfoComplete or onGetDeviceInfoError.
     */
    override fun getDeviceInfo() {
        MiuraController.getInstance().sendCommand(GetDeviceInfo())
    }

    override fun isCardInserted(): Boolean {
        return mIsCardInserted
    }

    override fun isConnected(): Boolean {
        return MiuraController.getInstance().isConnected
    }

    /**
     * This and the three checks below return true; isEmvCapable combines them.
     */
    override fun isContactChargeSupported(): Boolean {
        return true
    }

    override fun isContactRefundSupported(): Boolean {
        return true
    }

    override fun isContactlessChargeSupported(): Boolean {
        return true
    }

    override fun isContactlessRefundSupported(): Boolean {
        return true
    }

    override fun onAbortComplete() {
        // Nothing to do
    }

    override fun onAbortError(e: Abort.AbortError?, file: File?) {

    }

    override fun onAidDecisionRequired(aidList: ArrayList<Pair<String, String>>?) {

    }

    /**
     * CHARGED_CONNECTED and CHARGING both count as charging. Every other state, and a null state,
     * count as not charging. The battery level is passed through unchanged.
     */
    override fun onBatteryStatusComplete(batteryState: BatteryState?, batteryLevel: Int) {
        val state: CardReaderBatteryInfo.State = if (batteryState != null) {
            when (batteryState) {
                BatteryState.CHARGED_CONNECTED,
                BatteryState.CHARGING -> CardReaderBatteryInfo.State.CHARGING

                else -> CardReaderBatteryInfo.State.NOT_CHARGING
            }
        } else {
            CardReaderBatteryInfo.State.NOT_CHARGING
        }

        mCertifiedFlowController.reportCardReaderBatteryInfo(CardReaderBatteryInfo(state, batteryLevel))
    }

    /**
     * A failed query reports null battery info.
     */
    override fun onBatteryStatusError(e: BatteryStatus.BatteryStatusError?, file: File?) {
        mCertifiedFlowController.reportCardReaderBatteryInfo(null)
    }

    /**
     * The certified flow has transitioned to a new state, update the card reader's display.
     * @param newState An instance of [CertifiedFlowState].
     */
    override fun onCertifiedFlowStateChange(newState: CertifiedFlowState) {
        val data = mCertifiedFlowController.certifiedFlowData
        MiuraDisplayController.updateMiuraDisplayText(data, newState, mIsCardInserted)
    }

    override fun onConfigureImageComplete() {
        // success, nothing to do
    }

    override fun onConfigureImageError(e: ConfigureImage.ConfigureImageError?, file: File?) {

    }

    override fun onDecisionRequired(warning: String?) {

    }

    override fun onDisplayImageComplete() {

    }

    override fun onDisplayImageError(error: DisplayImage.DisplayImageError, file: File?) {

    }

    override fun onDisplayMediaComplete() {

    }


    override fun onDisplayMediaError(e: DisplayMedia.DisplayMediaError?, file: File?) {
    }

    override fun onDisplayTextComplete() {
        // Nothing to do
    }

    override fun onDisplayTextError(e: DisplayText.DisplayTextError?, file: File?) {
    }

    /**
     * Turns a contact EMV failure into a declined text, a reversal reason and a cancel. Nothing
     * happens when no transaction is in process or the error is null. The error's name is stored
     * as the reader error message first, and several branches then overwrite it.
     */
    override fun onEmvTransactionError(transactionError: TransactionError?, file: File?) {
        if (!mCertifiedFlowController.transactionInProcess()) {
            return
        }

        if (transactionError != null) {

            mCertifiedFlowController.certifiedFlowData.cardReaderErrorMessage = transactionError.toString()

            // Set an appropriate reversal reason and declined text based on the transaction error
            when (transactionError) {
                TransactionError.NO_SMARTCARD_IN_SLOT -> {
                    mCertifiedFlowController.certifiedFlowData.cardReaderErrorMessage = "Card Removed"
                    mCertifiedFlowController.certifiedFlowData.setDeclinedText("Card Removed")
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.CardRemoved)
                    mCertifiedFlowController.cancelEmvInProgress()
                }

                // While the flow can still fall back, the chip error count goes up and the flow
                // waits for card removal. onUnsolicitedCardStatusChange then asks for another
                // insert, or a fallback swipe once the count reaches 3; the early return skips any
                // cancel. Example: a count of 2 becomes 3, so removal leads to
                // WAITING_FOR_FALLBACK_SWIPE. Without fallback the failure is canceled as a chip
                // error.
                TransactionError.UNSUPPORTED_CARD_EMV_KERNEL_NOT_CONFIGURED_FOR_THIS_CARD_MSR_FALLBACK_ALLOWED -> if (mCertifiedFlowController.canFallbackFromCurrentState()) {
                    val chipErrorCount = mCertifiedFlowController.certifiedFlowData.getChipErrorCount()
                    mCertifiedFlowController.certifiedFlowData.setChipErrorCount(chipErrorCount + 1)
                    mCertifiedFlowController.postStateChange(CertifiedFlowState.WAITING_FOR_CARD_REMOVAL)
                    playContactlessErrorBeep()
                    return
                } else {
                    mCertifiedFlowController.certifiedFlowData.cardReaderErrorMessage = "Chip Error"
                    mCertifiedFlowController.certifiedFlowData.setDeclinedText("Chip Error")
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.ChipError)
                    mCertifiedFlowController.cancelEmvInProgress()
                }
                // Keeps the error name as the message, shows "Card Blocked" and cancels.
                TransactionError.INVALID_CARD_CARD_RESPONDED_INCORRECTLY_NO_MSR_FALLBACK_ALLOWED -> {
                    mCertifiedFlowController.certifiedFlowData.setDeclinedText("Card Blocked")
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.Canceled)
                    mCertifiedFlowController.cancelEmvInProgress()
                }
                // These errors cancel without a declined text, leaving the error name as the only
                // message.
                TransactionError.INVALID_DATA_IN_COMMAND_APDU,
                TransactionError.TERMINAL_NOT_READY,
                TransactionError.TRANSACTION_ALREADY_IN_PROGRESS,
                TransactionError.DATA_MISSING_FROM_COMMAND_APDU,
                TransactionError.MISSING_FILE,
                TransactionError.ICC_READ_ERROR,
                TransactionError.INVALID_ISSUER_PUBLIC_KEY_HASH_CHECK_FAILED,
                TransactionError.USER_CANCELLED,
                TransactionError.ABORTED_BY_INSERT,
                TransactionError.ABORTED_BY_SWIPE,
                TransactionError.TRANSACTION_TIMED_OUT,
                TransactionError.HARDWARE_ERROR -> {
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.Canceled)
                    mCertifiedFlowController.cancelEmvInProgress()
                }

                // This error and TRANSACTION_NOT_POSSIBLE both ask for insert or swipe, while
                // CARD_ASKED_FOR_CHIP asks for an insert; all three cancel.
                TransactionError.NO_APPLICATIONS -> {
                    mCertifiedFlowController.certifiedFlowData.setDeclinedText("Insert or Swipe")
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.Canceled)
                    mCertifiedFlowController.cancelEmvInProgress()
                }
                TransactionError.TRANSACTION_NOT_POSSIBLE -> {
                    mCertifiedFlowController.certifiedFlowData.setDeclinedText("Insert or Swipe")
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.Canceled)
                    mCertifiedFlowController.cancelEmvInProgress()
                }
                TransactionError.CARD_ASKED_FOR_CHIP -> {
                    mCertifiedFlowController.certifiedFlowData.setDeclinedText("Insert Required")
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.Canceled)
                    mCertifiedFlowController.cancelEmvInProgress()
                }
                TransactionError.UNKNOWN -> {
                    mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.Canceled)
                    mCertifiedFlowController.cancelEmvInProgress()
                }
                else -> {}
            }
        }

    }

    /**
     * Accepts every AID in the list and sends their positions back to the reader. Each key becomes
     * a 1-based, two-digit index, and the indexes are joined. Example: keys 0 and 2 give "01" and
     * "03", sent as "0103" in tag C0 through ContinueTransaction.
     */
    override fun onFilterAidList(aids: SparseArray<TlvMap>, blockedAids: SparseArray<TlvMap>) {
        val selectedIndexes = StringBuilder()
        for (i in 0 until aids.size()) {
            val reversedIndex: Int = aids.keyAt(i)
            val finalSelectedIndex = reversedIndex + 1
            // DecimalFormat("00") pads values below 10 and lets larger ones grow: 9 gives "09",
            // 100 gives "100".
            selectedIndexes.append(DecimalFormat("00").format(finalSelectedIndex.toLong()))
        }

        val tlvMap = TlvMap()
        tlvMap.put(TlvTag.EMV_C0, selectedIndexes.toString())
        MiuraController.getInstance().sendCommand(ContinueTransaction(tlvMap.toString()))
    }

    override fun onGetConfigurationComplete(configuration: Map<String, String>?) {

    }

    override fun onGetConfigurationError(e: GetConfiguration.GetConfigurationError?, file: File?) {

    }

    override fun onGetContactlessHashValuesComplete(versionInformation: Map<String, String>?) {

    }

    override fun onGetContactlessHashValuesError(e: GetContactlessHashValues.GetContactlessHashValuesError?, file: File?) {

    }

    /**
     * Capability flags are true when their key is present, whatever its value. Hardware, mag,
     * display, USB Bluetooth and serial pass the value through and are null when missing. The
     * constructor takes them by position, so the argument order below must match its parameters.
     */
    override fun onGetDeviceInfoComplete(versionInformation: Map<String, String>) {
        val isChargeCradle = versionInformation.containsKey("Charge_cradle")
        val hardware = versionInformation["Hardware"]
        val isSmartcard = versionInformation.containsKey("Smartcard")
        val isContactless = versionInformation.containsKey("Contactless")
        val mag = versionInformation["Mag"]
        val isKeyboard = versionInformation.containsKey("Keyboard")
        val display = versionInformation["Display"]
        val isBacklight = versionInformation.containsKey("Backlight")
        val isPrinter = versionInformation.containsKey("Printer")
        val isSound = versionInformation.containsKey("Sound")
        val isUsbOtg = versionInformation.containsKey("USB_OTG")
        val usbBluetooth = versionInformation["USB_Bluetooth"]
        val isUsbWiFi = versionInformation.containsKey("USB_WiFi")
        val isMfi = versionInformation.containsKey("MFi")
        val isKeyboardBackLight = versionInformation.containsKey("KB_backlight")
        val serial = versionInformation["Serial"]

        val deviceInfo = CardReaderDeviceInfo(
            isChargeCradle,
            hardware,
            isSmartcard,
            isContactless,
            mag,
            isKeyboard,
            display,
            isBacklight,
            isPrinter,
            isSound,
            isUsbOtg,
            usbBluetooth,
            isUsbWiFi,
            isMfi,
            isKeyboardBackLight,
            serial
        )
        mCertifiedFlowController.reportCardReaderDeviceInfo(deviceInfo)
    }


    /**
     * A failed query reports null device info.
     */
    override fun onGetDeviceInfoError(e: GetDeviceInfo.GetDeviceInfoError?, file: File?) {
        mCertifiedFlowController.reportCardReaderDeviceInfo(null)
    }


    /**
     * The reader returns either a tip total or "OTHER". "OTHER" starts numeric entry of a custom
     * amount, and that reply returns in onGetNumericDataComplete while the tip-entry state is
     * still current. Any other text is parsed as a decimal total and applied at once.
     */
    override fun onGetDynamicTipComplete(tipTotal: String?) {
        if ("OTHER" == tipTotal) {
            MiuraController.getInstance().sendCommand(GetNumericData(true, false, 43, 0, 0, 5, 2, null))
        } else {
            updateChargeTip(BigDecimal(tipTotal))
        }
    }

    /**
     * A failed tip prompt continues the flow with a zero tip, but only in the two tip-entry
     * states.
     */
    override fun onGetDynamicTipError(e: GetDynamicTip.GetDynamicTipError?, file: File?) {
        when (mCertifiedFlowController.currentState) {
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY -> updateChargeTip(BigDecimal(0))
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY_CONTACTLESS -> updateChargeTip(BigDecimal(0))
            else -> {}
        }
    }

    override fun onGetEmvHashValuesComplete(hashTable: String?) {

    }

    override fun onGetEmvHashValuesError(e: GetEmvHashValues.GetEmvHashValuesError?, file: File?) {

    }

    override fun onGetMenuOptionComplete(type: GetMenuOption.MenuType, selectedOption: GetMenuOption.Option) {
        TODO("Not yet implemented")
    }

    override fun onGetMenuOptionError(type: GetMenuOption.MenuType, e: GetMenuOption.MenuError?, file: File?) {
        TODO("Not yet implemented")
    }

    override fun onGetNextTransactionSequenceCounterComplete() {
        // Nothing to do
    }

    override fun onGetNextTransactionSequenceCounterError(e: GetNextTransactionSequenceCounter.GetNextTransactionSequenceCounterError?, file: File?) {

    }


    /**
     * The same command serves the credit/debit prompt and custom tip entry, so input is routed by
     * the current state. Other states ignore it.
     */
    override fun onGetNumericDataComplete(numericData: BigDecimal) {
        when (mCertifiedFlowController.currentState) {
            CertifiedFlowState.WAITING_FOR_CREDIT_OR_DEBIT -> {
                val paymentType = convertNumericDataToMsrPaymentType(numericData)
                when (paymentType) {
                    MSRPaymentType.CREDIT ->
                        // Send it to the host for authorization.
                        mCertifiedFlowController.postStateChange(CertifiedFlowState.MSR_HOST_AUTHORIZATION)
                    MSRPaymentType.DEBIT -> startMsrPinEntry()
                    // An unrecognised choice sends the prompt again, so the customer is asked
                    // until they enter 1 or 2 or the entry fails.
                    MSRPaymentType.UNKNOWN -> promptForCreditDebitSelection()
                }
            }
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY -> updateChargeTip(numericData)
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY_CONTACTLESS -> updateChargeTip(numericData)
            else -> {}
        }
    }

    /**
     * A failed credit/debit prompt cancels the transaction and drops the cached track 2. A failed
     * tip entry continues with a zero tip.
     */
    override fun onGetNumericDataError(e: GetNumericData.GetNumericDataError?, file: File?) {
        when (mCertifiedFlowController.currentState) {
            CertifiedFlowState.WAITING_FOR_CREDIT_OR_DEBIT -> {
                mCertifiedFlowController.userCancel(true)
                mCachedMaskedTrack2 = null
            }
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY -> updateChargeTip(BigDecimal(0))
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY_CONTACTLESS -> updateChargeTip(BigDecimal(0))
            else -> {}
        }
    }

    override fun onGetSecurePanComplete() {

    }

    override fun onGetSecurePanError(e: GetSecurePan.GetSecurePanError?, file: File?) {

    }

    /**
     * Last step of reader setup. The PCI5 flag is set first because MiuraReport's TAC lookups take
     * it. With no configuration for this account, the reader is disconnected with an error.
     * Otherwise the reader data is cached, and the flow either goes to UPDATE_REQUIRED or turns on
     * card detection and moves to IDLE or WAITING_FOR_INSERT_OR_SWIPE.
     */
    override fun onInitializationComplete(configuration: Map<String, String>?, additionalConfiguration: Map<String, String>?, keyState: P2peStatus.DukptKeyState?, batteryState: BatteryStatus.BatteryState?, batteryLevel: Int, contactHashValues: String?, contactlessHashValues: Map<String, String>?, deviceInfo: Map<String, String>?) {
        // Determine whether this is PCI5 hardware
        isPCI5Miura = isPCI5Hardware(getHardwareType(deviceInfo))
        MiuraReport.invalidate()
        val bluetoothDevice = DiscoveryUtil.findFirstPairedMiuraDevice()
        val updater = MiuraUpdater(mContext, mPaymentManager, mProcessorName, bluetoothDevice, this, mCertifiedFlowController)
        if (updater.hasConfiguration(configuration)) {
            val osUpdate = updater.getOsUpdate(configuration)
            val mpiUpdate = updater.getMpiUpdate(configuration, contactHashValues, contactlessHashValues)
            val availableAdditionalConfigurationUpdates = updater.getConfigurationUpdates(configuration, additionalConfiguration)
            // Once a configuration exists, deviceInfo and contactlessHashValues must not be null;
            // a null map throws from the !!.
            mDeviceSerialNumber = deviceInfo!!["Serial"]
            mContactKernelHash = contactHashValues
            // Each EMVL2K suffix matches a kernel high byte in getContactlessKernel: K2 is 0x02
            // PAYPASS, KC is 0x0C FLASH and K64 is 0x64 VAS. A missing key leaves that hash null.
            mPaypassKernelHash = contactlessHashValues!!["EMVL2K2"]
            mPaywaveKernelHash = contactlessHashValues["EMVL2K3"]
            mExpresspayKernelHash = contactlessHashValues["EMVL2K4"]
            mJcbKernelHash = contactlessHashValues["EMVL2K5"]
            mDpasKernelHash = contactlessHashValues["EMVL2K6"]
            mQuickpassKernelHash = contactlessHashValues["EMVL2K7"]
            mFlashKernelHash = contactlessHashValues["EMVL2KC"]
            mVasKernelHash = contactlessHashValues["EMVL2K64"]
            mProductionDevice = updater.isProductionDevice(configuration)
            // Lists the configuration, then the additional configuration, each sorted by key
            // through TreeMap. Example: configuration {b=2, a=1} and additional {c=3} give
            // "a=1,b=2,c=3".
            val builder = StringBuilder()
            if (configuration != null) {
                for ((key, value) in TreeMap(configuration)) builder.append(if (builder.length > 0) "," else "").append(key).append("=").append(value)
            }
            if (additionalConfiguration != null) {
                for ((key, value) in TreeMap(additionalConfiguration)) builder.append(",").append(key).append("=").append(value)
            }
            mConfigurationVersion = builder.toString()
            // && binds tighter than ||. So an update is required when the DUKPT key state is
            // neither PIN_AND_SRED nor SRED, or when an OS, MPI or additional configuration update
            // is pending. Example: keys in SRED with nothing pending go on to card detection,
            // while a null key state always forces an update.
            if (keyState != P2peStatus.DukptKeyState.PIN_AND_SRED && keyState != P2peStatus.DukptKeyState.SRED || osUpdate != null || mpiUpdate != null || !availableAdditionalConfigurationUpdates.isEmpty()) {
                mCertifiedFlowController.postStateChange(CertifiedFlowState.UPDATE_REQUIRED)
            } else {
                // Quick chip is decided only on this branch; after UPDATE_REQUIRED it keeps its
                // earlier value until a later initialization reaches here.
                mQuickChip = updater.isQuickChip(configuration)
                // Requests card status and unsolicited key reports the same way checkForCard does.
                MiuraController.getInstance().sendCommand(CardStatus(true, true, true, true, false))
                MiuraController.getInstance().sendCommand(KeyboardStatus(KeyboardStatus.KeyPressCommand.ENABLE_UNSOLICITED_STATUS, KeyboardStatus.BacklightMode.ENABLE_KEY_BACKLIGHT))
                // With no transaction waiting, the flow goes idle; an existing transaction goes
                // straight to waiting for a card.
                if (mCertifiedFlowController.certifiedFlowData.transaction == null) {
                    CertifiedFlowController.activeInstance.postStateChange(CertifiedFlowState.IDLE)
                } else {
                    CertifiedFlowController.activeInstance.postStateChange(CertifiedFlowState.WAITING_FOR_INSERT_OR_SWIPE)
                }
            }
        } else {
            Log.e("Miura", "No Configuration")
            val errorMessage = mContext.getString(R.string.No_configuration_available_for_account)
            disconnect(errorMessage)
        }
    }

    /**
     * Accepted only while MSR_PIN_ENTRY is current. The PIN block and KSN are stored on the swiped
     * card data, which must be MagstripeCardData, and the flow moves to host authorization.
     */
    override fun onOnlinePinComplete(pinBlock: String?, ksn: String?) {
        val currentState = mCertifiedFlowController.currentState
        if (currentState == CertifiedFlowState.MSR_PIN_ENTRY) {
            val certifiedFlowData = mCertifiedFlowController.certifiedFlowData
            val transaction = certifiedFlowData.transaction
            val cardData = transaction.getCardData() as MagstripeCardData
            cardData.setPinBlock(pinBlock)
            cardData.setPinKsn(ksn)
            mCertifiedFlowController.postStateChange(CertifiedFlowState.MSR_HOST_AUTHORIZATION)
            // Cleared after use so a later PIN step cannot reuse this track 2.
            mCachedMaskedTrack2 = null
        }
    }

    /**
     * A failed PIN entry cancels the whole transaction, but only while MSR_PIN_ENTRY is current.
     */
    override fun onOnlinePinError(e: OnlinePin.OnlinePinError?, file: File?) {
        val currentState = mCertifiedFlowController.currentState
        if (currentState == CertifiedFlowState.MSR_PIN_ENTRY) {
            mCertifiedFlowController.userCancel(true)
            mCachedMaskedTrack2 = null
        }
    }

    override fun onP2peImportComplete() {

    }

    override fun onP2peImportError(e: P2peImport.P2peImportError?, file: File?) {

    }

    override fun onP2peInitializeComplete() {

    }

    override fun onP2peInitializeError(e: P2peInitialize.P2peInitializeError?, file: File?) {

    }

    override fun onP2peStatusComplete(keyState: P2peStatus.DukptKeyState?) {

    }

    override fun onP2peStatusError(e: P2peStatus.P2peStatusError?, file: File?) {

    }



    override fun onPrintImageComplete() {
        // success, nothing to do
    }

    override fun onPrintImageError(e: PrintText.PrintError?, file: File?) {

    }

    override fun onPrintTextComplete() {

    }

    override fun onPrintTextError(e: PrintText.PrintError?, file: File?) {

    }

    override fun onReadBinaryComplete(data: ByteArray) {
        // success, nothing to do
    }

    override fun onReadBinaryError(error: ReadBinary.ReadBinaryError, file: File?) {

    }

    /**
     * Handled as a chip error and canceled, but only while a transaction is in process.
     */
    override fun onReadError() {
        if (mCertifiedFlowController.transactionInProcess()) {
            mCertifiedFlowController.certifiedFlowData.cardReaderErrorMessage = "Chip Error"
            mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.ChipError)
            mCertifiedFlowController.cancelEmvInProgress()
        }
    }

    /**
     * Handles the card's AAC from a contact or contactless read; the transaction's card data must
     * already be EmvCardData.
     */
    override fun onReceivedAac(tlv: String) {
        val transaction = mCertifiedFlowController.certifiedFlowData.transaction
        val cardData = transaction.getCardData() as EmvCardData
        // In quick chip contact mode, onReceivedArqc has already stored the ARQC and answered the
        // card with RESPONSE_CODE_Z3. So this AAC is not stored, and the flow moves to host
        // authorization.
        if (mQuickChip && cardData.getArqcTlv() != null && !mCertifiedFlowController.certifiedFlowData.isContactless) {
            mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_HOST_AUTHORIZATION)
            return
        }
        // DFAE02 and DFAE03 are read before removeCustomMiuraTags strips the custom tags; what
        // remains becomes the plain TLV string.
        val tlvMap = TlvUtil.parse(tlv)
        val encryptedSensitiveData = tlvMap.first(TlvTag.MIURA_DFAE02)
        val encryptedSensitiveDataKsn = tlvMap.first(TlvTag.MIURA_DFAE03)
        tlvMap.removeCustomMiuraTags()
        val nonSensitiveData = tlvMap.toString()
        val protectedTlvData = ProtectedTlvData()
        protectedTlvData.setEncryptedSensitiveTlv(encryptedSensitiveData)
        protectedTlvData.setEncryptedSensitiveTlvKsn(encryptedSensitiveDataKsn)
        protectedTlvData.setNonsensitiveTlv(nonSensitiveData)
        cardData.setAacTlv(protectedTlvData)
        // Quick chip contact reads that reach here complete EMV directly; all other reads move to
        // EMV_SEND_SECOND_GEN.
        if (mQuickChip && !mCertifiedFlowController.certifiedFlowData.isContactless) {
            mCertifiedFlowController.completeEmv()
        } else {
            mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_SEND_SECOND_GEN)
        }
    }

    /**
     * Handles the ARQC. It splits the TLV into encrypted and plain parts, fills CVM, online PIN,
     * TAC, kernel and hash data on the card data, and stamps reader info. Then it either hands off
     * to host authorization or, in quick chip contact mode, answers the card itself.
     */
    override fun onReceivedArqc(tlv: String) {
        val tlvMap = TlvUtil.parse(tlv)
        val encryptedSensitiveData = tlvMap.first(TlvTag.MIURA_DFAE02)
        val encryptedSensitiveDataKsn = tlvMap.first(TlvTag.MIURA_DFAE03)
        // The CVM, kernel id, online PIN block and PIN KSN tags are all read before
        // removeCustomMiuraTags runs, since stripping the custom tags drops them.
        val cvm = tlvMap.first(TlvTag.MIURA_DF28)
        val cvmType = getCvmType(cvm, mCertifiedFlowController.certifiedFlowData.isContactless)
        val kernelId = tlvMap.first(TlvTag.MIURA_DF30)
        TlvUtil.getMaskedPan(tlvMap)
        val panblockPin = tlvMap.first(TlvTag.MIURA_DFAE04)
        val panblockPinKsn = tlvMap.first(TlvTag.MIURA_DFAE05)
        tlvMap.removeCustomMiuraTags()
        val nonSensitiveData = tlvMap.toString()
        val protectedTlvData = ProtectedTlvData()
        protectedTlvData.setEncryptedSensitiveTlv(encryptedSensitiveData)
        protectedTlvData.setEncryptedSensitiveTlvKsn(encryptedSensitiveDataKsn)
        protectedTlvData.setNonsensitiveTlv(nonSensitiveData)
        val transaction = mCertifiedFlowController.certifiedFlowData.transaction
        val cardData = transaction.getCardData() as EmvCardData
        cardData.setArqcTlv(protectedTlvData)
        cardData.setCvmType(cvmType)
        cardData.setOnlinePinBlock(panblockPin)
        cardData.setOnlinePinKsn(panblockPinKsn)
        // Runs on the stripped map; the standard application id tags it needs are still present.
        setTacValues(tlvMap, cardData)
        // For contactless cards, the kernel is decoded from the kernel id tag and given that
        // kernel's cached hash; an unknown id sets a null kernel and no hash. Contact cards always
        // get the contact kernel and the contact hash.
        if (cardData.isContactless) {
            val kernel = getContactlessKernel(kernelId)
            cardData.setKernel(kernel)
            if (kernel != null) {
                when (kernel) {
                    EmvKernel.PAYPASS -> cardData.setKernelHash(mPaypassKernelHash)
                    EmvKernel.PAYWAVE -> cardData.setKernelHash(mPaywaveKernelHash)
                    EmvKernel.EXPRESSPAY -> cardData.setKernelHash(mExpresspayKernelHash)
                    EmvKernel.JCB -> cardData.setKernelHash(mJcbKernelHash)
                    EmvKernel.DPAS -> cardData.setKernelHash(mDpasKernelHash)
                    EmvKernel.QUICKPASS -> cardData.setKernelHash(mQuickpassKernelHash)
                    EmvKernel.FLASH -> cardData.setKernelHash(mFlashKernelHash)
                    EmvKernel.VAS -> cardData.setKernelHash(mVasKernelHash)
                    else -> {}
                }
            }
        } else {
            cardData.setKernel(EmvKernel.CONTACT)
            cardData.setKernelHash(mContactKernelHash)
        }
        // The kernel id value is also what isMagstripeData tests: bit 0 clear marks a
        // magstripe-mode tap.
        if (cardData.isContactless) {
            cardData.setMagstripeData(isMagstripeData(kernelId))
        }
        val cardReaderInfo = CardReaderInfo()
        cardReaderInfo.setName(CARD_READER_NAME)
        cardReaderInfo.setSerialNumber(mDeviceSerialNumber)
        cardReaderInfo.setConfigurationVersion(mConfigurationVersion)
        // EMV data uses the ANSI_ISO_BCD profile and always claims EMV capability, unlike the
        // GENERIC reader info built for swipes.
        cardReaderInfo.setEncryptedDataProfile(EncryptedDataProfile.ANSI_ISO_BCD)
        cardReaderInfo.setEmvCapable(true)
        mCertifiedFlowController.certifiedFlowData.transaction.setCardReaderInfo(cardReaderInfo)
        mCertifiedFlowController.certifiedFlowData.transaction.setCardData(cardData)
        // Quick chip contact reads skip the host at this point and answer the card at once with
        // RESPONSE_CODE_Z3 through ContinueTransaction; the card's next cryptogram then arrives in
        // onReceivedAac or onReceivedTc.
        if (mQuickChip && !mCertifiedFlowController.certifiedFlowData.isContactless) {
            provideHostResponseToCard(RESPONSE_CODE_Z3)
        } else {
            mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_HOST_AUTHORIZATION)
        }
    }

    /**
     * Handles the card's TC. It splits the data into encrypted and plain parts the same way
     * onReceivedAac does, stores it on the EmvCardData, then moves to EMV_SEND_SECOND_GEN.
     */
    override fun onReceivedTc(tlv: String) {
        val tlvMap = TlvUtil.parse(tlv)
        val encryptedSensitiveData = tlvMap.first(TlvTag.MIURA_DFAE02)
        val encryptedSensitiveDataKsn = tlvMap.first(TlvTag.MIURA_DFAE03)
        tlvMap.removeCustomMiuraTags()
        val nonSensitiveData = tlvMap.toString()
        val protectedTlvData = ProtectedTlvData()
        protectedTlvData.setEncryptedSensitiveTlv(encryptedSensitiveData)
        protectedTlvData.setEncryptedSensitiveTlvKsn(encryptedSensitiveDataKsn)
        protectedTlvData.setNonsensitiveTlv(nonSensitiveData)
        val transaction = mCertifiedFlowController.certifiedFlowData.transaction
        val cardData = transaction.getCardData() as EmvCardData
        cardData.setTcTlv(protectedTlvData)
        mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_SEND_SECOND_GEN)
    }

    override fun onRequestKeyInjection() {

    }

    override fun onResetDeviceComplete(versionInformation: Map<String, String>) {

    }

    override fun onResetDeviceError(error: ResetDevice.ResetDeviceError, file: File?) {

    }

    override fun onSelectFileComplete(length: Int) {
        // Nothing to do
    }

    override fun onSelectFileError(error: SelectFile.SelectFileError, file: File?) {

    }

    override fun onStartContactlessTransactionComplete() {
        // Nothing to do
    }

    /**
     * Does nothing when no transaction is in process. Three errors get a customer-facing declined
     * text. Every other error, and a null one, still gets the Canceled reversal reason and a
     * cancel.
     */
    override fun onStartContactlessTransactionError(transactionError: StartContactlessTransactionError?, file: File?) {
        if (!mCertifiedFlowController.transactionInProcess()) {
            return
        }
        if (transactionError != null) {
            mCertifiedFlowController.certifiedFlowData.cardReaderErrorMessage = transactionError.toString()

            // Set an appropriate declined text based on the transaction error
            when (transactionError) {
                StartContactlessTransactionError.NO_APPLICATIONS -> mCertifiedFlowController.certifiedFlowData.setDeclinedText("Insert or Swipe")
                StartContactlessTransactionError.TRANSACTION_NOT_POSSIBLE -> mCertifiedFlowController.certifiedFlowData.setDeclinedText("Insert or Swipe")
                StartContactlessTransactionError.CARD_ASKED_FOR_CHIP -> mCertifiedFlowController.certifiedFlowData.setDeclinedText("Insert Required")
                else -> {
                }
            }
        }
        mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.Canceled)
        mCertifiedFlowController.cancelEmvInProgress()
    }

    override fun onStatusUpdate(status: String?) {

    }

    override fun onStreamBinaryComplete(infoMessage: String?) {

    }

    override fun onStreamBinaryError(error: StreamBinary.StreamBinaryError, file: File?) {

    }

    override fun onSystemClockComplete(date: Date?, dateNeedsUpdated: Boolean) {

    }

    override fun onSystemClockError(e: SystemClock.SystemClockError?, file: File?) {

    }

    override fun onSystemLogComplete() {
        // success, nothing to do
    }

    override fun onSystemLogError(errorCode: SystemLog.SystemLogError, file: File?) {

    }

    /**
     * The customer's answer arrives as a key press in onUnsolicitedKeyPressed: enter continues the
     * transaction, backspace cancels it.
     */
    override fun onTRMDecisionRequired(tlvMap: TlvMap?) {
        mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_CHARGE_CONFIRMATION)
    }

    override fun onUnsolicitedBatteryStatusChange(batteryStatusInfo: BatteryStatusInfo?) {

    }

    /**
     * Handles contact and swipe events, and replayLastCardData also calls it. The branches are
     * tried in order, so card removal during a transaction takes priority over every
     * state-specific rule below.
     */
    override fun onUnsolicitedCardStatusChange(cardStatusInfo: CardStatusInfo) {
        // We don't need to process any card information for contactless transactions.
        if (mCertifiedFlowController.certifiedFlowData.isContactless) {
            return
        }
        // Updated only after the contactless check above, so a contactless flow keeps the previous
        // value.
        mIsCardInserted = cardStatusInfo.isCardPresent
        val currentState = mCertifiedFlowController.currentState

        // If a transaction is in progress and the card was removed, cancel/fail the transaction.
        if (!cardStatusInfo.isCardPresent && mCertifiedFlowController.transactionInProcess() && currentState !== CertifiedFlowState.WAITING_FOR_CARD_REMOVAL && !mCertifiedFlowController.certifiedFlowData.isCanceled) {
            // This cancel is skipped when the flow is already waiting for removal or already
            // canceled, so an expected removal is not turned into a Card Removed decline.
            mCertifiedFlowController.certifiedFlowData.cardReaderErrorMessage = "Card Removed"
            mCertifiedFlowController.certifiedFlowData.setDeclinedText("Card Removed")
            mCertifiedFlowController.certifiedFlowData.setReversalReason(EmvReversalReason.CardRemoved)
            mCertifiedFlowController.cancelEmvInProgress()
        } else if (currentState === CertifiedFlowState.WAITING_FOR_CARD_REMOVAL && !cardStatusInfo.isCardPresent) {
            // A count of 3 or more switches to fallback swipe; a lower count asks for another
            // insert. Example: after errors 1 and 2 the flow returns to WAITING_FOR_INSERT, and
            // after the third it goes to WAITING_FOR_FALLBACK_SWIPE.
            if (mCertifiedFlowController.certifiedFlowData.getChipErrorCount() >= 3) {
                mCertifiedFlowController.postStateChange(CertifiedFlowState.WAITING_FOR_FALLBACK_SWIPE)
            } else {
                mCertifiedFlowController.postStateChange(CertifiedFlowState.WAITING_FOR_INSERT)
            }
        } else if (currentState === CertifiedFlowState.IDLE) {
            // While idle, the status is only cached and reported, so replayLastCardData can
            // process it again once a transaction is waiting.
            mCachedCardData = cardStatusInfo
            if (cardStatusInfo.isCardPresent) {
                mCertifiedFlowController.reportCardInserted()
            } else if (cardStatusInfo.isMsrDataAvailable) {
                mCertifiedFlowController.reportCardSwiped()
            }
        } else if (currentState === CertifiedFlowState.WAITING_FOR_INSERT_OR_SWIPE || currentState === CertifiedFlowState.WAITING_FOR_INSERT || currentState === CertifiedFlowState.WAITING_FOR_FALLBACK_SWIPE) {
            // A card that is present but not EMV compatible counts as a chip error and must be
            // removed; the removal branch above then picks reinsert or fallback.
            if (cardStatusInfo.isCardPresent && !cardStatusInfo.isEmvCompatible) {
                // The card is not EMV compatible.
                val chipErrorCount = mCertifiedFlowController.certifiedFlowData.getChipErrorCount() + 1
                mCertifiedFlowController.certifiedFlowData.setChipErrorCount(chipErrorCount)
                mCertifiedFlowController.postStateChange(CertifiedFlowState.WAITING_FOR_CARD_REMOVAL)
                playContactlessErrorBeep()
            } else if (cardStatusInfo.isCardPresent) {
                // Starts the contact EMV read. The display switches to EMV_READ_CARD at once, and
                // new EmvCardData replaces any earlier card data. The reader then runs with AID
                // selection on the device and the TRM stage on unless quick chip is set.
                val transaction = mCertifiedFlowController.certifiedFlowData.transaction
                val transactionAmount = BigDecimal.valueOf(transaction.amount.toLong(), 2)
                MiuraDisplayController.updateMiuraDisplayText(mCertifiedFlowController.certifiedFlowData, CertifiedFlowState.EMV_READ_CARD, mIsCardInserted)
                transaction.setCardData(EmvCardData())
                mCertifiedFlowController.certifiedFlowData.setQuickChip(mQuickChip)
                val trmStage = !mQuickChip
                val startTransaction = StartTransaction(transactionAmount, Date())
                startTransaction.aidOnDevice = true
                startTransaction.trmStage = trmStage
                MiuraController.getInstance().sendCommand(startTransaction)
                // Posted after the StartTransaction command has been sent.
                mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_READ_CARD)
            } else if (cardStatusInfo.isMsrDataAvailable && cardStatusInfo.maskedTrack2 != null) {
                // A swipe whose service code cannot be read is ignored.
                val serviceCode = Track2Util.getServiceCode(cardStatusInfo.maskedTrack2)
                if (serviceCode == null || serviceCode.length == 0) {
                    return
                }
                var emvFallback = false
                // A service code starting with 2 or 6 marks a chip card
                if (serviceCode.startsWith("2") || serviceCode.startsWith("6")) {
                    // A chip card swiped with fewer than 3 chip errors is refused and an insert is
                    // requested; from 3 errors on, it goes ahead as fallback. Example: service
                    // code "201" with 1 error asks for an insert, while with 3 errors startMsr
                    // runs with emvFallback true.
                    emvFallback = true
                    if (mCertifiedFlowController.certifiedFlowData.getChipErrorCount() < 3) {
                        mCertifiedFlowController.certifiedFlowData.setAttemptedToSwipeEmvCard(true)
                        mCertifiedFlowController.postStateChange(CertifiedFlowState.WAITING_FOR_INSERT)
                        playContactlessErrorBeep()
                        return
                    }
                }
                // Both ordinary swipes and fallback swipes report the reader as EMV capable.
                startMsr(cardStatusInfo, emvFallback, true)
            }
        } else if (currentState === CertifiedFlowState.WAITING_FOR_SWIPE_ONLY && cardStatusInfo.isMsrDataAvailable && cardStatusInfo.maskedTrack2 != null) {
            // Swipe-only mode never marks fallback and takes EMV capability from isEmvCapable; a
            // swipe with an unreadable service code is ignored.
            val serviceCode = Track2Util.getServiceCode(cardStatusInfo.maskedTrack2!!)
            if (serviceCode == null || serviceCode.length == 0) {
                return
            }
            val emvFallback = false
            startMsr(cardStatusInfo, emvFallback, isEmvCapable)
        } else {
            // Any other state only refreshes the reader display with the latest card presence.
            MiuraDisplayController.updateMiuraDisplayText(mCertifiedFlowController.certifiedFlowData, currentState, mIsCardInserted)
        }
    }

    override fun onUnsolicitedDeviceStatusChange(deviceStatusInfo: DeviceStatusInfo?) {
        // deviceStatusInfo must not be null; the !! throws otherwise.
        when (deviceStatusInfo!!.status) {
            // A power-on event runs MiuraInitialization again with this controller as the
            // listener; it ends in onInitializationComplete or one of the onInitializationError
            // handlers.
            DeviceStatus.DEVICE_POWERED_ON -> MiuraInitialization().start(this)
            DeviceStatus.SUCCESS_BEEP -> playContactlessSuccessBeep()
            DeviceStatus.ERROR_BEEP -> playContactlessErrorBeep()
            DeviceStatus.APPLICATION_SELECTION -> mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_AID_SELECTION)
            DeviceStatus.PIN_ENTRY_EVENT_VARIABLE_TEXT_CHECK_DFA102_FOR_SPECIFIC_REASON -> {

                // Only a status with no PIN entry detail changes state, and a flow already in
                // EMV_PIN_ENTRY is not posted again.
                if (deviceStatusInfo.pinEntryStatus == null) {
                    // No PIN entry status was reported; move to the EMV PIN entry state if not already there.
                    if (mCertifiedFlowController.transactionInProcess() && mCertifiedFlowController.currentState != CertifiedFlowState.EMV_PIN_ENTRY) {
                        mCertifiedFlowController.postStateChange(CertifiedFlowState.EMV_PIN_ENTRY)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onUnsolicitedKeyPressed(keyPressed: KeyPressedInfo?) {
        // Key presses arrive through the unsolicited key reports turned on in checkForCard,
        // checkForContactlessCard and onInitializationComplete. States not listed ignore them.
        when (mCertifiedFlowController.currentState) {
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY,
            CertifiedFlowState.WAITING_FOR_TIP_ENTRY_CONTACTLESS,
            CertifiedFlowState.WAITING_FOR_INSERT_OR_SWIPE,
            CertifiedFlowState.WAITING_FOR_SWIPE_ONLY,
            CertifiedFlowState.WAITING_FOR_CARD_REMOVAL,
            CertifiedFlowState.WAITING_FOR_INSERT,
            CertifiedFlowState.WAITING_FOR_FALLBACK_SWIPE,
            CertifiedFlowState.WAITING_FOR_CONTACTLESS -> if (keyPressed === KeyPressedInfo.BACKSPACE) {
                // The user pressed the back key to cancel the transaction.
                mCertifiedFlowController.userCancel(true)
            }

            // Enter at the charge confirmation continues the EMV transaction with the tag50 value;
            // backspace cancels, as in the waiting states.
            CertifiedFlowState.EMV_CHARGE_CONFIRMATION -> if (keyPressed === KeyPressedInfo.CARRIAGE_RETURN) {
                val tag50 = ""
                val response = ContinueTransaction(tag50)
                MiuraController.getInstance().sendCommand(response)
            } else if (keyPressed === KeyPressedInfo.BACKSPACE) {
                mCertifiedFlowController.userCancel(true)
            }

            else -> {}
        }
    }

    override fun onUpdateBinaryComplete() {
        // success, nothing to do
    }

    override fun onUpdateBinaryError(e: UpdateBinary.UpdateBinaryError?, file: File?) {

    }

    /**
     * Reconnects after an update; connectMiura returns early if the link is already up.
     */
    fun onUpdateComplete() {
        connectMiura()
    }

    override fun onUsbSerialDisconnectComplete() {

    }

    override fun onUsbSerialDisconnectError(e: UsbSerialDisconnect.UsbSerialDisconnectError?, file: File?) {

    }

    /**
     * Offers 15, 20 and 25 percent of the amount in major units; the answer returns in
     * onGetDynamicTipComplete or onGetDynamicTipError.
     */
    override fun promptForTipWithAmount() {
        val percentageOptions = intArrayOf(15, 20, 25)
        val transaction = mCertifiedFlowController.certifiedFlowData.transaction
        val transactionAmount = BigDecimal.valueOf(transaction.amount.toLong(), 2)
        MiuraController.getInstance().sendCommand(GetDynamicTip(false, transactionAmount, percentageOptions))
    }

    /**
     * Passes the host response TLV to the card unchanged; onReceivedArqc also uses it with
     * RESPONSE_CODE_Z3 in quick chip contact mode.
     */
    override fun provideHostResponseToCard(arpcTlv: String) {
        MiuraController.getInstance().sendCommand(ContinueTransaction(arpcTlv))
    }

    override fun readerConnected() {

    }

    /**
     * Cancels any EMV transaction in process first, then posts DISCONNECTED unless the flow is
     * already there, such as after disconnect() has posted it.
     */
    override fun readerDisconnected() {
        if (mCertifiedFlowController.transactionInProcess()) {
            mCertifiedFlowController.cancelEmvInProgress()
        }
        if (mCertifiedFlowController.currentState != CertifiedFlowState.DISCONNECTED) {
            mCertifiedFlowController.postStateChange(CertifiedFlowState.DISCONNECTED)
        }
    }

    /**
     * Replays the cached card data if the flow is waiting for an insert or swipe, then clears the cache.
     */
    override fun replayLastCardData() {
        val currentState = mCertifiedFlowController.currentState
        // Replays only in the two waiting states that accept a card at once.
        if (mCachedCardData != null && (currentState === CertifiedFlowState.WAITING_FOR_INSERT_OR_SWIPE || currentState === CertifiedFlowState.WAITING_FOR_SWIPE_ONLY)) {
            // Suppresses the next insert-or-swipe display, as checkForCard does, then handles the
            // cached status as if the reader had just sent it.
            MiuraDisplayController.suppressNextInsertOrSwipeDisplay()
            onUnsolicitedCardStatusChange(mCachedCardData!!)
        }
        // Cleared in every case, so cached data is replayed at most once.
        mCachedCardData = null
    }

    override fun setDisplayText(text: String) {
        // Uses the four-row, 21-character mode; the reply goes to onDisplayTextComplete or
        // onDisplayTextError, which do nothing.
        val displayText = DisplayText(DisplayText.DisplayMode.FOUR_ROWS_21_CHARACTERS, false, text)
        MiuraController.getInstance().sendCommand(displayText)
    }

    /**
     * Posts UPDATING and drops the reader link before handing the paired device to MiuraUpdater;
     * if no reader is paired, the !! throws.
     */
    override fun update() {
        mCertifiedFlowController.postStateChange(CertifiedFlowState.UPDATING)
        MiuraController.getInstance().disconnect()
        val bluetoothDevice = DiscoveryUtil.findFirstPairedMiuraDevice()!!
        MiuraUpdater(mContext, mPaymentManager, mProcessorName, bluetoothDevice, this, mCertifiedFlowController).startUpdate()
    }

    /**
     * Result of the credit/debit prompt.
     */
    private enum class MSRPaymentType {
        CREDIT, DEBIT, UNKNOWN
    }

    /**
     * Hardware families that getHardwareType can return; NONE means the string matched none of
     * them.
     */
    enum class HardwareType {
        M020, M010_PCI5, M010, M006, NONE
    }

    companion object {
        private const val CARD_READER_NAME = "Miura"
        private const val HARDWARE_GET_DEVICE_INFO_KEY = "Hardware"
        /**
         * Sent to the card by onReceivedArqc in quick chip contact mode.
         */
        private const val RESPONSE_CODE_Z3 = "8A025A33"
        /**
         * Shared by all instances; set from device info in onInitializationComplete and read in
         * setTacValues to choose the TAC tables.
         */
        var isPCI5Miura = false

        /**
         * Checks run in order and the first match wins. A prefix of M020 or M021 gives M020. Any
         * string containing "-V3-" gives M010_PCI5, checked before the plain M006 and M010
         * prefixes. Example: a string starting "M010" and containing "-V3-" gives M010_PCI5. A
         * null map or a missing Hardware key gives NONE; a key mapped to null fails checkNotNull
         * with IllegalStateException.
         */
        fun getHardwareType(deviceInfo: Map<String, String>?): HardwareType {
            var hardwareModel = HardwareType.NONE
            if (deviceInfo != null && deviceInfo.containsKey(HARDWARE_GET_DEVICE_INFO_KEY)) {
                val hardware = checkNotNull(deviceInfo[HARDWARE_GET_DEVICE_INFO_KEY]) { "device info is null" }
                if (hardware.startsWith("M020")) {
                    hardwareModel = HardwareType.M020
                } else if (hardware.startsWith("M021")) {
                    hardwareModel = HardwareType.M020
                } else if (hardware.contains("-V3-")) {
                    hardwareModel = HardwareType.M010_PCI5
                } else if (hardware.startsWith(HardwareType.M006.name)) {
                    hardwareModel = HardwareType.M006
                } else if (hardware.startsWith(HardwareType.M010.name)) {
                    hardwareModel = HardwareType.M010
                }
            }
            return hardwareModel
        }

        /**
         * PCI5 covers M010_PCI5 and M020, and M020 includes readers whose hardware string starts
         * with M021.
         */
        fun isPCI5Hardware(hardwareType: HardwareType): Boolean {
            return hardwareType == HardwareType.M010_PCI5 || hardwareType == HardwareType.M020
        }
    }

    /**
     * Runs after the property initializers above. It stores the application context and gives it
     * to MiuraController, and it attaches the logger only when logging was requested.
     */
    init {
        mContext = context.applicationContext
        this.mPaymentManager = mPaymentManager
        MiuraController.setContext(mContext)
        if (logging) {
            MiuraController.getInstance().setLogger(MiuraCardReaderLogger())
        }
    }
}
