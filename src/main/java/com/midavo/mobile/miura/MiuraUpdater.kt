/*
 * Runs a card reader update as a phase state machine: it connects, waits for the reader's
 * powered-on status, runs an initialization that reports versions and key state, then picks one
 * action (install OS, install MPI, inject keys, or load configuration) or finishes with success.
 * Every step goes through setPhase, which stamps the phase start time and, on the main looper,
 * handles the reset reconnect and the teardown after SUCCESS or FAIL. A watcher thread started by
 * startUpdate polls once a second and forces FAIL when a timed phase runs too long. OS and MPI
 * installs end in PENDING_RESET, which reconnects so initialization runs again and can choose the
 * next step; key injection re-runs initialization itself.
 */
package com.midavo.mobile.miura

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Base64
import com.midavo.mobile.KeyRequestDevice
import com.midavo.mobile.PaymentManager
import com.midavo.mobile.certifiedflow.CertifiedFlowController
import com.midavo.mobile.miura.bluetooth.BluetoothConnectionListener
import com.midavo.mobile.miura.command.BatteryStatus
import com.midavo.mobile.miura.command.DisplayText
import com.midavo.mobile.miura.command.GetConfiguration
import com.midavo.mobile.miura.command.GetContactlessHashValues
import com.midavo.mobile.miura.command.GetDeviceInfo
import com.midavo.mobile.miura.command.GetEmvHashValues
import com.midavo.mobile.miura.command.P2peImport
import com.midavo.mobile.miura.command.P2peInitialize
import com.midavo.mobile.miura.command.P2peStatus
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.StreamBinary
import com.midavo.mobile.miura.command.SystemClock
import com.midavo.mobile.miura.command.SystemLog
import com.midavo.mobile.miura.helper.MiuraFileWriter
import com.midavo.mobile.miura.helper.MiuraInitialization
import com.midavo.mobile.miura.unsolicited.DeviceStatusInfo
import com.midavo.mobile.miura.util.MiuraConfig
import com.midavo.mobile.miura.util.MiuraConfiguration
import com.midavo.mobile.miura.util.MiuraMpi
import com.midavo.mobile.miura.util.MiuraOs
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID

/**
 * Listens to reader events, Bluetooth connection events and initialization results, and turns each
 * into a phase change. A run starts only from startUpdate and ends in SUCCESS or FAIL.
 */
class MiuraUpdater constructor(
    context: Context,
    paymentManager: PaymentManager,
    private val mProcessorName: String,
    private val mBluetoothMacAddress: String?,
    cardReaderController: MiuraCardReaderController,
    certifiedFlowController: CertifiedFlowController
) : MiuraListener(),
    BluetoothConnectionListener,
    MiuraInitialization.MiuraInitializationListener {

    /**
     * MiuraListener methods
     */
    override fun onUnsolicitedDeviceStatusChange(info: DeviceStatusInfo?) {
        // Throws if info is null. Only the powered-on status starts initialization, so every
        // connect, including the reconnect after a reset, leads back into the version check.
        if (info!!.status == DeviceStatusInfo.DeviceStatus.DEVICE_POWERED_ON) {
            initialize()
        }
    }

    /**
     * The application context is stored, so the updater does not keep a reference to the caller's
     * own context.
     */
    private val mApplicationContext: Context = context.applicationContext
    private val mPaymentManager: PaymentManager = paymentManager
    private val mCardReaderController: MiuraCardReaderController = cardReaderController
    private val mCertifiedFlowController: CertifiedFlowController = certifiedFlowController

    /**
     * These strings are keys into the version map that initialization reports; the presence of
     * MIURA_OS marks a production device.
     */
    companion object {
        private const val MIURA_MPI = "M000-MPI"
        private const val MIURA_OS = "M000-OS"
        private const val MIURA_TESTMPI = "M000-MPI"
        private const val MIURA_TESTOS = "M000-TESTOS"
        /**
         * Passed to acquire, so the system releases the wake lock after at most 300000 ms (five
         * minutes) even if teardown never runs.
         */
        private const val WAKE_LOCK_TIMEOUT_MS = 300000
    }

    /**
     * A timeoutMs of -1 means the watcher never fails that phase. This applies to NOT_RUNNING,
     * VERIFYING, KEY_INJECTION_WEB_SERVICE, SUCCESS and FAIL.
     */
    enum class MiuraUpdatePhase constructor(val timeoutMs: Int = -1) {
        NOT_RUNNING,
        CONNECTING(120000),
        INITIALIZATION(30000),
        VERIFYING,
        KEY_INJECTION_PROVISION(180000),
        KEY_INJECTION_WEB_SERVICE,
        KEY_INJECTION_FINALIZE(240000),
        WRITING_FILES_TO_MIURA(900000),
        PENDING_RESET(180000),
        SUCCESS,
        FAIL;

        fun canTimeout(): Boolean = this.timeoutMs != -1

    }

    /**
     * Bound to the main looper; every side effect of a phase change, and every delayed reconnect,
     * runs here.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())

    private var phase: MiuraUpdatePhase? = null

    private fun setPhase(phase: MiuraUpdatePhase) {
        this.phase = phase
        // The start time is reset on every call, even when the same phase is set again. Each
        // timeout is therefore measured from the latest transition.
        this.mCurrentPhaseStartTime = Date()
        // The phase is read again on the main thread, where the transition is handled
        this.mHandler.post {
            // The posted block reads the field when it runs, not the argument. If two calls come
            // close together, both posts act on the later phase.
            if (this.phase === MiuraUpdatePhase.PENDING_RESET) {
                // A reset needs a fresh link: disconnect, wait 10000 ms, reconnect with this
                // updater as listener, and re-enter CONNECTING. The power-on status that follows
                // calls initialize.
                MiuraController.getInstance().disconnect()
                mHandler.postDelayed({
                    MiuraController.getInstance().connect(this@MiuraUpdater, mBluetoothMacAddress)
                    setPhase(MiuraUpdatePhase.CONNECTING)
                }, 10000)
            }
            // Teardown for a finished run: release the wake lock, detach the listener, disconnect,
            // and return to NOT_RUNNING. After 1000 ms the normal reader connection is restored
            // and the controller is told the update ended.
            if (this.phase === MiuraUpdatePhase.FAIL || this.phase === MiuraUpdatePhase.SUCCESS) {
                if (mWakeLock != null && mWakeLock!!.isHeld) {
                    mWakeLock!!.release()
                    mWakeLock = null
                }
                MiuraController.getInstance().setListener(null)
                mCardReaderController.disconnect()
                // NOT_RUNNING ends the watcher loop at its next check and lets startUpdate accept
                // a new run.
                this.phase = MiuraUpdatePhase.NOT_RUNNING
                mTimeoutWatcherThread = null
                mHandler.postDelayed({
                    mCardReaderController.connectMiura()
                    mCardReaderController.onUpdateComplete()
                }, 1000)
            }
        }
    }

    private var mCurrentPhaseStartTime: Date? = null

    private var mTimeoutWatcherThread: Thread? = null

    private var mWakeLock: PowerManager.WakeLock? = null

    init {
        // startUpdate only proceeds from NOT_RUNNING, so the phase must be set here. This call
        // also sets the first start time.
        setPhase(MiuraUpdatePhase.NOT_RUNNING)
    }

    /**
     * Priority is OS, then MPI, then keys, then configuration. Only one action runs per pass; OS
     * and MPI end in a reset and key injection re-runs initialization, so the next pass picks the
     * next item. Example: OS matches, MPI differs and no keys are present gives the MPI install
     * first, and key injection on the pass after the reset.
     */
    override fun onInitializationComplete(
        currentVersions: Map<String, String>?,
        configVersions: Map<String, String>?,
        keyState: P2peStatus.DukptKeyState?,
        batteryStatus: BatteryStatus.BatteryState?,
        batteryLevel: Int,
        contactkernel: String?,
        contactlessVersions: Map<String, String>?,
        cardTypes: Map<String, String>?
    ) {
        setPhase(MiuraUpdatePhase.VERIFYING)
        try {
            // All three checks run before branching, and each loads the required configuration. A
            // null map or a missing configuration throws through the !! operators and ends in the
            // catch below.
            val shouldUpdateOs = getOsUpdate(currentVersions)
            val shouldUpdateMpi = getMpiUpdate(currentVersions, contactkernel, contactlessVersions)
            val shouldUpdateConfigs = getConfigurationUpdates(currentVersions, configVersions)
            // Only PIN_AND_SRED and SRED count as having keys. Any other state, including null,
            // leads to key injection when no OS or MPI install is due.
            val hasKeys = keyState == P2peStatus.DukptKeyState.PIN_AND_SRED || keyState == P2peStatus.DukptKeyState.SRED
            if (shouldUpdateOs != null) {
                updateStatus(mApplicationContext.getString(R.string.Installing_OS))
                displayUpdatingOnMiura()
                startInstall(shouldUpdateOs)
            } else if (shouldUpdateMpi != null) {
                updateStatus(mApplicationContext.getString(R.string.Installing_MPI))
                displayUpdatingOnMiura()
                startInstall(shouldUpdateMpi)
            } else if (!hasKeys) {
                displayUpdatingOnMiura()
                updateStatus(mApplicationContext.getString(R.string.Injecting_Keys))
                startKeyInjection()
            } else if (!shouldUpdateConfigs.isEmpty()) {
                displayUpdatingOnMiura()
                updateStatus(mApplicationContext.getString(R.string.Loading_Configuration))
                startInstall(shouldUpdateConfigs, isProductionDevice(currentVersions))
            } else {
                setPhase(MiuraUpdatePhase.SUCCESS)
            }
        } catch (e: Exception) {
            setPhase(MiuraUpdatePhase.FAIL)
        }

    }

    /**
     * BluetoothConnectionListener methods
     */
    override fun readerConnected() {

    }

    /**
     * Only these three phases fail on disconnect. Other phases, such as PENDING_RESET with its own
     * deliberate disconnect, are left to their callbacks or timeouts.
     */
    override fun readerDisconnected() {
        if (phase === MiuraUpdatePhase.INITIALIZATION ||
            phase === MiuraUpdatePhase.VERIFYING || phase === MiuraUpdatePhase.WRITING_FILES_TO_MIURA) {
            setPhase(MiuraUpdatePhase.FAIL)
        }
    }

    /**
     * A second call while a run is active is ignored.
     */
    fun startUpdate() {
        if (phase !== MiuraUpdatePhase.NOT_RUNNING) return

        val powerManager = mApplicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Miura:WakeLock")
        mWakeLock?.acquire(WAKE_LOCK_TIMEOUT_MS.toLong())
        updateStatus(mApplicationContext.getString(R.string.Waiting_For_Device))
        setPhase(MiuraUpdatePhase.CONNECTING)

        // The listener must be registered before connecting, or the powered-on status that starts
        // initialization would not reach this class.
        MiuraController.getInstance().setListener(this)
        MiuraController.getInstance().connect(this, mBluetoothMacAddress)

        // Checks once a second, so a timeout fires up to about a second late. Example: CONNECTING
        // set at t=0 fails at the first check after 120000 ms.
        mTimeoutWatcherThread = Thread {
            while (phase !== MiuraUpdatePhase.NOT_RUNNING) {
                val currentPhase = phase!!
                if (currentPhase.canTimeout()) {
                    if (Date().time - mCurrentPhaseStartTime!!.time > currentPhase.timeoutMs) {
                        setPhase(MiuraUpdatePhase.FAIL)
                    }
                }
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {
                    // An interrupted sleep fails the run and stops the watcher.
                    setPhase(MiuraUpdatePhase.FAIL)
                    break
                }

            }
        }
        mTimeoutWatcherThread!!.start()
    }

    private fun initialize() {
        // INITIALIZATION allows 30000 ms. The result comes back through onInitializationComplete
        // or one of the onInitializationError overloads.
        setPhase(MiuraUpdatePhase.INITIALIZATION)
        val miuraInitialization = MiuraInitialization()
        miuraInitialization.start(this)
    }

    private fun displayUpdatingOnMiura() {
        // Shows the updating text on the reader's own screen before each install or key injection.
        MiuraController.getInstance().sendCommand(DisplayText(DisplayText.DisplayMode.THREE_ROWS_21_CHARACTERS_WITH_SYSTEM_ICONS, true, this.mApplicationContext.getString(R.string.CARD_READER_DISPLAY_Updating_ELLIPSIS)))
    }

    /**
     * Every initialization error overload fails the run the same way; the error value and the log
     * file are not inspected.
     */
    override fun onInitializationError(error: SystemLog.SystemLogError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: GetDeviceInfo.GetDeviceInfoError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: BatteryStatus.BatteryStatusError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: GetConfiguration.GetConfigurationError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: P2peStatus.P2peStatusError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: ResetDevice.ResetDeviceError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: GetEmvHashValues.GetEmvHashValuesError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: GetContactlessHashValues.GetContactlessHashValuesError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    override fun onInitializationError(error: SystemClock.SystemClockError?, log: File?) {
        setPhase(MiuraUpdatePhase.FAIL)
    }

    private fun startInstall(os: MiuraOs) {
        // Unzipping and writing run off the calling thread. Files are resolved by name inside the
        // unzipped directory, and the run ends in PENDING_RESET so the reader reconnects and is
        // re-checked.
        Thread {
            val files = ArrayList<File>()
            val dir = MiuraConfiguration.unzipOs(mApplicationContext)
            for (file in os.files) {
                files.add(File(dir, file.fileName))
            }
            writeFiles(files, MiuraUpdatePhase.PENDING_RESET)
        }.start()
    }

    private fun startInstall(mpi: MiuraMpi) {
        Thread {
            val files = ArrayList<File>()
            val dir = MiuraConfiguration.unzipMpi(mApplicationContext)
            for (file in mpi.files) {
                files.add(File(dir, file.fileName))
            }
            writeFiles(files, MiuraUpdatePhase.PENDING_RESET)
        }.start()
    }

    /**
     * Files from every outdated configuration go into one list and one write. No reset follows:
     * success is set directly after writing.
     */
    private fun startInstall(config: List<MiuraConfig>, isProduction: Boolean) {
        Thread {
            val files = ArrayList<File>()
            val dir = MiuraConfiguration.unzipConfig(mApplicationContext, MiuraCardReaderController.isPCI5Miura, isProduction)
            for (conf in config) {
                for (file in conf.files) {
                    files.add(File(dir, file.fileName))
                }
            }
            writeFiles(files, MiuraUpdatePhase.SUCCESS)
        }.start()
    }

    private fun startKeyInjection() {
        // Key injection has three stages, each with its own phase: on-device provisioning (180000
        // ms), the web service request (no timeout) and finalize (240000 ms).
        Thread {
            setPhase(MiuraUpdatePhase.KEY_INJECTION_PROVISION)
            val miuraKeyInjectionInitialize = MiuraKeyInjectionInitialize()
            val listener = object : MiuraKeyInjectionInitialize.MiuraKeyInjectionInitializeListener {
                override fun onP2peInitializeComplete(p2peInitializationFiles: List<File>) {
                    Thread {
                        try {
                            setPhase(MiuraUpdatePhase.KEY_INJECTION_WEB_SERVICE)
                            // Each provisioning file is sent Base64-encoded under its own file
                            // name.
                            val base64Provisions = HashMap<String, String>()
                            for (listItem in p2peInitializationFiles) {
                                val fbytes = (FileInputStream(listItem).use { it.readBytes() })
                                base64Provisions[listItem.name] = String(Base64.encode(fbytes, Base64.DEFAULT))
                            }
                            val result = mPaymentManager.requestKeys(KeyRequestDevice.MIURA_M010, base64Provisions)
                            // A random UUID directory under the cache keeps each run's returned
                            // files apart.
                            val finalizeImportFiles = File(mApplicationContext.cacheDir, UUID.randomUUID().toString())
                            //Write out files to directory and convert to list to pass it to the MiuraKeyInjectionFinalize
                            finalizeImportFiles.mkdirs()
                            val finalizeFileList: MutableList<File> = ArrayList()
                            // Each returned entry is decoded from Base64 and written using its key
                            // as the file name; the list is passed to finalize.
                            for ((key, value) in result.getFiles()) {
                                val decoded: ByteArray = Base64.decode(value, Base64.DEFAULT)
                                val out = File(finalizeImportFiles, key)
                                FileOutputStream(out).use {
                                    it.write(decoded)
                                }
                                finalizeFileList.add(out)
                            }
                            setPhase(MiuraUpdatePhase.KEY_INJECTION_FINALIZE)
                            val miuraKeyInjectionFinalize = MiuraKeyInjectionFinalize()
                            miuraKeyInjectionFinalize.p2peFinalize(finalizeFileList, object : MiuraKeyInjectionFinalize.MiuraKeyInjectionFinalizeListener {
                                override fun onP2peFinalizeComplete() {
                                    // The acknowledgement runs on its own thread and any failure
                                    // is ignored. initialize runs regardless, so the reader is
                                    // re-checked and the flow can move on to configuration.
                                    Thread(Runnable {
                                        try {
                                            mPaymentManager.ackKeys(result.billingId)
                                        } catch (e: Exception) {
                                            //nothing to do here
                                        }
                                    }).start()
                                    initialize()
                                }

                                override fun onP2peFinalizeError(error: ResetDevice.ResetDeviceError?, log: File?) {
                                    setPhase(MiuraUpdatePhase.FAIL)
                                }

                                override fun onP2peFinalizeError(error: P2peImport.P2peImportError?, log: File?) {
                                    setPhase(MiuraUpdatePhase.FAIL)
                                }

                                override fun onP2peFinalizeError(error: SelectFile.SelectFileError?, log: File?) {
                                    setPhase(MiuraUpdatePhase.FAIL)
                                }

                                override fun onP2peFinalizeError(error: StreamBinary.StreamBinaryError?, log: File?) {
                                    setPhase(MiuraUpdatePhase.FAIL)
                                }
                            })
                        } catch (e: Exception) {
                            // Any failure while encoding, requesting keys or writing the returned
                            // files ends the run.
                            setPhase(MiuraUpdatePhase.FAIL)
                        }
                    }.start()
                }

                // Each provisioning error overload fails the run without inspecting the error.
                override fun onP2p2InitializeError(error: P2peInitialize.P2peInitializeError?, log: File?) {
                    setPhase(MiuraUpdatePhase.FAIL)
                }

                override fun onP2p2InitializeError(error: SelectFile.SelectFileError?, log: File?) {
                    setPhase(MiuraUpdatePhase.FAIL)
                }

                override fun onP2p2InitializeError(error: ReadBinary.ReadBinaryError?, log: File?) {
                    setPhase(MiuraUpdatePhase.FAIL)
                }
            }
            miuraKeyInjectionInitialize.p2peInitialize(listener)
        }.start()
    }


    private fun updateStatus(statusMessage: String) {
        // Status text goes only to the certified flow controller.
        mCertifiedFlowController.reportUpdateStatus(statusMessage)
    }

    private fun writeFiles(files: List<File>, successPhase: MiuraUpdatePhase) {
        // Writing allows 900000 ms. successPhase is applied only after the writer reports
        // completion; any writer error fails instead.
        setPhase(MiuraUpdatePhase.WRITING_FILES_TO_MIURA)
        val miuraFileWriter = MiuraFileWriter()
        miuraFileWriter.writeFiles(files, object : MiuraFileWriter.MiuraFileWriterListener {
            override fun onFileWriterComplete() {
                // Only before a reset does the status return to waiting, since the reader is about
                // to reconnect.
                if (successPhase == MiuraUpdatePhase.PENDING_RESET) {
                    updateStatus(mApplicationContext.getString(R.string.Waiting_For_Device))
                }
                setPhase(successPhase)
            }

            override fun onFileWriterError(error: ResetDevice.ResetDeviceError?, log: File?) {
                setPhase(MiuraUpdatePhase.FAIL)
            }

            override fun onFileWriterError(error: StreamBinary.StreamBinaryError?, log: File?) {
                setPhase(MiuraUpdatePhase.FAIL)
            }

            override fun onFileWriterError(error: SelectFile.SelectFileError?, log: File?) {
                setPhase(MiuraUpdatePhase.FAIL)
            }
        }, true)
    }

    /**
     * A required configuration is included when the device has no entry by that name or reports a
     * different version. Example: required {A:2, B:1} and device {A:1, B:1} gives [A]; an empty
     * device map gives both. Throws if no required configuration loads or configVersions is null.
     */
    fun getConfigurationUpdates(currentVersions: Map<String, String>?, configVersions: Map<String, String>?): List<MiuraConfig> {
        val mConfigUpdates = ArrayList<MiuraConfig>()

        val miuraConfiguration = MiuraConfiguration.loadRequiredConfiguration(mProcessorName, isProductionDevice(currentVersions), MiuraCardReaderController.isPCI5Miura, mApplicationContext)
        var config: MiuraConfig

        for (i in 0 until miuraConfiguration!!.config.size) {
            config = miuraConfiguration.config.get(i)
            val name = config.name
            val version = config.version
            if (configVersions!!.containsKey(name)) {
                if (version != configVersions.get(name)) {
                    mConfigUpdates.add(config)
                }
            } else {
                mConfigUpdates.add(config)
            }
        }
        return mConfigUpdates
    }

    /* MiuraOs */
    fun getOsUpdate(currentVersions: Map<String, String>?): MiuraOs? {
        // The version key depends on the device type. The required OS is returned whenever its
        // version differs, including when the device reports none. With no required configuration,
        // the result is null in both branches.
        val productionDevice = isProductionDevice(currentVersions)
        val currentOS = if (productionDevice) currentVersions!![MIURA_OS] else currentVersions!![MIURA_TESTOS]
        val miuraConfiguration = MiuraConfiguration.loadRequiredConfiguration(mProcessorName, productionDevice, MiuraCardReaderController.isPCI5Miura, mApplicationContext)
        val miuraOs = miuraConfiguration?.os
        return if (miuraOs?.version != currentOS) {
            miuraOs
        } else {
            null
        }
    }

    /**
     * Returns null only when the MPI version matches, the contact kernel matches ignoring case,
     * and every required contactless kernel is present with a matching version. Device kernels
     * absent from the required list are ignored.
     */
    fun getMpiUpdate(currentVersions: Map<String, String>?, current2Kernel: String?, contactlessKernel: Map<String, String>?): MiuraMpi? {
        val productionDevice = isProductionDevice(currentVersions)
        val currentMPI = if (productionDevice) currentVersions!![MIURA_MPI] else currentVersions!![MIURA_TESTMPI]
        val miuraConfiguration = MiuraConfiguration.loadRequiredConfiguration(mProcessorName, productionDevice, MiuraCardReaderController.isPCI5Miura, mApplicationContext)

        var contactlessSame = true
        // Throws when no required configuration, MPI or contactless list loads, or when the
        // device's contactless map is null.
        for (cloud in miuraConfiguration?.mpi?.contactlessKernelInfo!!) {
            val miura = contactlessKernel!![cloud.identifier]
            // The and-accumulation means one missing or different kernel keeps the flag false.
            // Example: required K1 1.2 with no K1 on the device gives false, and the MPI is
            // returned.
            contactlessSame = contactlessSame and if (miura == null) false else cloud.version.equals(miura, ignoreCase = true)
        }
        return if (miuraConfiguration!!.mpi?.version == currentMPI && miuraConfiguration.mpi?.contactKernel.equals(current2Kernel, ignoreCase = true) && contactlessSame)
            null
        else
            miuraConfiguration.mpi

    }

    /**
     * True when a required configuration loads for this processor, device type and PCI5 flag.
     */
    fun hasConfiguration(currentVersions: Map<String, String>?): Boolean {
        val productionDevice = isProductionDevice(currentVersions)
        val miuraConfiguration = MiuraConfiguration.loadRequiredConfiguration(mProcessorName, productionDevice, MiuraCardReaderController.isPCI5Miura, mApplicationContext)
        return miuraConfiguration != null
    }

    fun isProductionDevice(currentVersions: Map<String, String>?): Boolean {
        // Only the presence of the MIURA_OS key marks a production device. A null map throws.
        return currentVersions!!.containsKey(MIURA_OS)
    }

    fun isQuickChip(currentVersions: Map<String, String>?): Boolean {
        val productionDevice = isProductionDevice(currentVersions)
        val miuraConfiguration = MiuraConfiguration.loadRequiredConfiguration(mProcessorName, productionDevice, MiuraCardReaderController.isPCI5Miura, mApplicationContext)
        // Defaults to false when no required configuration loads.
        return miuraConfiguration?.quickChip ?: false
    }
}
