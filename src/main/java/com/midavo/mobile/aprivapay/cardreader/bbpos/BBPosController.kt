/*
 * Wraps the card reader SDK's device controller in one process-wide object that both sends
 * commands to the reader and receives every SDK callback. Commands go through getController(),
 * which hands the SDK this object as its listener, so reader events arrive here, are logged under
 * an audio or Bluetooth tag, and most are passed on to the single listener set through
 * setListener. Both directions share state: whether a reader is connected, whether Bluetooth mode
 * is on, the chosen Bluetooth device, a pending scan callback and a flag that hides the cancel
 * result this object triggers itself. Bluetooth connect and disconnect calls made within 200 ms of
 * the previous one are deferred by 200 ms on the main thread.
 */
package com.midavo.mobile.aprivapay.cardreader.bbpos

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.ReaderType
import com.midavo.mobile.aprivapay.common.data.utils.isNotNull
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.BluetoothUtils
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.CAPK
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Hashtable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay

/**
 * The private constructor and the companion's guard allow only one instance, which callers reach
 * through getInstance(); the Bluetooth permission lint check is suppressed for the whole class, so
 * callers must make sure the permission is granted before scanning or connecting.
 */
@SuppressLint("MissingPermission")
class BBPosController private constructor(): BBDeviceController.BBDeviceControllerListener, CoroutineScope {
    /**
     * Single downstream receiver for forwarded SDK callbacks. When it is null, callbacks are still
     * logged but are dropped.
     */
    private var listener : BBDeviceController.BBDeviceControllerListener? = null
    /**
     * One-shot receiver set by scanForDevices. While it is set, the next scan result list goes to
     * it instead of starting a connection. It is cleared after the first results, a scan timeout,
     * or an invalid-connection-mode error.
     */
    private var scanResultCallback : ( (List<BluetoothDevice>) -> Unit)? = null
    /**
     * Holds the updater most recently started by startFirmwareUpdate; starting another update
     * replaces it.
     */
    private var firmwareUpdater : FirmwareUpdater? = null
    /**
     * Set true by an audio plug-in or a Bluetooth connect. Cleared by unplug, Bluetooth
     * disconnect, or disconnectBluetoothSafely. startCheckCard does nothing while it is false.
     */
    private var deviceConnected = false
    /**
     * Recomputed whenever device info arrives, by checking whether the serial number contains
     * "CHC13". In audio mode it selects the longer set of EMV timeouts.
     */
    private var chc13Device = false
    /**
     * Reader to connect to over Bluetooth. It is picked by the preferred MAC address from scan
     * results or bonded devices, cleared at scan start if it is no longer bonded, and cleared on
     * Bluetooth disconnect.
     */
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * True from the start of a Bluetooth scan until disconnectBluetoothSafely. It picks the log
     * tag and gives Bluetooth-specific EMV timeouts priority over the CHC13 ones.
     */
    private var bluetoothMode = false

    /**
     * Time of the previous isCallThrottled() check. It starts at 0, so the first check always sees
     * a huge gap and is not throttled.
     */
    private var lastCallTimeMillis: Long = 0

    /**
     * Backs this class's CoroutineScope, so a bare launch runs on Dispatchers.Default.
     * SupervisorJob keeps one failed coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Set once firmware installation reports completion. Only this class writes it, and nothing
     * here resets it, so it stays true for the life of the singleton.
     */
    private var firmwareUpdateComplete = false
    /**
     * When true, the next cancel-check-card result is treated as this object's own housekeeping
     * and is not forwarded to the listener.
     */
    private var checkCardCancelPending = false
    /**
     * Main-looper handler used to run throttled Bluetooth connect and disconnect calls 200 ms
     * later.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Records that a constructor call has happened, so a second creation attempt can be
        // detected even outside the lazy holder.
        private val instanceCreated = AtomicBoolean(false)

        // lazy's default synchronized mode runs the initializer at most once, even under
        // concurrent first calls to getInstance().
        private val instance: Lazy<BBPosController> =
            lazy {
                return@lazy createGuardedInstance()
            }
        private fun createGuardedInstance(): BBPosController {
            // getAndSet returns the old value and sets it to true in one atomic step. Any call
            // after the first therefore throws instead of building a second controller.
            if( instanceCreated.getAndSet(true) ) {
                throw NoSuchMethodException("Create is not a valid method when already called")
            }
            return BBPosController()
        }

        fun getInstance(): BBPosController = instance.value

        // Model name prefixes that identify supported readers. They are passed to the Bluetooth
        // scan as a filter, and their indexes select firmware targets in resolveFirmwareVersion.
        private val modelPrefixes = arrayOf("CHB10","CHB20","CHB2A","CHB2F","CHB30")

        // Returns true when the model starts with any listed prefix. For example, "CHB20X" matches
        // "CHB20", while null or "ABC" returns false.
        fun matchesModelPrefix(model: String?): Boolean {
            if( model == null ) { return false }

            val matchedPrefix = modelPrefixes.firstOrNull { model.startsWith(it) }
            return matchedPrefix != null
        }
        // Same as matchesModelPrefix, except that models starting with the first prefix ("CHB10")
        // return false. So "CHB10A" gives false and "CHB2F1" gives true.
        fun matchesAudioReader(model: String?): Boolean {
            if( model == null ) { return false }
            if( model.startsWith(modelPrefixes[0]) ) { return false }

            return matchesModelPrefix(model)
        }

        private var configResetPending = false

        // Logs the raw TLV string at debug level, then delegates the parsing to the SDK's static
        // decoder.
        fun decodeTlv(value: String?): Hashtable<String, String> {
            Logger.logDebugIfEnabled("READER","BBDeviceController: -> decodeTlv($value)")

            return BBDeviceController.decodeTlv(value)
        }
        private val hardCodedConfigs = HashMap<String,String>()
    }


    /**
     * Switches the SDK to audio mode, then applies an audio auto-configuration string if one is
     * available. When neither source below supplies a string, no configuration call is made, which
     * the log reports as the default configuration.
     */
    private fun startAudioMode()
    {
        logMessage("-> startAudio()")
        // The guard makes repeated starts harmless: if audio mode is already active, neither
        // startAudio nor the configuration step runs again.
        if( getConnectionMode() != BBDeviceController.ConnectionMode.AUDIO ) {
            getController().startAudio()
            if( configResetPending ) {
                configResetPending = false
                resetConfig()
            }

            // A configuration stored in settings is used unless a hard-coded entry exists for this
            // phone's Build.MODEL, which then wins.
            var config = GlobalSettings.getInstance().walkerAutoConfigSettings
            if( config != null ) {
                logMessage("  NOTE: Using Auto-Configuration from settings")
            }
            val debugConfig = hardCodedConfigs[Build.MODEL]
            if( debugConfig != null ) {
                logMessage("  NOTE: Using Hard Coded Configuration")
                config = debugConfig
            }
            if( config == null ) {
                logMessage("  NOTE: Using Default Walker Configuration")
            }
            config?.let { setAutoConfig(it) }
        }
    }
    /**
     * Turns on Bluetooth mode and starts a scan filtered by the model prefixes. Results come back
     * through onBTReturnScanResults or onBTScanTimeout.
     */
    private fun startBluetoothScan() {
        bluetoothMode = true

        val device = bluetoothDevice
        // A remembered device that is no longer bonded is forgotten, so it has to be found again
        // by MAC address in the results.
        if( device != null && device.bondState == BluetoothDevice.BOND_NONE) {
            bluetoothDevice = null
        }
        val controller = getController()
        controller.startBTScan(modelPrefixes,10)
    }
    /**
     * Stops audio mode only when the SDK reports that audio is the current connection mode. In any
     * other mode this method only logs.
     */
    private fun stopAudioMode() {
        logMessage("-> stopAudio()")
        val mode = getConnectionMode()
        if( mode == BBDeviceController.ConnectionMode.AUDIO ) {
            getController().stopAudio()
        }
    }

    /**
     * Starts a Bluetooth scan when the preferred reader type is BBPOS_BT. Any other preferred
     * type, including an unset one, starts audio mode.
     */
    fun startReader() {
        val mode = GlobalSettings.getInstance().getPreferredReaderType()
        if( mode == ReaderType.BBPOS_BT ) {
            startBluetoothScan()
        } else {
            startAudioMode()
        }
    }



    /**
     * Clears the Bluetooth and connected flags at once, even when the actual disconnect is
     * deferred. The SDK disconnect is issued only when the current mode is Bluetooth.
     */
    private fun disconnectBluetoothSafely() {
        bluetoothMode = false
        deviceConnected = false

        if( getConnectionMode() == BBDeviceController.ConnectionMode.BLUETOOTH ) {
            // If a connect or disconnect was checked less than 200 ms ago, the disconnect is
            // posted 200 ms later on the main thread. The delayed call does not check the throttle
            // again.
            if( isCallThrottled() ) {
                logMessage("Queueing disconnectBT() command")
                handler.postDelayed({
                    executeQueuedDisconnect(this)
                }, 200)
            } else {
                disconnectBluetooth()
            }
        }
    }

    /**
     * Chooses how to stop based on the SDK's current connection mode rather than the preferred
     * reader type: a Bluetooth disconnect when in Bluetooth mode, otherwise an audio stop.
     */
    fun stopReader() {
        if( getConnectionMode() == BBDeviceController.ConnectionMode.BLUETOOTH) {
            disconnectBluetoothSafely()
        } else {
            stopAudioMode()
        }
    }

    /**
     * Runs on the main thread after the throttle delay and calls the disconnect directly.
     */
    private fun executeQueuedDisconnect(controller: BBPosController) {
        controller.logMessage("Executing queued disconnectBT()")
        controller.disconnectBluetooth()
    }

    /**
     * Does nothing when no device has been chosen or the device reports a null name. The result
     * arrives later through onBTConnected or onError.
     */
    private fun connectBluetooth() {
        val device = bluetoothDevice
        device?.let {
            logMessage("-> connectBT(${it.name})")
            if (it.name != null) {
                val controller = getController()
                controller.connectBT(it)
            }
        }
    }

    /**
     * The SDK disconnect is sent even when no device is recorded; the device is used only for the
     * log line.
     */
    private fun disconnectBluetooth() {
        val device = bluetoothDevice
        device?.let {
            logMessage("-> disconnectBT(${device.name})")
        }
        getController().disconnectBT()
    }


    /**
     * Logs every CAPK field at debug level before sending the key to the reader. The result comes
     * back through onReturnUpdateCAPKResult.
     */
    fun updateCapk(capk: CAPK) {
        logMessage("updateCAPK(--see details--)", false)
        logMessage("    Location: ${capk.location}", false)
        logMessage("    RID:      ${capk.rid}", false)
        logMessage("    Index:    ${capk.index}", false)
        logMessage("    Exponent: ${capk.exponent}", false)
        logMessage("    Modulus:  ${capk.modulus}", false)
        logMessage("    Checksum: ${capk.checksum}", false)
        logMessage("    Size:     ${capk.size}", false)

        getController().updateCAPK(capk)
    }

    /**
     * Passes the amount table to the SDK unchanged, normally in reply to onRequestSetAmount.
     */
    fun setAmount( amountData: Hashtable<String?, Any?>) {
        logMessage("-> setAmount()", false)
        getController().setAmount(amountData)
    }

    /**
     * Builds the start-EMV request with a card-entry mode and timeouts that depend on the
     * connection. Bluetooth mode sets three timeouts. A CHC13 reader in audio mode sets six. Any
     * other reader gets only the option and the mode.
     */
    fun startEmvTransaction(tapMode: Boolean) {
        val transactionRequest = Hashtable<String, Any>()
        transactionRequest.put("emvOption", BBDeviceController.EmvOption.START)
        if( tapMode ) {
            transactionRequest.put("checkCardMode", BBDeviceController.CheckCardMode.TAP)
        } else {
            transactionRequest.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE_OR_INSERT)
        }
        // bluetoothMode is checked first, so a CHC13 reader connected over Bluetooth gets only the
        // three Bluetooth timeouts.
        if( bluetoothMode ) {
            transactionRequest.put("finalConfirmTimeout", 120)
            transactionRequest.put("selectApplicationTimeout", 120)
            transactionRequest.put("onlineProcessTimeout", 120)
        } else if( chc13Device ) {
            transactionRequest.put("selectApplicationTimeout", 120)
            transactionRequest.put("finalConfirmTimeout", 120)
            transactionRequest.put("onlineProcessTimeout", 120)
            transactionRequest.put("setAmountTimeout", 120)
            transactionRequest.put("checkCardTimeout", 120)
            transactionRequest.put("pinEntryTimeout", 120)
        }
        // Any card check still running is cancelled before EMV starts. Setting the flag first
        // makes onReturnCancelCheckCardResult swallow the result of this internal cancel instead
        // of reporting it to the listener.
        checkCardCancelPending = true
        getController().cancelCheckCard()
        getController().startEmv(transactionRequest)
    }

    fun selectApplication(appSelection: Int) {
        logMessage("-> selectApplication($appSelection)", false)
        getController().selectApplication(appSelection)
    }

    /**
     * Does nothing for a null list. Otherwise the shared CapkUpdater instance handles the update.
     */
    fun startCapkUpdate(capkList: String?) {
        val controller = CapkUpdater.instance
        capkList?.let { controller.start(it) }
    }

    /**
     * Queries the SDK each time rather than caching the mode, and logs both the call and the mode
     * it returns.
     */
    fun getConnectionMode(): BBDeviceController.ConnectionMode {
        logMessage("-> getConnectionMode()")
        val mode = getController().connectionMode
        logMessage("<- $mode")
        return mode
    }

    /**
     * Stores the callback before starting the scan, so the first result list goes to the caller
     * instead of triggering an automatic connect.
     */
    fun scanForDevices(listener: (List<BluetoothDevice>) -> Unit) {
        scanResultCallback = listener
        startBluetoothScan()
    }

    /**
     * Every SDK call goes through here, and passes this object as the SDK listener, so all reader
     * callbacks are delivered to this class.
     */
    private fun getController() : BBDeviceController {
        val application = Application.getInstance()
        return BBDeviceController.getInstance(application, this)
    }

    /**
     * Maps the model prefix to the firmware version the app expects. The first parameter is
     * checked for a "2" only for the first prefix. Models matching the last prefix, or no prefix
     * at all, return "", which callers treat as no update.
     */
    private fun resolveFirmwareVersion(deviceInfo: String, model: String): String {
        return when {
            model.startsWith(modelPrefixes[0]) -> if (deviceInfo.contains("2")) "2.00.03.07" else "1.00.03.35"
            model.startsWith(modelPrefixes[1]) -> "1.00.03.47"
            model.startsWith(modelPrefixes[2]) || model.startsWith(modelPrefixes[3]) -> "1.03.00.04"
            else -> ""
        }
    }
    /**
     * Messages are prefixed with BT_POS or AUDIO_POS according to bluetoothMode. The default true
     * always goes to logWithHelper; false logs only when debug logging is enabled.
     */
    private fun logMessage(message: String, forceLogHelper: Boolean = true) {
        val sourceTag = if (bluetoothMode) "BT_POS" else "AUDIO_POS"
        if (forceLogHelper) {
            Logger.logWithHelper("READER", "$sourceTag: $message")
        } else {
            Logger.logDebugIfEnabled("READER", "$sourceTag: $message")
        }
    }

    /**
     * Returns silently when no reader is connected. Otherwise it cancels any check already running
     * and starts a new card check with a 120 timeout in the chosen mode.
     */
    fun startCheckCard(tapMode: Boolean) {
        if( !deviceConnected ) { return }
        logMessage("-> checkCard()", false)

        val checkCardTransaction = Hashtable<String, Any>()
        checkCardTransaction.put("checkCardTimeout", "120")

        if( tapMode ) {
            checkCardTransaction.put("checkCardMode", BBDeviceController.CheckCardMode.TAP)
        } else {
            checkCardTransaction.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE_OR_INSERT)
        }

        // The flag is not set here, so the result of this cancel is forwarded to the listener
        // through onReturnCancelCheckCardResult.
        getController().cancelCheckCard()
        getController().checkCard(checkCardTransaction)
    }

    fun isDeviceConnected(): Boolean {
        return deviceConnected
    }


    /**
     * Only one listener is held. Setting a new one replaces the previous one, and null detaches
     * it.
     */
    fun setListener( controller: BBDeviceController.BBDeviceControllerListener?) {
        if( controller != null ) {
            logMessage("LISTENER SET")
        } else {
            logMessage("LISTENER REMOVED")
        }
        listener = controller
    }

    /**
     * Returns false when any argument is null or no target version exists. Otherwise it compares
     * the digits-only installed version with the digits-only target version. The serial number,
     * not deviceInfo, is what picks between the two targets for the first prefix.
     */
    fun isFirmwareUpdateRequired(deviceInfo: String?, model: String?, serialNumber: String?): Boolean {
        if( deviceInfo == null || serialNumber == null || model == null ) { return false }

        val newVersion = resolveFirmwareVersion(serialNumber,model)
        if( deviceInfo.isEmpty() || newVersion.isEmpty() ) { return false }

        val numericPattern = Regex("[^0-9]")
        val newValue = numericPattern.replace(newVersion,"").toInt()
        val oldValue = numericPattern.replace(deviceInfo,"").toInt()
        return (oldValue < newValue)
    }
    /**
     * Marks the update done and stops the reader. A background coroutine then shows a completion
     * dialog, waits 8 s, restarts the reader and dismisses the dialog.
     */
    fun onFirmwareUpdateComplete() {
        logMessage("Firmware Update Complete!", false)
        firmwareUpdateComplete = true
        stopReader()

        // awaitCurrentActivity suspends until an activity is available. The result is cast to
        // FragmentActivity, so any other activity type throws.
        launch {
            var activity = Application.getInstance().awaitCurrentActivity() as FragmentActivity
            withMain {
                OkDialog.showByResourceIds(
                    activity,
                    R.string.Card_Reader_Update,
                    R.string.card_reader_firmware_update_complete,
                    true
                )
            }

            // The dialog stays up for this pause before the reader is started again.
            delay(8000)

            startReader()

            // The current activity is fetched again, because it may have changed during the pause.
            // The dismiss targets whichever activity is current now.
            activity = Application.getInstance().awaitCurrentActivity() as FragmentActivity
            withMain {
                OkDialog.dismissIfShown(activity.supportFragmentManager)
            }
        }
    }
    /**
     * Does nothing if any argument is null. The target version can be "" for models without a
     * mapping, and it is passed to the updater as it is.
     */
    fun startFirmwareUpdate(deviceInfo: String?, model: String?, serialNumber: String?) {
        if( deviceInfo == null || serialNumber == null || model == null ) { return }
        logMessage("-> updateFirmware()", false)
        logMessage("current version: $deviceInfo", false)

        val newVersion = resolveFirmwareVersion(serialNumber,model)

        val firmwareUpdate = FirmwareUpdater()
        firmwareUpdater = firmwareUpdate
        firmwareUpdate.startFirmwareUpdate(this, getController(), newVersion)
    }

    /**
     * Sends the audio configuration string to the SDK and logs its full text at debug level.
     */
    fun setAutoConfig( autoConfigSettings: String) {
        logMessage("-> setAutoConfig($autoConfigSettings)", false)
        getController().setAudioAutoConfig(autoConfigSettings)
    }

    fun sendOnlineProcessResult(tlv: String) {
        logMessage("-> sendOnlineProcessResult($tlv)", false)
        getController().sendOnlineProcessResult(tlv)
    }
    fun startAutoConfig() {
        logMessage("-> startAutoConfig()")
        getController().startAudioAutoConfig()
    }
    fun sendFinalConfirmResult(value: Boolean) {
        logMessage("-> sendFinalConfirmResult($value)", false)
        getController().sendFinalConfirmResult(value)
    }
    fun requestEmvReport(applicationIndex: String) {
        logMessage("-> getEmvReport($applicationIndex)", false)
        getController().getEmvReport(applicationIndex)
    }
    fun requestEmvReportList() {
        logMessage("-> getEmvReportList()", false)
        getController().getEmvReportList()
    }
    fun requestCapkList() {
        logMessage("-> getCAPKList()", false)
        getController().getCAPKList()
    }

    /**
     * Resets the SDK's stored audio configuration. startAudioMode calls this when
     * configResetPending is set, and also clears that flag.
     */
    fun resetConfig() {
        logMessage("-> resetConfig()")
        getController().resetAudioConfig()
    }
    /**
     * Clears the pending flag first, so this cancel's result reaches the listener even if an
     * internal cancel was still unanswered.
     */
    fun cancelCheckCard() {
        checkCardCancelPending = false
        getController().cancelCheckCard()
    }
    fun sendTerminalTime(terminalTime: String) {
        logMessage("-> sendTerminalTime($terminalTime)", false)
        getController().sendTerminalTime(terminalTime)
    }
    fun requestDeviceInfo() {
        logMessage("-> getDeviceInfo()")
        getController().getDeviceInfo()
    }
    /**
     * Reports whether less than 200 ms have passed since the last check, and records now as the
     * last call either way. Example: last 1000, now 1150, so the gap is 150 and the call is
     * throttled, and the next check measures from 1150.
     */
    private fun isCallThrottled() : Boolean {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastCall = currentTime - lastCallTimeMillis
        val isFast = (timeSinceLastCall < 200)
        lastCallTimeMillis = currentTime
        return isFast
    }

    /**
     * Runs on the main thread after the throttle delay and connects to whatever device is recorded
     * at that moment.
     */
    private fun executeQueuedConnect(controller: BBPosController) {
        controller.logMessage("Executing queued connectBT()")
        connectBluetooth()
    }

    override fun onSerialDisconnected() {
        logMessage("onSerialDisconnected()", false)
        listener?.onSerialDisconnected()
    }
    /**
     * A stop that follows a successful connection is not forwarded, so the listener does not treat
     * it as a failed search.
     */
    override fun onBTScanStopped() {
        logMessage("onBTScanStopped")
        if( !deviceConnected ) {
            listener?.onBTScanStopped()
        }
    }
    override fun onSerialConnected() {
        logMessage("onSerialConnected()", false)
        listener?.onSerialConnected()
    }

    override fun onSessionInitialized() {
        logMessage("onSessionInitialized()")
        listener?.onSessionInitialized()
    }
    /**
     * Either delivers the found devices to a pending scanForDevices caller, or picks the preferred
     * reader and connects to it.
     */
    override fun onBTReturnScanResults(devices: List<BluetoothDevice>) {
        // a pending device scan request only wants the results
        if( isNotNull(scanResultCallback) ) {
            scanResultCallback?.invoke(devices)
            scanResultCallback = null
            getController().stopBTScan()
            return
        }
        // The scan is stopped before any device matching, so one result list is enough to end the
        // scan.
        getController().stopBTScan()

        // The preferred MAC is matched first against the scan results, then against bonded
        // devices. A device remembered from earlier stays chosen if neither list contains the MAC.
        val preferredDeviceMac = GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress()
        for( device in devices ) {
            if( device.address == preferredDeviceMac ) {
                bluetoothDevice = device
                break
            }
        }
        if( bluetoothDevice == null ) {
            val bondedDevices = BluetoothUtils.getBondedDevices(Application.getInstance().applicationContext ) ?: emptySet()
            for( device in bondedDevices ) {
                if( device.address == preferredDeviceMac ) {
                    bluetoothDevice = device
                    break
                }
            }
        }
        // With no device found, the listener receives a scan timeout rather than an error.
        if( bluetoothDevice == null ) {
            logMessage("Unable to connect. No Device selected.")
            listener?.onBTScanTimeout()
            return
        }
        // Connects at once unless a connect or disconnect was checked within 200 ms, in which case
        // the connect is deferred by 200 ms.
        if( isCallThrottled() ) {
            logMessage("Queueing connectBT() command")
            handler.postDelayed({
                executeQueuedConnect(this)
            }, 200)
        } else {
            connectBluetooth()
        }
    }
    /**
     * Gives any pending scanForDevices caller an empty list. Then, without returning, it tries to
     * connect to the bonded device matching the preferred MAC.
     */
    override fun onBTScanTimeout() {
        logMessage("onBTScanTimeout")
        scanResultCallback?.invoke(emptyList())
        scanResultCallback = null

        val foundDevice = BluetoothUtils.getBondedDevices(Application.getInstance().applicationContext ) ?: emptySet()
        val preferredDeviceMac = GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress()
        for( device in foundDevice ) {
            if( device.address == preferredDeviceMac ) {
                bluetoothDevice = device
                break
            }
        }
        // A device chosen earlier also counts here. The listener hears of the timeout only when no
        // device is known.
        if( bluetoothDevice != null ) {
            logMessage("connect using bonded device info")
            connectBluetooth()
        } else {
            listener?.onBTScanTimeout()
        }

    }
    /**
     * Callbacks with empty bodies, here and below, are neither logged nor forwarded to the
     * listener.
     */
    override fun onBTRequestPairing() {}
    override fun onReturnFunctionKey(functionKey: BBDeviceController.FunctionKey?) {}
    override fun onWaitingReprintOrPrintNext() {
        logMessage("onWaitingReprintOrPrintNext", false)
        listener?.onWaitingReprintOrPrintNext()
    }

    override fun onAudioAutoConfigCompleted(result: Boolean, config: String?) {
        logMessage("onAudioAutoConfigCompleted($result, $config)", false)
        listener?.onAudioAutoConfigCompleted(result,config)
    }
    override fun onReturnNfcDetectCardResult(nfcResult: BBDeviceController.NfcDetectCardResult, info: Hashtable<*, *>) {
        logMessage("onReturnNfcDetectCardResult($nfcResult, -- see hashtable--)", false)
        listener?.onReturnNfcDetectCardResult(nfcResult,info)
    }

    /**
     * Forgetting the device means the next Bluetooth start must find it again by scan or bonding.
     */
    override fun onBTDisconnected() {
        logMessage("onBTDisconnected")
        deviceConnected = false
        bluetoothDevice = null
        listener?.onBTDisconnected()
    }
    override fun onDeviceResetAlert( code: Int) {
        logMessage("onDeviceResetAlert()")
        listener?.onDeviceResetAlert(code)
    }
    /**
     * Logs each entry at debug level and forwards the result. A null table is replaced by an empty
     * one because the listener is given a non-null value.
     */
    override fun onReturnEncryptDataResult(data: Boolean, value: Hashtable<*, *>?) {
        logMessage("onReturnEncryptDataResult($data, --see list--)", false)
        value?.let {
            for( entry in it ) {
                logMessage("    ${entry.key} : ${entry.value}", false)
            }
        }
        listener?.onReturnEncryptDataResult(data,value ?: Hashtable<Any, Any>())
    }

    override fun onReturnNfcDataExchangeResult(enable: Boolean, info: Hashtable<*, *>) {
        logMessage("onReturnNfcDataExchangeResult($enable, --see hastable--)", false)
        listener?.onReturnNfcDataExchangeResult(enable,info)
    }
    override fun onRequestVirtuCryptPEDIResponse(success: Boolean, value: Hashtable<*, *>?) {
        logMessage("onRequestVirtuCryptPEDIResponse($success)", false)
        listener?.onRequestVirtuCryptPEDIResponse(success,value)
    }
    override fun onReturnVirtuCryptPEDICommandResult(success: Boolean, value: Hashtable<*, *>?) {
        logMessage("onReturnVirtuCryptPEDICommandResult($success)", false)
        listener?.onReturnVirtuCryptPEDICommandResult(success,value)
    }

    override fun onAudioAutoConfigError(error: BBDeviceController.AudioAutoConfigError) {
        logMessage("onAudioAutoConfigError($error)", false)
        listener?.onAudioAutoConfigError(error)
    }

    override fun onReturnPowerOnIccResult(success: Boolean, data: String, value: String, value2: Int) {
        logMessage("onReturnPowerOnIccResult($success, $data, $value)", false)
        listener?.onReturnPowerOnIccResult(success, data, value, value2)
    }

    override fun onReturnReversalData(data: String) {
        logMessage("onReturnReversalData($data)", false)
        listener?.onReturnReversalData(data)
    }
    override fun onReturnApduResult(success: Boolean, value: Hashtable<*, *>) {
        logMessage("onReturnApduResult($success, Hashtable<String, Object> hashtable)", false)
        listener?.onReturnApduResult(success, value)
    }

    /**
     * Plugging in an audio reader is treated as connected, which enables startCheckCard.
     */
    override fun onAudioDevicePlugged() {
        logMessage("onDevicePlugged()")
        deviceConnected = true
        listener?.onAudioDevicePlugged()
    }

    override fun onAudioDeviceUnplugged() {
        logMessage("onDeviceUnplugged()")
        deviceConnected = false
        listener?.onAudioDeviceUnplugged()
    }

    override fun onRequestVirtuCryptPEDKResponse(p0: Boolean, p1: Hashtable<*, *>?) {
        logMessage("onRequestVirtuCryptPEDKResponse($p0)", false)
        listener?.onRequestVirtuCryptPEDKResponse(p0,p1)
    }

    override fun onReturnEmvReport(data: String) {
        logMessage("onReturnEmvReport($data)", false)
        listener?.onReturnEmvReport(data)
    }

    override fun onReturnControlLEDResult(success: Boolean, data: String) {
        logMessage("onReturnControlLEDResult($success, $data)", false)
        listener?.onReturnControlLEDResult(success, data)
    }
    override fun onReturnVirtuCryptPEDKCommandResult(success: Boolean, value: Hashtable<*, *>?) {
        logMessage("onReturnVirtuCryptPEDKCommandResult($success)", false)
        listener?.onReturnVirtuCryptPEDKCommandResult(success,value)
    }

    override fun onReturnReadGprsSettingsResult(success: Boolean, value: Hashtable<*, *>) {
        logMessage("onReturnReadGprsSettingsResult($success, --see hashtable--)", false)
        listener?.onReturnReadGprsSettingsResult(success,value)
    }
    override fun onReturnEncryptPinResult(success: Boolean, enc: Hashtable<*, *>) {
        logMessage("onReturnEncryptPinResult($success, Hashtable<String, String> hashtable)", false)
        listener?.onReturnEncryptPinResult(success,enc)
    }
    override fun onReturnInjectSessionKeyResult(success: Boolean, value: Hashtable<*, *>) {
        logMessage("onReturnInjectSessionKeyResult($success, --see hashtable --)", false)
        listener?.onReturnInjectSessionKeyResult(success,value)
    }
    override fun onReturnUpdateCAPKResult(success: Boolean) {
        logMessage("onReturnUpdateCAPKResult($success)", false)
        listener?.onReturnUpdateCAPKResult(success)
    }

    override fun onReturnUpdateGprsSettingsResult(success: Boolean, value: Hashtable<*, *>) {
        logMessage("onReturnUpdateGprsSettingsResult($success, --see hashtable--)", false)
        listener?.onReturnUpdateGprsSettingsResult(success,value)
    }
    override fun onAudioAutoConfigProgressUpdate(percent: Double) {
        logMessage("onAudioAutoConfigProgressUpdate($percent)", false)
        listener?.onAudioAutoConfigProgressUpdate(percent)
    }
    override fun onReturnVasResult(result: BBDeviceController.VASResult, value: Hashtable<*, *>) {
        logMessage("onReturnVasResult($result, -- see hashtable-- )", false)
        listener?.onReturnVasResult(result, value)
    }
    override fun onRequestOnlineProcess(data: String?) {
        logMessage("onRequestOnlineProcess($data)", false)
        listener?.onRequestOnlineProcess(data)
    }
    override fun onReturnReadWiFiSettingsResult(success: Boolean, value: Hashtable<*, *>) {
        logMessage("onReturnReadWiFiSettingsResult($success, --see hashtable --)", false)
        listener?.onReturnReadWiFiSettingsResult(success,value)
    }
    override fun onRequestDisplayText(data: BBDeviceController.DisplayText?, p1: String?) {
        logMessage("onRequestDisplayText($data)", false)
        listener?.onRequestDisplayText(data, p1)
    }
    override fun onDeviceDisplayingPrompt() {
        logMessage("onDeviceDisplayingPrompt()", false)
        listener?.onDeviceDisplayingPrompt()
    }
    override fun onRequestDisplayLEDIndicator(status: BBDeviceController.ContactlessStatus) {
        logMessage("onRequestDisplayLEDIndicator", false)
        listener?.onRequestDisplayLEDIndicator(status)
    }
    override fun onReturnEnableAccountSelectionResult(data: Boolean) {
        logMessage("onReturnEnableAccountSelectionResult($data)", false)
        listener?.onReturnEnableAccountSelectionResult(data)
    }
    override fun onReturnReadDisplaySettingsResult(success: Boolean, p1: Hashtable<*, *>?) {

    }
    /**
     * Logs each key's fields at debug level. A null list is forwarded as an empty list.
     */
    override fun onReturnCAPKList(list: MutableList<CAPK>?) {
        logMessage("onReturnCAPKList(--see list--)", false)
        list?.let {
            for( capk in it ) {
                logMessage("    --CAPK--", false)
                logMessage("      Location: ${capk.location}", false)
                logMessage("      RID:      ${capk.rid}", false)
                logMessage("      Index:    ${capk.index}", false)
                logMessage("      Exponent: ${capk.exponent}", false)
                logMessage("      Modulus:  ${capk.modulus}", false)
                logMessage("      Checksum: ${capk.checksum}", false)
                logMessage("      Size:     ${capk.size}", false)
            }
        }
        listener?.onReturnCAPKList(list ?: emptyList())
    }

    override fun onReturnCAPKDetail(capk: CAPK) {
        logMessage("onReturnCAPKDetail(--see details--)", false)
        logMessage("    Location: ${capk.location}", false)
        logMessage("    RID:      ${capk.rid}", false)
        logMessage("    Index:    ${capk.index}", false)
        logMessage("    Exponent: ${capk.exponent}", false)
        logMessage("    Modulus:  ${capk.modulus}", false)
        logMessage("    Checksum: ${capk.checksum}", false)
        logMessage("    Size:     ${capk.size}", false)
        listener?.onReturnCAPKDetail(capk)
    }

    override fun onReturnCAPKLocation(location: String?) {
        logMessage("onReturnCAPKLocation($location)", false)
        listener?.onReturnCAPKLocation(location)
    }

    /**
     * Swallows exactly one result after an internal cancel from startEmvTransaction, and clears
     * the flag so the next result is forwarded.
     */
    override fun onReturnCancelCheckCardResult(success: Boolean) {
        logMessage("onReturnCancelCheckCardResult($success)", false)
        if( checkCardCancelPending ) {
            checkCardCancelPending = false
        } else {
            listener?.onReturnCancelCheckCardResult(success)
        }
    }

    /**
     * Logs the decoded fields and forwards the result with an empty table in place of null.
     */
    override fun onReturnCheckCardResult(checkCardResult: BBDeviceController.CheckCardResult, decodeData: Hashtable<String, String>?) {
        logMessage("onReturnCheckCardResult($checkCardResult, --see list--)", false)
        decodeData?.let {
            for( entry in it ) {
                logMessage("    ${entry.key} : ${entry.value}", false)
            }
        }
        // A magnetic-stripe result is recorded as a swipe event tagged "BBPOS_BT", whichever
        // connection mode is in use.
        if( checkCardResult.name == "MSR" ) {
            CardReaderFlowController.getInstance().logSwipeEvent("BBPOS_BT")
        }
        listener?.onReturnCheckCardResult(checkCardResult, decodeData ?: Hashtable())
    }

    /**
     * Forwards device info with an empty table in place of null. A null table leaves chc13Device
     * unchanged.
     */
    override fun onReturnDeviceInfo(deviceInfo: Hashtable<String, String>?) {
        logMessage("onReturnDeviceInfo(--see list--)", false)
        deviceInfo?.let {
            for( entry in it ) {
                logMessage("    ${entry.key} : ${entry.value}", false)
            }
            // chc13Device is recomputed from each info report, so it follows the reader that is
            // currently connected.
            val serialNumber = it["serialNumber"]
            chc13Device = serialNumber != null && serialNumber.contains("CHC13")
        }
        listener?.onReturnDeviceInfo(deviceInfo ?: Hashtable())
    }

    /**
     * The card number is kept out of the log and only forwarded.
     */
    override fun onReturnEmvCardNumber(enabled: Boolean, cardNumber: String) {
        logMessage("onReturnEmvCardNumber($enabled, --hidden--)", false)
        listener?.onReturnEmvCardNumber(enabled, cardNumber)
    }
    override fun onBatteryLow(status: BBDeviceController.BatteryStatus) {
        logMessage("onBatteryLow($status)")
        listener?.onBatteryLow(status)
    }
    override fun onReturnDisableAccountSelectionResult(data: Boolean) {
        logMessage("onReturnDisableAccountSelectionResult($data)", false)
        listener?.onReturnDisableAccountSelectionResult(data)
    }
    override fun onReturnBatchData(data: String) {
        logMessage("onReturnBatchData($data)", false)
        listener?.onReturnBatchData(data)
    }
    /**
     * Converts some SDK errors before forwarding. A null error is reported as UNKNOWN.
     */
    override fun onError(error: BBDeviceController.Error?, msg: String) {
        logMessage("onError($error, $msg)")
        // A failure to start Bluetooth reaches the listener twice: first as a scan timeout, then
        // as the error itself.
        if( error == BBDeviceController.Error.FAIL_TO_START_BT) {
            listener?.onBTScanTimeout()
        } else if( error == BBDeviceController.Error.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE) {
            scanResultCallback?.invoke(emptyList())
            scanResultCallback = null
            return
        }

        listener?.onError(error ?: BBDeviceController.Error.UNKNOWN, msg)

        // Communication errors are also logged to Firebase Analytics as the event "Walker
        // COMM_ERROR", with the phone model attached.
        if( error == BBDeviceController.Error.COMM_ERROR) {
            val args = Bundle()
            args.putString("Model",Build.MODEL)
            FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("Walker $error",args)
        }
    }
    override fun onDeviceReset(success: Boolean, reason: BBDeviceController.DeviceResetReason?) {
        logMessage("onDeviceReset()")
        listener?.onDeviceReset(success, reason)
    }


    override fun onReturnUpdateWiFiSettingsResult(success: Boolean, value: Hashtable<*, *>) {
        logMessage("onReturnUpdateWiFiSettingsResult($success, --see hashtable--)", false)
        listener?.onReturnUpdateWiFiSettingsResult(success,value)
    }
    /**
     * A Bluetooth connection counts as connected for startCheckCard. bluetoothDevice was already
     * set before the connect call.
     */
    override fun onBTConnected(device: BluetoothDevice) {
        logMessage("onBTConnected")
        deviceConnected = true
        listener?.onBTConnected(device)

    }
    override fun onBarcodeReaderDisconnected() {
        logMessage("onBarcodeReaderDisconnected()", false)
        listener?.onBarcodeReaderDisconnected()
    }
    override fun onRequestSelectAccountType() {}
    override fun onRequestAmountConfirm(p0: Hashtable<*, *>?) {}
    override fun onReturnEmvCardDataResult(success: Boolean, tlv: String) {
        logMessage("onReturnEmvCardDataResult($success, $tlv)", false)
        listener?.onReturnEmvCardDataResult(success, tlv)
    }
    override fun onRequestSetAmount() {
        logMessage("onRequestSetAmount()", false)
        listener?.onRequestSetAmount()
    }

    override fun onReturnAmountConfirmResult(success: Boolean) {
        logMessage("onReturnAmountConfirmResult($success)", false)
        listener?.onReturnAmountConfirmResult(success)
    }

    override fun onReturnRemoveCAPKResult(success: Boolean) {
        logMessage("onReturnRemoveCAPKResult($success)", false)
        listener?.onReturnRemoveCAPKResult(success)
    }
    override fun onReturnReadDisplayStringResult(success: Boolean, p1: Hashtable<*, *>?) {

    }
    override fun onNoAudioDeviceDetected() {
        logMessage("onNoAudioDeviceDetected()")
        listener?.onNoAudioDeviceDetected()
    }
    override fun onPowerButtonPressed() {
        logMessage("onPowerButtonPressed()")
        listener?.onPowerButtonPressed()
    }
    override fun onBarcodeReaderConnected() {
        logMessage("onBarcodeReaderConnected()", false)
        listener?.onBarcodeReaderConnected()
    }
    override fun onReturnUpdateDisplaySettingsProgress(percent: Double) {

    }
    override fun onEnterStandbyMode() {
        logMessage("onEnterStandbyMode()")
        listener?.onEnterStandbyMode()
    }
    override fun onRequestDisplayAsterisk(data: String?, value: Int) {
        logMessage("onRequestDisplayAsterisk($data $value)", false)
        listener?.onRequestDisplayAsterisk(data,value)
    }
    override fun onReturnTransactionResult(arg0: BBDeviceController.TransactionResult) {
        logMessage("onReturnTransactionResult($arg0)", false)
        listener?.onReturnTransactionResult(arg0)
    }
    override fun onPowerConnected( source: BBDeviceController.PowerSource?, status: BBDeviceController.BatteryStatus?) {
        logMessage("onPowerConnected()")
        listener?.onPowerConnected(source, status)
    }
    override fun onPowerDisconnected(source: BBDeviceController.PowerSource?) {
        logMessage("onPowerDisconnected()")
        listener?.onPowerDisconnected(source)
    }
    override fun onPowerDown() {
        logMessage("onPowerDown()")
        listener?.onPowerDown()
    }
    override fun onReturnPinEntryResult(enabled: BBDeviceController.PinEntryResult, value: Hashtable<*, *>) {
        logMessage("onReturnPinEntryResult($enabled, --see hashtable--)", false)
        listener?.onReturnPinEntryResult(enabled, value)
    }
    override fun onReturnSetPinPadOrientationResult(enabled: Boolean) {}
    override fun onDeviceHere(enabled: Boolean) {
        logMessage("onDeviceHere($enabled)")
        listener?.onDeviceHere(enabled)
    }
    override fun onReturnUpdateDisplaySettingsResult(enabled: Boolean, p1: String?) {

    }
    override fun onReturnUpdateDisplayStringResult(enabled: Boolean, p1: String?) {

    }
    override fun onReturnDisplayPromptResult(result: BBDeviceController.DisplayPromptResult) {
        logMessage("onReturnDisplayPromptResult($result)", false)
        listener?.onReturnDisplayPromptResult(result)
    }
    override fun onReturnDebugLog( data: Hashtable<*, *>?) {}
    override fun onReturnAmount(status: BBDeviceController.AmountInputResult?, value: Hashtable<*, *>?) {
        logMessage("onReturnAmount(--see hashtable--)", false)
        listener?.onReturnAmount(status,value)
    }
    override fun onReturnEnableInputAmountResult(j: Boolean) {
        logMessage("onReturnEnableInputAmountResult($j)", false)
        listener?.onReturnEnableInputAmountResult(j)
    }
    override fun onReturnSetPinPadButtonsResult(j: Boolean) {}
    override fun onRequestStartEmv() {
        logMessage("onRequestStartEmv()", false)
        listener?.onRequestStartEmv()
    }
    override fun onReturnDisableInputAmountResult(j: Boolean) {
        logMessage("onReturnDisableInputAmountResult($j)", false)
        listener?.onReturnDisableInputAmountResult(j)
    }
    override fun onReturnReadTerminalSettingResult(value: Hashtable<*, *>) {
        logMessage("onReturnReadTerminalSettingResult($value)", false)
        listener?.onReturnReadTerminalSettingResult(value)
    }
    override fun onReturnUpdateTerminalSettingResult(status: BBDeviceController.TerminalSettingStatus) {
        logMessage("onReturnUpdateTerminalSettingResult($status)", false)
        listener?.onReturnUpdateTerminalSettingResult(status)
    }
    override fun onReturnUpdateTerminalSettingsResult(value: Hashtable<*, *>?) {}
    override fun onReturnReadAIDResult(value: Hashtable<*, *>) {
        logMessage("onReturnReadAIDResult(-- see hashtable --)", false)
        listener?.onReturnReadAIDResult(value)
    }
    override fun onReturnUpdateAIDResult(value: Hashtable<*, *>?) {
        logMessage("onReturnUpdateAIDResult(-- see hastable --)", false)
        listener?.onReturnUpdateAIDResult(value)
    }
    override fun onSessionError(error: BBDeviceController.SessionError, p1: String) {
        logMessage("onSessionError($error, $p1)")
        listener?.onSessionError(error, p1)
    }
    override fun onRequestClearDisplay() {
        logMessage("onRequestClearDisplay()", false)
        listener?.onRequestClearDisplay()
    }
    override fun onPrintDataEnd() {
        logMessage("onPrintDataEnd()", false)
        listener?.onPrintDataEnd()
    }
    override fun onPrintDataCancelled() {
        logMessage("onPrintDataCancelled()", false)
        listener?.onPrintDataCancelled()
    }
    override fun onRequestPrintData(index: Int, isReprint: Boolean) {
        logMessage("onRequestPrintData($index, $isReprint)", false)
        listener?.onRequestPrintData(index, isReprint)
    }
    override fun onRequestKeypadResponse() {
        logMessage("onRequestKeypadResponse()", false)
        listener?.onRequestKeypadResponse()
    }
    override fun onRequestFinalConfirm() {
        logMessage("onRequestFinalConfirm()", false)
        listener?.onRequestFinalConfirm()
    }
    override fun onRequestTerminalTime() {
        logMessage("onRequestTerminalTime()", false)
        listener?.onRequestTerminalTime()
    }
    override fun onRequestManualPanEntry(type: BBDeviceController.ManualPanEntryType?) {
        logMessage("onRequestManualPanEntry($type)", false)
        listener?.onRequestManualPanEntry(type)
    }
    override fun onRequestOtherAmount(type: BBDeviceController.AmountInputType?) {}

    override fun onRequestProduceAudioTone(status: BBDeviceController.ContactlessStatusTone) {
        logMessage("onRequestProduceAudioTone", false)
        listener?.onRequestProduceAudioTone(status)
    }

    override fun onHardwareFunctionalTestResult(p0: Int, p1: Int, p2: String?) {}
    override fun onWaitingForCard(checkCardMode: BBDeviceController.CheckCardMode) {
        logMessage("onWaitingForCard($checkCardMode)", false)
        listener?.onWaitingForCard(checkCardMode)
    }
    override fun onRequestPinEntry(pinSource: BBDeviceController.PinEntrySource) {
        logMessage("onRequestPinEntry($pinSource)", false)
        listener?.onRequestPinEntry(pinSource)
    }
    override fun onReturnPrintResult(result: BBDeviceController.PrintResult) {
        logMessage("onReturnPrintResult($result)", false)
        listener?.onReturnPrintResult(result)
    }
    override fun onRequestSelectApplication(p0: ArrayList<String>) {
        logMessage("onRequestSelectApplication(--see list--)", false)
        listener?.onRequestSelectApplication(p0)
    }
    override fun onReturnAccountSelectionResult(result: BBDeviceController.AccountSelectionResult, selectedAccountType: Int) {
        logMessage("onReturnAccountSelectionResult($result, $selectedAccountType)", false)
        listener?.onReturnAccountSelectionResult(result, selectedAccountType)
    }
    override fun onReturnBarcode(barcode: String) {
        logMessage("onReturnBarcode($barcode)", false)
        listener?.onReturnBarcode(barcode)
    }
    override fun onReturnEmvReportList(reportList: Hashtable<String, String>) {
        logMessage("onReturnEmvReportList(Hashtable<String, String> hashtable)", false)
        listener?.onReturnEmvReportList(reportList)
    }
    override fun onReturnPhoneNumber(result: BBDeviceController.PhoneEntryResult, phoneNumber: String) {
        logMessage("onReturnPhoneNumber($result, $phoneNumber)", false)
        listener?.onReturnPhoneNumber(result, phoneNumber)
    }
    override fun onReturnPowerOffIccResult(success: Boolean) {
        logMessage("onReturnPowerOffIccResult($success)", false)
        listener?.onReturnPowerOffIccResult(success)
    }
    override fun onUsbConnected() {
        logMessage("onUsbConnected()", false)
        listener?.onUsbConnected()
    }
    override fun onUsbDisconnected() {
        logMessage("onUsbDisconnected()", false)
        listener?.onUsbDisconnected()
    }

    /**
     * Reports whether onFirmwareUpdateComplete has run since the singleton was created.
     */
    fun isFirmwareUpdateCompleteFlagSet(): Boolean = firmwareUpdateComplete
}
