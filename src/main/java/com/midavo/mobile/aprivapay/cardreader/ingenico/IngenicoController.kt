/*
 * Drives a Bluetooth card reader through the RoamReader unified API. It finds and pairs the
 * reader, pushes firmware and EMV configuration, runs card transactions and writes their results
 * into the current sale. connectDevice starts a search, onDeviceDiscovered pairs the first device
 * whose name has the expected prefix, and onConnected loads the brand config, sets the expected
 * DOLs and tells the listener. Every device command goes through createResponseHandler, which
 * sends successes to the caller's lambda and failures to handleCommandError, where errors become
 * EMV reversals or listener calls. Card results mutate SaleRevisionManager's current sale, push a
 * revision and move SaleFlowController on, while deviceType, cardInserted, interacRefund and
 * cvmType carry state between callbacks.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import android.content.Context
import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.ingenico.configs.IngenicoConfig
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EncryptedCardData
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import com.midavo.mobile.aprivapay.common.data.utils.StringUtils
import com.midavo.mobile.aprivapay.common.data.utils.isNull
import com.midavo.mobile.aprivapay.common.data.utils.launchIO
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.cardreader.ingenico.showProgressMessage as showProgressDialog
import com.midavo.mobile.aprivapay.util.CardBinUtil
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.LoggerHelper
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapay.util.TlvUtils
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.util.HexUtil
import com.landicorp.liu.comm.api.BluetoothLog
import com.valnetia.roamreaderunifiedapi.DeviceManager
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler
import com.valnetia.roamreaderunifiedapi.callback.LedPairingConfirmationCallback
import com.valnetia.roamreaderunifiedapi.callback.LedPairingListener
import com.valnetia.roamreaderunifiedapi.callback.SearchListener
import com.valnetia.roamreaderunifiedapi.constants.Command
import com.valnetia.roamreaderunifiedapi.constants.DeviceType
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode
import com.valnetia.roamreaderunifiedapi.constants.Parameter
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode
import com.valnetia.roamreaderunifiedapi.constants.ResponseType
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier
import com.valnetia.roamreaderunifiedapi.data.Device
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo
import com.valnetia.roamreaderunifiedapi.utils.HexUtils
import com.valnetia.roamreaderunifiedapi.utils.LogUtils
import org.joda.money.Money
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.util.EnumMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The class is its own DeviceStatusHandler and SearchListener, so the device manager calls back
 * into onConnected, onDisconnected, onDeviceDiscovered and the others on this instance. Within
 * this class the CoroutineScope is used to launch progress messages.
 */
class IngenicoController(val listener: IngenicoListener) : DeviceStatusHandler, SearchListener, CoroutineScope {

    /**
     * Receives the controller's asynchronous outcomes for device, firmware, configuration and log
     * events. Transaction outcomes are not reported here; they go through sale flow transitions.
     */
    interface IngenicoListener {
        fun onBatteryLevel(percent: Int)
        fun onDeviceConnected()
        fun onDeviceDisconnected()
        fun onAidListReceived(aidExt: List<ApplicationIdentifier>)
        fun onFirmwareUpdateStarted()
        fun onFirmwareUpdateResult(success: Boolean)
        fun onFirmwareUpdateProgress(progress: String)
        fun onConfigFileMissing()
        fun onConfigUpToDate()
        fun onConfigUpdateResult(available: Boolean)
        fun onLogRetrievalError(message: String?)
        fun saveLogs(logs: String?)
    }

    /**
     * A supervisor job on the default dispatcher, so one failed child launch does not cancel the
     * scope for later progress messages.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    
    /**
     * Created by connectDevice for the detected type and not cleared on disconnect. Most commands
     * are null-safe calls on it, so before connectDevice they do nothing.
     */
    private var deviceManager: DeviceManager? = null
    /**
     * Set from the preferred reader name in connectDevice, then from the manager in onConnected,
     * and cleared in onDisconnected. It drives the 8500 and 5500 branches throughout.
     */
    var deviceType: DeviceType? = null; private set
    /**
     * Holds a 5500 placeholder until onConnected replaces it with the brand config for the
     * connected type. Firmware, EMV config, DOLs and transaction parameters all read from it.
     */
    private var config: IngenicoConfig = IngenicoConfig(DeviceType.MOBY5500)
    var connected = false; private set
    /**
     * Set when the reader reports CardInserted and cleared by endTransaction. The tip handlers use
     * it to decide whether to restart card detection.
     */
    var cardInserted = false; private set
    /**
     * CVM of the last contactless payment built. sendOnlineProcessResult reads it to choose
     * between signature and advance, then clears it.
     */
    private var cvmType: CardPayment.CvmType? = null
    /**
     * Chooses the refund or sale amount in startEmvTransaction, and refund or sale reversal in
     * handleCommandError. It is set by startTransactionFlag and reset by endTransaction.
     */
    var interacRefund = false; private set
    /**
     * Absolute path of the copied firmware file. updateFirmware sets it before enabling update
     * mode so that installFirmware can use it in the callback.
     */
    private var firmwarePath: String? = null
    /**
     * Continuation parked by handlePreferredLanguage while a 5500 waits for a manual card language
     * choice. invokePendingCallback runs it once.
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Exposes the private scope's context so that launchIO(this) runs on it.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    // DeviceStatusHandler implementation
    override fun onConnected() {
        Logger.d("INGENICO", "Connected!")
        connected = true
        deviceType = deviceManager?.type
        // The config is rebuilt for the connected type before setExpectedDols runs, because the
        // DOL lists come from it. The listener is told only after the DOL calls have been issued.
        config = IngenicoConfig(deviceType!!).createForBrand()
        setExpectedDols()
        listener.onDeviceConnected()
    }

    override fun onDisconnected() {
        Logger.d("INGENICO", "Disconnected")
        // Only the flags are reset and deviceManager is kept. Because connected is now false, the
        // next connectDevice creates a fresh manager and searches again.
        connected = false
        deviceType = null
        listener.onDeviceDisconnected()
    }

    override fun onError(error: String?) {
        Logger.e("INGENICO", "onError(): $error")
    }

    // SearchListener implementation
    override fun onDeviceDiscovered(device: Device?) {
        // Devices without a name are skipped before the prefix test.
        if (isNull(device?.name)) return
        
        // Matches the name prefix for the type chosen in connectDevice, for example MOB85 when
        // that type is the 8500. A null deviceType falls back to the 5500 prefix. The search is
        // cancelled before pairing begins.
        if (device != null && device.name.contains(getDeviceNamePrefix(deviceType))) {
            deviceManager?.cancelSearch()
            pairDevice(device)
        }
    }

    override fun onDiscoveryComplete() {
        Logger.d("INGENICO", "Discovery complete!")
    }

    fun connectDevice() {
        // The type is re-detected from the preferred Bluetooth name on every call, even when
        // already connected. A search starts only when not connected, and discovery continues in
        // onDeviceDiscovered.
        deviceType = detectDeviceType()
        if (!connected) {
            Logger.d("INGENICO", "Connecting Device..")
            deviceManager = RoamReaderUnifiedAPI.getDeviceManager(deviceType!!)
            deviceManager?.searchDevices(Application.instance, true, this)
        }
    }

    fun disconnect() {
        // Does nothing without a manager or a connection. release runs only inside deleteLog's
        // success callback, so a failed deleteLog goes to handleCommandError and the manager is
        // not released.
        val manager = deviceManager ?: return
        if (connected) {
            manager.configurationManager.deleteLog(createResponseHandler {
                manager.release()
            })
        }
    }

    fun getBatteryStatus() {
        Logger.d("INGENICO", "getBatteryStatus")
        // The level is cast to Int from the response map and reported through onBatteryLevel.
        deviceManager?.getBatteryStatus(createResponseHandler {
            listener.onBatteryLevel(it[Parameter.BatteryLevel] as Int)
        })
    }


    fun getLogs() {
        // Stops the recording first and retrieves the log only after the stop succeeds. The
        // retrieve's success lambda is empty, and a failed retrieve reaches onLogRetrievalError
        // through handleCommandError.
        deviceManager?.configurationManager?.stopLogRecord(createResponseHandler {
            Logger.d("INGENICO", "Stop Log Capture: $it ")
            deviceManager?.configurationManager?.retrieveLog(createResponseHandler { })
        })
    }

    fun isReady(): Boolean {
        return deviceManager?.isReady ?: false
    }

    /**
     * The callback is invoked before it is cleared, so a second call without a new pending
     * callback does nothing.
     */
    fun invokePendingCallback() {
        pendingCallback?.invoke()
        pendingCallback = null
    }

    /**
     * Must be called before startEmvTransaction, because that method reads interacRefund to choose
     * the amount.
     */
    fun startTransactionFlag(interacRefund: Boolean) {
        this.interacRefund = interacRefund
    }

    fun isMoby8500() = deviceType == DeviceType.MOBY8500

    fun isGlobalPaymentsMobilePay() = deviceType == DeviceType.MOBY8500 && BrandUtil.getBrand() == BrandUtil.Brand.GLOBAL_PAYMENTS_MOBILE_PAY

    fun requestPINForMSR() {
        // Only the 8500 prompts for a PIN on a swiped card. Other types return without calling
        // back.
        if (!isMoby8500()) return

        // Precondition: the current sale's first payment is a SwipedCardPayment. Its encrypted
        // card data is passed to the keypad as the encrypted PAN.
        val payment = SaleRevisionManager.manager.currentSale().firstPayment as SwipedCardPayment
        val encryptedPan = payment.encryptedCardData.encryptedCardData

        deviceManager?.configurationManager?.keypadControl?.promptPinTDESBlockWithEncryptedPAN(
            LanguageCode.ENGLISH_US,
            "00",
            "00010001",
            encryptedPan,
            null,
            false,
            12800,
            createResponseHandler {
                val pinbloc = it[Parameter.EncryptedIsoPinBlock] as? String
                val pinblockKsn = it[Parameter.KSN] as? String
                // A response missing either the PIN block or its KSN is treated as a cancelled PIN
                // entry and reversed.
                if (pinbloc.isNullOrEmpty() || pinblockKsn.isNullOrEmpty()) {
                    reportEmvReversal(CardReaderFlowController.EmvReversalReason.TransactionCancelled, R.string.Canceled)
                } else {
                    // The PIN block and KSN are written onto the sale's payment, with online
                    // enciphered PIN as the CVM. The revision is pushed, and only then does the
                    // flow advance.
                    SaleRevisionManager.manager.currentSale().let { sale ->
                        val cardPayment = sale.firstPayment as CardPayment
                        cardPayment.setPinBlock(pinbloc)
                        cardPayment.setPinBlockKsn(pinblockKsn)
                        cardPayment.setCvmType(CardPayment.CvmType.ONLINE_PIN_ENCIPHERED)
                        sale.setPayment(cardPayment)
                        SaleRevisionManager.manager.pushRevision(sale)
                        SaleFlowController.instance.advance()
                    }
                }
            })
    }

    /**
     * Hands the host's authorization result back to the reader. Contactless payments get no
     * completion command; the flow moves on using the CVM stored by buildEmvCardPayment. Contact
     * payments get an EMVCompleteTransaction built from the host TLV, and the reader's final
     * decision picks either approval routing or a decline reversal.
     */
    fun sendOnlineProcessResult(tlvData: String) {
        Logger.d("INGENICO", "Sending Online Process")
        if (SaleRevisionManager.manager.currentSale().firstPayment is ContactlessCardPayment) {
            Logger.d("INGENICO", "Contactless Success!")
            if (cvmType == CardPayment.CvmType.SIGNATURE) {
                Logger.i("INGENICO", "Signature required")
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
            } else {
                SaleFlowController.instance.advance()
            }
            // Cleared so that the next contactless payment does not inherit this CVM.
            // endTransaction runs only after the display is cleared.
            cvmType = null
            clearDisplay { endTransaction() }
        } else {
            // tlvIn holds the host's response TLV. The tags read below go to the reader unchanged,
            // except for the response code.
            val tlvIn = TlvUtils.parseTlv(tlvData)

            val map = EnumMap<Parameter, Any?>(Parameter::class.java).apply {
                put(Parameter.Command, Command.EMVCompleteTransaction)

                var respCode = tlvIn.first("8A")
                // One response code value is swapped for another before it reaches the reader;
                // every other code passes through.
                if ("3031" == respCode) respCode = "3034"

                put(Parameter.AuthorizationResponseCode, respCode)
                put(Parameter.AuthorizationCode, tlvIn.first("89"))
                put(Parameter.AuthorizationResponseCodeList, tlvIn.first("DF0C"))
                put(Parameter.IssuerAuthenticationData, tlvIn.first("91"))

                // process issuerScripts
                val script1 = TlvUtils.parseTlv(tlvIn.first("71"))
                                      .values()
                                      .map { it.first + String.format("%02x", it.second.length / 2) + it.second }
                                      .joinToString("")

                // Both issuer script templates are re-encoded the same way: each inner TLV entry
                // becomes the tag, then a two-digit hex length of the value in bytes, then the
                // value. For example, tag 9F18 with value 00000001 (8 hex characters) becomes
                // 9F180400000001. Entries are joined in the order TlvUtils returns them.
                val script2 = TlvUtils.parseTlv(tlvIn.first("72"))
                                      .values()
                                      .map { it.first + String.format("%02x", it.second.length / 2) + it.second }
                                      .joinToString("")
                put(Parameter.IssuerScript1, script1)
                put(Parameter.IssuerScript2, script2)

                put(Parameter.WrapperforIssuerScriptTagWithIncorrectLength, tlvIn.first("DF0C"))
                put(Parameter.ResultofOnlineProcess, "01")
            }

            // On success endTransaction runs first, before the outcome is judged, so the reader
            // stop is sent whether the result is approval or decline.
            deviceManager?.transactionManager?.sendCommand(map, createResponseHandler {
                endTransaction()

                val crypto = it[Parameter.TerminalDecisionafterGenerateAC] as? String
                val outcome = it[Parameter.CryptogramInformationData] as? String
                val mastercardOutcome = it[Parameter.PayPassTransactionOutcome] as? String

                // Order matters here: an AAC terminal decision declines even when the cryptogram
                // data says TC. For example, crypto 00 with outcome 40 gives false, and crypto 01
                // with no outcome gives true through the last branch.
                val isSuccess = when {
                    crypto == TransactionOutcome.AAC.code -> false
                    outcome == TransactionOutcome.TC.code -> true
                    mastercardOutcome == TransactionOutcome.NFC_APPROVAL.code -> true
                    crypto == TransactionOutcome.NFC_APPROVAL.code -> true
                    else -> false
                }

                if (isSuccess) {
                    val sale = SaleRevisionManager.manager.currentSale()
                    // A partially approved host response goes to PARTIAL_AUTH before any signature
                    // check.
                    if (sale.transactionResponse.responseStatus == TransactionResponse.Response.PARTIALLY_APPROVED) {
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.PARTIAL_AUTH)
                    } else {
                        // Precondition: a contact sale's first payment is an EmvCardPayment, as
                        // stored by storeEmvCardPayment.
                        val emvCardPayment = sale.firstPayment as EmvCardPayment
                        // With restaurant tips enabled, the flow advances even when the card asks
                        // for a signature. Only without them does requiresSignature send the flow
                        // to TIP_AND_SIGNATURE.
                        if (User.isRestaurantTipsEnabled()) {
                            SaleFlowController.instance.advance()
                        } else if (emvCardPayment.requiresSignature()) {
                            SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
                        } else {
                            SaleFlowController.instance.advance()
                        }
                    }
                } else {
                    Logger.d("INGENICO", "Failure. Received AAC")
                    reportEmvReversal(CardReaderFlowController.EmvReversalReason.CardDecline, R.string.DECLINED)
                }
            })
        }
    }

    /**
     * Activates the discovered device, then initializes the manager with this controller as status
     * handler. The LED pairing prompt is confirmed at once without showing the sequence, so
     * pairing does not wait for user confirmation.
     */
    private fun pairDevice(device: Device) {
        Logger.d("INGENICO", "Pairing Device..")
        deviceManager?.configurationManager?.activateDevice(device)
        val ledPairingCallback = object : LedPairingListener {
            override fun confirmPairing(ledSequence: List<Int>?, confirmationCallback: LedPairingConfirmationCallback?) {
                confirmationCallback?.confirm()
            }
        }
        deviceManager?.initialize(Application.instance, true, this, ledPairingCallback)
    }

    fun startLogCapture() {
        // Outside production only: SDK logging, file writing and Bluetooth logging are switched on
        // and pointed at the app log directory before the reader is told to start recording.
        if (!GlobalSettings.isProduction()) {
            LogUtils.setProductionMode(false)
            LogUtils.enableWritingLogsToFile(true)
            LogUtils.enableLogging(true)
            BluetoothLog.setBluetoothLog(true)
            LogUtils.setLoggingFilePath(LoggerHelper.getLogDirectory().path)
            deviceManager?.configurationManager?.startLogRecord(false, createResponseHandler {
                Logger.d("INGENICO", "Start Log Capture: $it")
            })
        }
    }

    /**
     * Starts the chain readVersion, then updateFirmware, then either installFirmware or
     * startConfigUpdate. A reader whose firmware is current still gets its EMV configuration
     * checked.
     */
    fun startFirmwareUpdate() {
        deviceManager?.configurationManager?.readVersion(createResponseHandler {
            updateFirmware(it[Parameter.ReaderVersionInfo] as? ReaderVersionInfo)
        })
    }

    private fun updateFirmware(readerVersionInfo: ReaderVersionInfo?) {
        // The asset name comes from config.firmwareVersion; a version V gives Ingenico/V.uns. A
        // missing asset disconnects the reader instead of reporting an update result.
        val assetName = config.firmwareVersion + ".uns"
        val firmwareFile = try {
            getAssetFile(Application.instance, "Ingenico/$assetName")
        } catch (e: Exception) {
            Logger.e("INGENICO", "Firmware Not Found - $assetName")
            disconnect()
            return
        }

        firmwarePath = firmwareFile.absolutePath
        // Each component listed in the .uns file is compared with the installed one, as version
        // plus dot plus flag, with NUL padding stripped from the file's fields. The first mismatch
        // starts the update and returns. Components the reader does not report are skipped.
        val updateDetails = RoamReaderUnifiedAPI.getUnsFileVersionInfo(firmwarePath)
        if (updateDetails != null) {
            for (info in updateDetails) {
                val component = readerVersionInfo?.getFileVersionInfoFor(info)

                if(component != null) {
                    val installVer = component.version + "." + component.verFlag
                    val avalVer = info.version.replace("\u0000", "") + "." + info.verFlag.replace("\u0000", "")
                    if(installVer != avalVer) {
                        listener.onFirmwareUpdateStarted()
                        // Firmware is installed only after the reader confirms update mode.
                        // firmwarePath was set above so that this callback can use it.
                        deviceManager?.enableFirmwareUpdateMode(createResponseHandler {
                            installFirmware()
                        })
                        return
                    }
                }
            }
        }

        // Reached when no component differs or the file lists none, so config checking follows
        // whenever no firmware update is started.
        startConfigUpdate()
    }

    fun startConfigUpdate() {
        // Reads the DynamicConfiguration version, which updateEMVConfig compares with
        // config.configName.
        deviceManager?.configurationManager?.getFirmwareVersion(
            FirmwareComponentType.DynamicConfiguration,
            createResponseHandler { updateEMVConfig(it[Parameter.FirmwareVersion] as? String) })
    }

    private fun updateEMVConfig(deviceFirmware: String?) {
        if (User.isDemoUser) {
            // we wont deploy config for device for demo user
            listener.onConfigUpToDate()
            return
        }

        // In production the logged-in processor must match the config's processor. Otherwise the
        // config is reported missing and the reader is never checked.
        if (GlobalSettings.isProduction() && User.processorName != config.processorName) {
            listener.onConfigFileMissing()
            return
        }

        val moby = if (deviceType == DeviceType.MOBY8500) "8500" else "5500"
        val env = if (GlobalSettings.isProduction()) "PROD" else "DEV"
        val lang = if (deviceType == DeviceType.MOBY8500) ".${config.language}" else ""
        // For example, a 5500 outside production with processor name X gives
        // Ingenico5500-X-DEV.json. An 8500 also appends the config language, as in
        // Ingenico8500-X-PROD.L.json for language L.
        val assetName = "Ingenico$moby-${config.processorName}-$env$lang.json"

        // Any difference from config.configName, including a null reader version, triggers
        // provisioning. There is no newer-or-older test.
        if (deviceFirmware != config.configName) {
            Logger.d("INGENICO","Config update required. Device version is: $deviceFirmware. App version is: ${config.configName}")
            val src = try {
                getAssetFile(Application.instance, "Ingenico/$assetName")
            } catch (e:Exception) {
                Logger.e("INGENICO", "Config File Not Found - $assetName")
                listener.onConfigFileMissing()
                return
            }

            val data = Util.readFileAsString(src.absolutePath)
            // The copy is deleted after reading, so getAssetFile copies the config again next
            // time. The firmware copy, by contrast, stays in the files directory.
            src.delete()

            // onFirmwareUpdateStarted is reused to signal the config push. Success reports
            // onConfigUpdateResult(true); failure reaches onConfigUpdateResult(false) through
            // handleCommandError.
            listener.onFirmwareUpdateStarted()
            deviceManager?.configurationManager?.performJsonProvisioningString(data, createResponseHandler {
                listener.onConfigUpdateResult(true)
            })
        } else {
            listener.onConfigUpToDate()
        }
    }

    private fun installFirmware() {
        // Does nothing if updateFirmware has not set firmwarePath. A failure reports
        // onFirmwareUpdateResult(false) through handleCommandError.
        firmwarePath?.let { path ->
            deviceManager?.updateFirmware(path, createResponseHandler {
                listener.onFirmwareUpdateResult(true)
            })
        }
    }

    /**
     * Registers the tag lists the reader should return at each transaction stage. It is called
     * from onConnected after the config is rebuilt, so the lists match the connected device type.
     */
    private fun setExpectedDols() {
        Logger.d("INGENICO", "Set Expected DOLs")
        deviceManager?.let { manager ->
            manager.configurationManager.setExpectedAmountDOL(config.getCardDataTags())
            manager.configurationManager.setExpectedResponseDOL(config.getDecisionTagsList())
            manager.configurationManager.setExpectedOnlineDOL(config.getCryptogramTagsList())
            manager.configurationManager.setExpectedContactlessOnlineDOL(config.getContactlessTagsList())
            manager.configurationManager.setExpectedContactlessResponseDOL(config.getAllTagsList())
        }
    }

    fun startEmvTransaction() {
        Logger.d("INGENICO", "startEmvTransaction()")

        // When interacRefund is set, the current refund's grand total is used; otherwise the sale
        // total.
        val amount = if (interacRefund) {
            RefundRevisionManager.instance.getCurrentRefund().calculateGrandTotal().amount
        } else {
            SaleRevisionManager.manager.currentSale().total.amount
        }

        // convert to minor units, remove trailing zeros, and ensure long type (no scientific notation)
        val amt = amount.multiply(BigDecimal(100)).stripTrailingZeros().toLong()

        // For example, 12.50 becomes 1250.00, is stripped to 1.25E+3, and toLong gives 1250. The
        // reader receives that minor-unit amount together with the refund flag.
        deviceManager?.transactionManager?.sendCommand(
            config.getStartTransactionParams(interacRefund, amt),
            createResponseHandler { response ->
                handlePreferredLanguage(response) {
                    // The card language is settled first. The response type then separates a
                    // swipe, handled right here, from a chip or tap, which needs
                    // getEMVTransactionData.
                    if (response[Parameter.ResponseType] == ResponseType.MAGNETIC_CARD_DATA) {
                        handleSwipedCardData(response)
                    } else {
                        getEMVTransactionData()
                    }
                }
            })
    }

    /**
     * Runs onComplete immediately when the brand does not switch locale; otherwise the card's
     * language decides. On a 5500 with no card language, the flow waits on CARD_LANGUAGE_SELECTION
     * and onComplete is parked in pendingCallback until invokePendingCallback runs it.
     */
    private fun handlePreferredLanguage(data: Map<Parameter, Any?>, onComplete: () -> Unit) {
        Logger.d("INGENICO", "handlePreferredLanguage()")
        if (!BrandUtil.isChangingToCardLocaleSupported()) {
            onComplete()
            return
        }

        var cardLocale = data[Parameter.LanguagePreference] as? String
        // The 8500 reports the language under CardholderLanguage, which replaces the
        // LanguagePreference value even when it is null.
        if(deviceType == DeviceType.MOBY8500) {
            cardLocale = data[Parameter.CardholderLanguage] as? String
        }

        if(cardLocale.isNullOrEmpty()) {
            if(deviceType == DeviceType.MOBY5500) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.CARD_LANGUAGE_SELECTION)
                pendingCallback = onComplete
            } else {
                Logger.d("INGENICO","No card language found..")
                onComplete()
            }
            return
        }

        // A card language different from the app's, for example fr while the app is en, switches
        // the app locale and recreates the current activity before the transaction continues.
        if(cardLocale != Application.localeUtils.getCurrentLanguage()) {
            Application.localeUtils.setLocale(Application.instance, java.util.Locale(cardLocale))
            Application.instance.currentActivity?.recreate()
        }

        onComplete()
    }

    /**
     * Shared by the decline and cancel paths. The string resource is resolved to text here.
     */
    internal fun reportEmvReversal(reason: CardReaderFlowController.EmvReversalReason, stringResource: Int) {
        CardReaderFlowController.instance.reverseEmvCharge(reason, Application.instance.getString(stringResource))
    }

    /**
     * Handles any unsuccessful response. The checks below are independent ifs rather than one else
     * chain, so a single error can match more than one of them. The collected ErrorCode and
     * details are logged at the end.
     */
    private fun handleCommandError(data: Map<Parameter, Any?>) {
        val errorResponse = StringBuilder()
        val command = data[Parameter.Command] as? Command
        val errorCode = data[Parameter.ErrorCode] as? ErrorCode

        // Maps the error to a reversal reason used by the EMV branches. For example, CardBlocked
        // gives CardDecline, DuplicateAID gives NoEMVApps, and a null or unlisted code gives
        // TransactionCancelled.
        val reversalReason = when (errorCode) {
            ErrorCode.NonEMVCardOrCardError,
            ErrorCode.ICCHasBeenInsertedButInsertionWasDisabled,
            ErrorCode.ContactlessNotPermitted,
            ErrorCode.ContactlessApplicationError,
            ErrorCode.CardNotPresentOrNotFullyInserted,
            ErrorCode.PowerCannotBeAppliedToCard,
            ErrorCode.CardDrawingTooMuchCurrent,
            ErrorCode.CardNotPoweredUp -> CardReaderFlowController.EmvReversalReason.ChipError
            ErrorCode.NoMutuallySupportedAIDs,
            ErrorCode.AIDNotInListOfMutuallySupportedAIDs,
            ErrorCode.DuplicateAID -> CardReaderFlowController.EmvReversalReason.NoEMVApps
            ErrorCode.ApplicationBlocked,
            ErrorCode.CardBlocked,
            ErrorCode.CardInterfaceGeneralError -> CardReaderFlowController.EmvReversalReason.CardDecline
            else -> CardReaderFlowController.EmvReversalReason.TransactionCancelled
        }

        if (errorCode != null) {
            with(errorResponse) {
                append("ErrorCode : ")
                append(errorCode.toString())
                append("\n")
            }

        }
        if (data[Parameter.ErrorDetails] != null) {
            with(errorResponse) {
                append("RoamReaderErrorDetails : ")
                append(data[Parameter.ErrorDetails].toString())
                append("\n")
            }
        }
        // Firmware failures include a failed ReadVersion, since startFirmwareUpdate begins with
        // it.
        if (command == Command.UpdateFirmware || command == Command.ReadVersion) {
            // reportFirmwareUpdateError
            listener.onFirmwareUpdateResult(false)
        }
        if (command == Command.JsonProvisioning) {
            listener.onConfigUpdateResult(false)
        }
        // EMV command failures reverse a refund when interacRefund is set and send demo users to
        // WEB_EMV_CHARGE. Otherwise they reverse the sale with a message picked from the error
        // code.
        if (command == Command.EMVStartTransaction || command == Command.EMVCompleteTransaction || command == Command.EMVTransactionData) {
            if (interacRefund) {
                Logger.e("INGENICO", "Interac Refund Error.")
                CardReaderFlowController.instance.reverseEmvRefund(reversalReason,
                    Application.instance.getString(R.string.DECLINED))
            } else {
                if (User.isDemoUser) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)
                } else {
                    Logger.e("INGENICO", "EMV Sale Error.")
                    val message: Int = when (errorCode) {
                        ErrorCode.ReaderTimeout -> R.string.Transaction_Timed_Out
                        ErrorCode.CardReaderBusy -> R.string.card_reader_not_ready
                        ErrorCode.BatteryTooLowError -> R.string.The_card_readers_battery_is_depleted_and_can_no_longer_process_data_PERIOD_Please_charge_the_reader_PERIOD
                        else -> R.string.DECLINED
                    }
                    reportEmvReversal(reversalReason, message)
                }
            }
        }
        if (command == Command.EMVFinalApplicationSelection) {
            // report Final Selection Error
            Logger.e("INGENICO", "AID Selection Error.")
            reportEmvReversal(reversalReason, R.string.DECLINED)
        }
        // A busy reader during a custom menu cancels the transaction. Other menu errors fall
        // through to the TIP checks below.
        if (command == Command.CustomMenuSelection) {
            if (errorCode == ErrorCode.CardReaderBusy) {
                Logger.e("INGENICO", "Device Busy (Reader)..")
                reportEmvReversal(CardReaderFlowController.EmvReversalReason.TransactionCancelled, R.string.card_reader_not_ready)
            }
        }
        // A cancel-wait error on the stop command itself, as sent by endTransaction, is only
        // logged. On any other command, that error is treated as a busy reader and the sale is
        // reversed.
        if (command == Command.EMVTransactionStop) {
            if (errorCode == ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand) {
                // no reversal for a stopped EMV transaction
                Logger.d("INGENICO", "EMV Transaction Stopped. Fail Silently")
            }
        } else {
            if (errorCode == ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand) {
                Logger.e("INGENICO", "Device Busy (Wait Command)..")
                reportEmvReversal(CardReaderFlowController.EmvReversalReason.TransactionCancelled, R.string.card_reader_not_ready)
            }
        }

        // Aborting a tip menu or tip entry while in TIP counts as finishing the tip step. Card
        // detection restarts if a transaction is in progress; otherwise the flow advances.
        if (SaleFlowController.instance.currentState === SaleFlowStates.State.TIP) {
            if (errorCode == ErrorCode.CustomMenuSelectionAborted || errorCode == ErrorCode.TipEntryAborted) {
                SaleFlowController.instance.tipCompleted()
                if (CardReaderFlowController.instance.isTransactionInProgress()) {
                    CardReaderFlowController.instance.startTransaction(false)
                } else {
                    SaleFlowController.instance.advance()
                }
            }
        }
        if (command == Command.RetrieveLog) {
            listener.onLogRetrievalError("Error Receiving Logs: ${errorCode?.name}")
        }

        Logger.e("INGENICO", errorResponse.toString())
    }

    /**
     * Produces one key:value line per entry, for example Command:EMVStartTransaction followed by a
     * newline. It is used to log every response.
     */
    internal fun formatResponseMap(data: Map<Parameter, Any?>) =
        data.asSequence()
            .withIndex()
            .fold(StringBuilder()) { acc, (_, value) ->
                acc.append(value.key.toString())
                   .append(":")
                   .append(value.value.toString())
                   .append("\n")
            }.toString()

    /**
     * Classifies a swipe as plain swipe, technical fallback or no-AID fallback. The service code
     * is checked only when EMV is enabled. A chip service code on an online sale that is not
     * reversed is refused, and the customer is asked to insert the chip.
     */
    internal fun handleSwipedCardData(tenderResponse: Map<Parameter, Any?>) {
        var techFallback = false
        var noAidFallback = false
        var proceedToSwipe = true
        if (User.isEmvEnabled()) {
            // Track 2 arrives hex-encoded and is converted to ASCII and masked before parsing.
            val fullTrack = StringUtils.maskTrack(
                HexUtil.hexToAsciiString(tenderResponse[Parameter.Track2Data] as? String ?: "") ?: "")

            // find full track before parsing service code
            val trackUpper = if (fullTrack.isNotEmpty() && fullTrack.contains("=")) {
                fullTrack.replace(" ", "")
                        .split("=")[1]
            } else {
                fullTrack
            }

            // The service code is read as characters 4 to 6 of the part after the separator; for
            // example, 25121011234 gives 101. A part of 7 or fewer characters yields no code and
            // counts as no fallback.
            val serviceCode = if (trackUpper.length > 7) {
                trackUpper.substring(4, 7)
            } else {
                ""
            }

            // determine if fallback
            if (!TextUtils.isEmpty(serviceCode) && serviceCode.matches(Regex("^[2,6]..$"))) {
                // A service code such as 201 matches the pattern. A reversed online sale means
                // no-AID fallback, an online sale that is not reversed means no fallback is
                // allowed, and an offline sale, as set by the WaitFallbackSwipe progress message,
                // means technical fallback.
                val sale = SaleRevisionManager.manager.currentSale()
                if (!sale.isOffline && sale.isReversed) {
                    // no aid fallback
                    techFallback = false
                    noAidFallback = true
                    proceedToSwipe = true
                } else if (!sale.isOffline) {
                    // chip card swiped without fallback
                    techFallback = false
                    noAidFallback = false
                    proceedToSwipe = false
                } else {
                    // tech fallback
                    techFallback = true
                    noAidFallback = false
                    proceedToSwipe = true
                }
            } else {
                // no fallback
                techFallback = false
                noAidFallback = false
                proceedToSwipe = true
            }
        }

        // The swipe becomes the sale's payment, and a revision is pushed before the flow moves.
        if (proceedToSwipe) {
            val swipedCardPayment = SwipedCardPayment()
            swipedCardPayment.setEmvCapable(User.isEmvEnabled())
            swipedCardPayment.setP2peEnabled(true)
            swipedCardPayment.setTechnicalFallback(techFallback)
            swipedCardPayment.setNoAidFallback(noAidFallback)
            swipedCardPayment.setEncryptedCardData(buildEncryptedCardData(tenderResponse))

            val sale = SaleRevisionManager.manager.currentSale()
            sale.setPayment(swipedCardPayment)
            SaleRevisionManager.manager.pushRevision(sale)
            // With Interac support and a ready reader, a card that its redacted number does not
            // mark as known credit goes to CREDIT_DEBIT_SELECTION. Everything else advances.
            if (BrandUtil.isInteracSupported() && CardReaderFlowController.instance.isReaderReady()) {
                if (!CardBinUtil.isKnownCredit(Application.instance, tenderResponse[Parameter.RedactedCardNumber] as? String)) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.CREDIT_DEBIT_SELECTION)
                } else {
                    SaleFlowController.instance.advance()
                }
            } else {
                SaleFlowController.instance.advance()
            }
        } else {
            // A refused chip swipe clears the transaction-in-progress flag before asking for a
            // chip insert.
            CardReaderFlowController.instance.setTransactionInProgress(false)
            SaleFlowController.instance.requestChipInsert()
        }
    }

    /**
     * Copies the swipe fields from the response into EncryptedCardData. The vendor comes from the
     * preferred reader name through deviceModelName.
     */
    private fun buildEncryptedCardData(tenderResponse: Map<Parameter, Any?>): EncryptedCardData {
        return EncryptedCardData().apply {
            vendor = deviceModelName()
            // keyId is set only when FormatID is a String; otherwise it is null.
            keyId = tenderResponse.takeIf { it[Parameter.FormatID] is String }?.let {
                tenderResponse[Parameter.FormatID] as String
            }
            ksn = tenderResponse[Parameter.KSN] as? String
            cardHolderName = tenderResponse[Parameter.CardHolderName] as? String
            expirationDate = CardUtils.formatExpirationDate(tenderResponse[Parameter.CardExpDate] as? String)
            val track2Data = HexUtil.hexToAsciiString(tenderResponse[Parameter.Track2Data] as? String ?: "")
            maskedTrack2 = StringUtils.maskTrack(track2Data ?: "").replace(" ", "")
            encryptedCardData = tenderResponse[Parameter.EncryptedTrack] as? String
            val pan = tenderResponse[Parameter.RedactedCardNumber] as? String
            // An empty or missing PAN gives an empty maskedPan and lastFour. A PAN of four
            // characters or fewer sets maskedPan but leaves lastFour at its default.
            if (pan.isNullOrEmpty()) {
                maskedPan = ""
                lastFour = ""
            } else {
                maskedPan = pan
                if (pan.length > 4) {
                    lastFour = pan.substring(pan.length - 4)
                }
            }
        }
    }

    /**
     * Builds a contact or contactless payment from the reader's response and its EMV TLV,
     * preferring values in the response map over the TLV. The trimmed TLV is stored as ARQC data,
     * while TC or AAC data receive the untrimmed TLV string.
     */
    private fun buildEmvCardPayment(tenderResponse: Map<Parameter, Any?>, contactless: Boolean): EmvCardPayment {
        val tlvdata = tenderResponse[Parameter.EMVTLVData] as? String
        Logger.d("INGENICO", "GETCARDDATA tlvdata: $tlvdata")
        val emvCardPayment = if (contactless) ContactlessCardPayment() else EmvCardPayment()
        val tlvMap = TlvUtils.parseTlv(tlvdata)

        // For example, a redacted number ending 0119F is trimmed to end 0119 and gives lastFour
        // 0119. A number of four characters or fewer after trimming leaves lastFour unset.
        val redactedPan = tenderResponse[Parameter.RedactedCardNumber] as? String
        emvCardPayment.setMaskedPan(redactedPan)
        // the receipt's card number: the last four of the redacted number, else of the card's PAN (5A) the reader gave
        (redactedPan ?: tenderResponse[Parameter.PAN] as? String)?.trimEnd('F', 'f')?.takeIf { it.length > 4 }
            ?.let { emvCardPayment.lastFour = it.takeLast(4) }
        // Encrypted data falls back from EncryptedTrack to RoamEncryptedEMVdata to tag DF8223 in
        // the TLV. DF8223 is read here, before it is removed below.
        val ksn = tenderResponse[Parameter.KSN] as? String
        val enc = tenderResponse[Parameter.EncryptedTrack] as? String
                ?: tenderResponse[Parameter.RoamEncryptedEMVdata] as? String
                ?: tlvMap.first("DF8223")

        // The AID falls back to the terminal's AID and decides the debit flag.
        val aid = tenderResponse[Parameter.ApplicationIdentifier] as? String
                ?: tenderResponse[Parameter.TerminalApplicationIdentifier] as? String
        emvCardPayment.setDebit(EmvUtil.isDebitAid(aid))

        emvCardPayment.setPinBlock(tenderResponse[Parameter.OnlinePINBlock] as? String)
        emvCardPayment.setPinBlockKsn(tenderResponse[Parameter.OnlinePINSMID] as? String)

        // The CVM comes from tag 9F34 and is read before trimming. For contactless payments it is
        // kept in cvmType for sendOnlineProcessResult.
        val cvmType = EmvUtil.getCvmTypeFromString(tlvMap.first("9F34"), contactless)
        emvCardPayment.setCvmType(cvmType)

        // remove tags not needed
        tlvMap.removeAll("DF12")
        tlvMap.removeAll("DF44")
        tlvMap.removeAll("DF6D")
        tlvMap.removeAll("DF6F")
        tlvMap.removeAll("DF4E")
        tlvMap.removeAll("DF4F")
        tlvMap.removeAll("DF8223")
        tlvMap.removeAll("DF8224")
        tlvMap.removeAll("DF8225")
        tlvMap.removeAll("DF8226")
        tlvMap.removeAll("DF8227")

        // ARQC data gets the trimmed map as rendered by toString, together with the encrypted data
        // and KSN.
        emvCardPayment.setDeviceType(deviceModelName())
        emvCardPayment.setEncoding("MOBYREADER")
        emvCardPayment.setArqcData(tlvMap.toString(), enc, ksn)

        // TC is checked before AAC. A response that is neither sets only the ARQC data.
        if (tlvMap.isTc()) {
            emvCardPayment.setTcData(tlvdata, enc, ksn)
        } else if (tlvMap.isAac()) {
            emvCardPayment.setAacData(tlvdata, enc, ksn)
        }

        if (emvCardPayment is ContactlessCardPayment) {
            // A contactless payment with AID A0000002771010 under Interac support is marked
            // deferred, as the contact account-selection path does.
            if (BrandUtil.isInteracSupported() && aid == "A0000002771010") {
                emvCardPayment.setDeferred(true)
            }

            Logger.i("INGENICO", "cvm result: ${cvmType.name}")
            this.cvmType = cvmType
            val contactlessCardType = EmvUtil.getContactlessType(tlvMap)
            emvCardPayment.setContactlessType(contactlessCardType)
        }

        return emvCardPayment
    }

    /**
     * Wraps a success lambda. Only a ResponseCode of Success reaches onSuccess, and every other
     * response goes to handleCommandError; each response is logged in full first. Progress
     * messages become on-screen prompts and sale updates.
     */
    private fun createResponseHandler(onSuccess: (map: Map<Parameter, Any?>) -> Unit): DeviceResponseHandler = object: DeviceResponseHandler {
        override fun onResponse(data: Map<Parameter, Any>) {
            val type = data[Parameter.Command] as? Command

            Logger.d("INGENICO", formatResponseMap(data))
            if (data[Parameter.ResponseCode] === ResponseCode.Success) {
                Logger.i("INGENICO", "Response Success! Response Type: ${type?.name}")
                onSuccess(data)
            } else {
                Logger.i("INGENICO", "Response Failed. Response Type: ${type?.name}")
                handleCommandError(data)
            }
        }

        override fun onProgress(progressMessage: ProgressMessage?, detail: String?) {
            Logger.i("INGENICO", "Progress - message: ${progressMessage?.name}. detail: $detail")

            // Firmware progress detail is forwarded unchanged to the listener.
            if (progressMessage == ProgressMessage.UpdatingFirmware && detail != null) {
                listener.onFirmwareUpdateProgress(detail)
            }

            // Reader prompts are mapped to string resources. Unlisted messages show nothing.
            val msgResource: Int? = when (progressMessage) {
                ProgressMessage.PresentCardAgain -> R.string.please_tap_card_again
                ProgressMessage.WaitFallbackChip -> R.string.please_insert_card
                ProgressMessage.ReinsertCard -> R.string.please_reinsert_card
                ProgressMessage.WaitFallbackSwipe -> R.string.please_swipe_card_swipe_fallback
                ProgressMessage.SwipeErrorReswipeMagStripe -> R.string.bad_swipe
                else -> null
            }

            msgResource?.let { showProgressMessage(it) }

            when (progressMessage) {
                // Waiting for a fallback swipe marks the sale offline, which handleSwipedCardData
                // later reads as technical fallback.
                ProgressMessage.WaitFallbackSwipe -> {
                    val sale = SaleRevisionManager.manager.currentSale()
                    sale.isOffline = true
                    SaleRevisionManager.manager.pushRevision(sale)
                }
                // A card insert puts an empty EmvCardPayment on the sale and sets cardInserted,
                // which the tip handlers use to restart card detection.
                ProgressMessage.CardInserted -> {
                    Logger.d("INGENICO", "Card Inserted!")
                    cardInserted = true
                    val sale = SaleRevisionManager.manager.currentSale()
                    sale.setPayment(EmvCardPayment())
                    SaleRevisionManager.manager.pushRevision(sale)
                }
                ProgressMessage.TapDetected -> Logger.d("INGENICO", "Card Tapped!")
                else -> {}
            }
        }
    }

    /**
     * Asks the reader for transaction data after card detect or AID selection. A swipe goes to
     * handleSwipedCardData, and contact online data is stored as an EmvCardPayment and routed on.
     * Any other response type is reversed as a device error.
     */
    internal fun getEMVTransactionData() {
        deviceManager?.transactionManager?.sendCommand(config.getTerminalActionParams(), createResponseHandler {
            when(it[Parameter.ResponseType]) {
                ResponseType.MAGNETIC_CARD_DATA -> {
                    handleSwipedCardData(it)
                }
                ResponseType.CONTACT_ONLINE_DOL -> {
                    val aid = it[Parameter.TerminalApplicationIdentifier] as? String
                    // For AID A0000002771010 on an 8500 with Interac support, the account type is
                    // chosen on the reader first, and the route callback runs after the display
                    // clears.
                    if (aid != null && aid.contains("A0000002771010") && isMoby8500() && BrandUtil.isInteracSupported()) {
                        storeEmvCardPayment(it, false)
                        displayInteracAccountSelection(RouteToEmvStateCallback(this@IngenicoController))
                    } else {
                        storeEmvCardPayment(it, false)
                        RouteToEmvStateCallback(this@IngenicoController).invoke()
                    }
                }
                else -> {
                    Logger.e("INGENICO", "getEMVTransactionData Failed..")
                    reportEmvReversal(CardReaderFlowController.EmvReversalReason.TransactionCancelled, R.string.DEVICE_ERROR)
                }
            }
            Logger.i("getEMVTransactionData", formatResponseMap(it))
        })
    }

    /**
     * Replaces the current sale's payment with the built one and pushes a revision. For
     * contactless payments, buildEmvCardPayment also sets cvmType.
     */
    internal fun storeEmvCardPayment(tenderResponse: Map<Parameter, Any?>, isContactless: Boolean) {
        val payment = buildEmvCardPayment(tenderResponse, isContactless)

        val sale = SaleRevisionManager.manager.currentSale()
        sale.setPayment(payment)
        SaleRevisionManager.manager.pushRevision(sale)
    }

    /**
     * Sends the chosen AID as the final application selection and, on success, fetches transaction
     * data again. toMap gives sendCommand a copy of the EnumMap.
     */
    fun aidSelected(aid: String) {
        with(EnumMap<Parameter, Any?>(Parameter::class.java)) {
            put(Parameter.Command, Command.EMVFinalApplicationSelection)
            put(Parameter.ApplicationIdentifier, aid)

            deviceManager?.transactionManager?.sendCommand(toMap(), createResponseHandler {
                getEMVTransactionData()
            })
        }
    }

    /**
     * The stop command is sent without waiting, so the flags are reset at once. If the stop itself
     * fails with the cancel-wait error, handleCommandError only logs it.
     */
    fun endTransaction() {
        Logger.d("INGENICO", "endTransaction()")
        sendEMVTransactionStop{}

        interacRefund = false
        cardInserted = false
    }

    /**
     * Returns the copy in the files directory and copies from assets only when no copy exists yet,
     * so an existing copy is reused even if the asset changes. The Ingenico directory is created
     * first because the asset names passed in start with Ingenico/.
     */
    private fun getAssetFile(context: Context, assetName: String): File {
        val file = File(context.filesDir, assetName)
        if (!file.exists()) {
            File(context.filesDir, "${File.separator}Ingenico").mkdir()
            // copy asset to files directory; the asset is opened first, so a missing one leaves no
            // empty file behind
            context.assets.open(assetName).use { inStream ->
                FileOutputStream(file).use { outStream ->
                    inStream.copyTo(outStream)
                }
            }
        }
        return file
    }

    /**
     * Shows the Custom Menu Selection of AIDs on the Moby 8500
     */
    internal fun displayAIDSelectionMenu(aids: List<ApplicationIdentifier>) {
        // Other device types return without showing a menu or calling back.
        if (deviceType != DeviceType.MOBY8500) return

        // The title and labels are sent as hex-encoded ASCII for the EMVL9 charset.
        val title = HexUtils.convertASCII2HexaDecimal(Application.instance.getString(R.string.Select_AID))
        val menuOptions = aids.map { HexUtils.convertASCII2HexaDecimal(it.applicationLabel) }
        deviceManager?.configurationManager?.displayControl?.showMenuOptions(
                title,
                menuOptions,
                DisplayTextCharset.EMVL9,
                createResponseHandler {
                    if (it.isNullOrEmpty()) {
                        reportEmvReversal(CardReaderFlowController.EmvReversalReason.CardDecline, R.string.DECLINED)
                    } else {
                        // The reader's selection is 1-based: a response of 2 picks aids[1], whose
                        // AID is sent through aidSelected.
                        val indexSelected = (it[Parameter.CustomMenuSelectionResponse] as? Int ?: 0) - 1
                        val selectedAid = aids[indexSelected].aid
                        aidSelected(selectedAid)
                    }
                })
    }

    /**
     * Asks the cardholder to choose checking or savings on the reader. The deferred flag and
     * account type are saved before onAccountSelected runs, which happens after the display
     * clears.
     */
    private fun displayInteracAccountSelection(onAccountSelected: () -> Unit) {
        val title = HexUtils.convertASCII2HexaDecimal(Application.instance.getString(R.string.PRINTED_RECEIPT_Interac_Account_Type))
        val menuOptions = mutableListOf(HexUtils.convertASCII2HexaDecimal(Application.instance.getString(R.string.account_selection_checking)),
                HexUtils.convertASCII2HexaDecimal(Application.instance.getString(R.string.account_selection_savings)))

        deviceManager?.configurationManager?.displayControl?.showMenuOptions(
                title,
                menuOptions,
                DisplayTextCharset.EMVL9,
                createResponseHandler {
                    if (it.isNullOrEmpty()) {
                        reportEmvReversal(CardReaderFlowController.EmvReversalReason.TransactionCancelled, R.string.Canceled)
                    } else {
                        val index = (it[Parameter.CustomMenuSelectionResponse] as? Int ?: 0) - 1
                        // Only the first option gives Checking; any other index gives Savings.
                        val accountType = if(index == 0) EmvCardPayment.InteracAccountType.Checking else EmvCardPayment.InteracAccountType.Savings

                        SaleRevisionManager.manager.currentSale().let { sale ->
                            val payment = sale.firstPayment as EmvCardPayment
                            payment.setDeferred(true)
                            payment.setInteracAccountType(accountType)
                            sale.setPayment(payment)

                            SaleRevisionManager.manager.pushRevision(sale)
                            clearDisplay(onAccountSelected)
                        }
                    }
                }
        )
    }

    /**
     * Runs the callback only on an 8500, and only when the clear response is non-empty. On other
     * types it returns without calling back.
     */
    private fun clearDisplay(callback: () -> Unit) {
        if (deviceType != DeviceType.MOBY8500) return

        deviceManager?.configurationManager?.displayControl?.let { d ->
            d.clearDisplay(createResponseHandler {
                if (!it.isNullOrEmpty())
                    callback()
                else
                    Logger.e("INGENICO", "Expected ClearDisplay Response did not match")
            })
        }
    }

    /**
     * Show ui for TipAmountEntry
     * user input amount will set the tip on sale
     */
    internal fun displayTipAmountEntry() {
        // A cancelled entry reverses the sale. Otherwise TipAmount is taken in minor units, so 150
        // becomes 1.50 in the subtotal's currency, and a missing value counts as 0.
        deviceManager?.configurationManager?.keypadControl?.collectTipAmount(createResponseHandler {
            if (it.isNullOrEmpty()) {
                reportEmvReversal(CardReaderFlowController.EmvReversalReason.TransactionCancelled, R.string.Canceled)
                return@createResponseHandler
            }
            val enteredTipAmountString = (it[Parameter.TipAmount] as? String) ?: "0"
            val sale = SaleRevisionManager.manager.currentSale()
            val subTotal = sale.subtotal

            sale.setTip(Money.of(subTotal.currencyUnit, BigDecimal(enteredTipAmountString).movePointLeft(2)))
            SaleRevisionManager.manager.pushRevision(sale)

            // The tip step is done. Card detection restarts only if a transaction is in progress
            // and a card was inserted; otherwise the flow advances.
            SaleFlowController.instance.tipCompleted()
            if (CardReaderFlowController.instance.isTransactionInProgress() && cardInserted) {
                // re-start card detect
                CardReaderFlowController.instance.startTransaction(false)
            } else {
                SaleFlowController.instance.advance()
            }
        })
    }

    /**
     * Shows Tip Selection Menu
     */
    fun displayTipSelectionMenu() {
        // Menu options come from the calculated tips sorted by key; for example, percentages 15,
        // 18 and 20 give options 1 to 3, and a final option is added for manual entry.
        val subtotal = SaleRevisionManager.manager.currentSale().subtotal
        val menuTitle = HexUtils.convertASCII2HexaDecimal(
                BrandUtil.getReaderTipMenuTitle())
        val enterManualTip = HexUtils.convertASCII2HexaDecimal(BrandUtil.getReaderTipOtherOption())
        val tips = TipCalcUtil.calcReaderTipValues(subtotal.amount, subtotal.currencyUnit, User.isRoundedTipsEnabled()).toSortedMap()
        val menuOptions = mutableListOf<String>()
        // Kept parallel to menuOptions so that a menu index maps straight to a tip amount.
        val tipAmount = mutableListOf<Money>()

        tips.forEach { entry ->
            menuOptions.add(HexUtils.convertASCII2HexaDecimal("${entry.key}%: ${entry.value}"))
            tipAmount.add(entry.value)
        }

        menuOptions.add(enterManualTip)

        deviceManager?.configurationManager?.displayControl?.showMenuOptions(
                menuTitle,
                menuOptions,
                DisplayTextCharset.EMVL9,
                createResponseHandler {
                    // The response is 1-based, so option 2 gives index 1 and the second tip. The
                    // manual option, or a missing response that gives -1, falls outside
                    // tipAmount's indices.
                    val index = (it[Parameter.CustomMenuSelectionResponse] as? Int ?: 0) - 1
                    if (index in tipAmount.indices) {
                        val sale = SaleRevisionManager.manager.currentSale()
                        sale.setTip(tipAmount[index])
                        SaleRevisionManager.manager.pushRevision(sale)

                        SaleFlowController.instance.tipCompleted()
                        if (CardReaderFlowController.instance.isTransactionInProgress() && cardInserted) {
                            CardReaderFlowController.instance.startTransaction(false)
                        } else {
                            SaleFlowController.instance.advance()
                        }
                    } else {
                        // last option lets the customer enter a tip amount
                        displayTipAmountEntry()
                    }
                })
    }

    /**
     * Builds the stop command map. onStopped runs only on success, and endTransaction passes an
     * empty lambda.
     */
    private fun sendEMVTransactionStop(onStopped: () -> Unit) {
        Logger.d("INGENICO", "Send EMV Transaction Stop..")
        val dataMap: MutableMap<Parameter, Any?> = EnumMap(Parameter::class.java)
        dataMap[Parameter.Command] = Command.EMVTransactionStop

        deviceManager?.transactionManager?.sendCommand(dataMap, createResponseHandler { onStopped() })
    }

    /**
     * Codes matched in sendOnlineProcessResult against the reader's terminal decision, cryptogram
     * information and PayPass outcome fields.
     */
    enum class TransactionOutcome(val code:String) {
        TC("40"),
        AAC("00"),
        NFC_APPROVAL("01"),
        NFC_DECLINE("03")
    }

    /**
     * Labels payments from the preferred reader name, not from the deviceType field.
     */
    private fun deviceModelName() = if (detectDeviceType() == DeviceType.MOBY8500) "IngenicoMoby8500" else "IngenicoMoby5500"

    /**
     * A preferred Bluetooth name containing MOB85 means an 8500. Any other name, including an
     * empty one, means a 5500.
     */
    private fun detectDeviceType() = if (GlobalSettings.getInstance().getPreferredReaderBluetoothDeviceName().contains("MOB85")) DeviceType.MOBY8500 else DeviceType.MOBY5500

    private fun getDeviceNamePrefix(deviceType: DeviceType?) = if (deviceType == DeviceType.MOBY8500) "MOB85" else "MOB55"

    /**
     * Posts the prompt in this controller's scope through launchIO. The import alias keeps the
     * top-level showProgressMessage apart from this private method of the same name.
     */
    private fun showProgressMessage(msgResource: Int) {
        launchIO(this) { showProgressDialog(msgResource) }
    }

    companion object {
        /**
         * True for names containing MOB, which covers both the MOB55 and MOB85 prefixes, and only
         * under a mobile pay brand.
         */
        fun isMobyName(name: String) = name.contains("MOB") && BrandUtil.isMobilePayBrand()
    }
}
