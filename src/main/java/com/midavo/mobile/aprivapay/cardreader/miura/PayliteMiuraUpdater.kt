/*
 * Drives a Bluetooth Miura card reader through a multi-pass update: connect, read what the device
 * reports, install the one most urgent item, reset, then reconnect and check again.
 * onInitializationComplete compares the reported OS, MPI, kernel, key and configuration versions
 * against the bundled configuration and starts at most one install per pass, in a fixed priority
 * order. Each step reports its progress through setPhase, which stamps a start time that a polling
 * thread uses for per-phase timeouts. The same call posts each phase, and the latest status text,
 * to the Otto event bus. Entering PENDING_RESET disconnects the reader and reconnects it ten
 * seconds later, and a power-on event then starts the next pass. FAIL and SUCCESS release the wake
 * lock and detach from the reader.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import android.content.Context
import android.os.PowerManager
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionResponse
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.MiuraCardReaderController
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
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
import com.midavo.mobile.miura.util.MiuraFile
import com.midavo.mobile.miura.util.MiuraMpi
import com.midavo.mobile.miura.util.MiuraOs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.otto.Produce
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Singleton updater that acts as the reader listener, the Bluetooth connection listener and the
 * initialization listener at once, so every device callback lands back on this object.
 */
class PayliteMiuraUpdater private constructor() : MiuraListener(), BluetoothConnectionListener,
        MiuraInitialization.MiuraInitializationListener, CoroutineScope {
    /**
     * A SupervisorJob lets one failed launch end without cancelling the scope, so later
     * key-injection steps can still launch. Coroutines run on Dispatchers.Default.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object {
        /**
         * Created when the class loads. The setter is private, so every caller shares this one
         * updater and its phase state.
         */
        var instance: PayliteMiuraUpdater = PayliteMiuraUpdater()
            private set

        // Phases in which losing the Bluetooth connection fails the update
        private val failOnDisconnectPhases = hashSetOf(
            MiuraUpdatePhase.INITIALIZATION,
            MiuraUpdatePhase.VERIFYING,
            MiuraUpdatePhase.WRITING_FILES_TO_MIURA)

        /**
         * Runs on the main thread, queued there by setPhase. It carries out the side effects of a
         * phase and then posts the phase to the bus.
         */
        private fun onPhaseChanged(phase: MiuraUpdatePhase, updater: PayliteMiuraUpdater) {
            // After a pass writes to the reader, the link is dropped and reopened after 10000 ms.
            // The reconnect sets CONNECTING, and the device's power-on event then calls initialize
            // again, which re-checks versions from the start.
            if (phase == MiuraUpdatePhase.PENDING_RESET) {
                MiuraController.instance.disconnect()

                Application.postDelayedOnMainThread(
                    Runnable { connectReader(updater) },
                    10000L)
            }

            // Terminal phases end the session. The isHeld check skips release when the lock's
            // timed acquire has already run out.
            if (phase == MiuraUpdatePhase.FAIL || phase == MiuraUpdatePhase.SUCCESS) {
                updater.wakeLock?.let {
                    if (it.isHeld) {
                        Logger.debug("paylite:PayliteMiuraUpdater", "Releasing Wake Lock")
                        it.release()
                        updater.wakeLock = null
                    }
                }

                // Clearing the listener stops unsolicited events, such as power-on, from starting
                // another initialization after the update is over.
                MiuraController.instance.listener = null
                MiuraController.instance.disconnect()
            }

            Logger.debug("paylite:PayliteMiuraUpdater", "Miura Update Phase: ${phase}")
            BusProvider.getInstance().post(phase)
        }

        /**
         * Reconnects to the preferred reader's address. Setting CONNECTING restarts the 180 s
         * connection timeout from now.
         */
        private fun connectReader(updater: PayliteMiuraUpdater) {
            MiuraController.instance.connect(updater,  GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress())
            updater.setPhase(MiuraUpdatePhase.CONNECTING)
        }

        /**
         * Runs on a worker thread started by startInstall. It unzips the bundled OS and maps each
         * file the configuration lists to its path in the unzipped directory, keeping the listed
         * order, then hands the list to writeFiles.
         */
        private fun collectOsFiles(miuraOs: MiuraOs, updater: PayliteMiuraUpdater) {
            val fileList: MutableList<File> = ArrayList()
            val directory = MiuraConfiguration.unzipOs(Application.getInstance())

            for (miuraFile: MiuraFile in miuraOs.files) {
                val file: File = File(directory, miuraFile.fileName)
                fileList.add(file)
            }

            updater.writeFiles(fileList)
        }

        private fun collectMpiFiles(miuraMpi: MiuraMpi, updater: PayliteMiuraUpdater) {
            val fileList: MutableList<File> = ArrayList()
            val directory = MiuraConfiguration.unzipMpi(Application.getInstance())

            for (file: MiuraFile in miuraMpi.files) {
                val unzippedFile: File = File(directory, file.fileName)
                fileList.add(unzippedFile)
            }

            updater.writeFiles(fileList)
        }

        /**
         * Unzips the config archive for the current usePciV3 flag and debug state. It then
         * flattens the files of every given config, in list order, into a single write.
         */
        private fun collectConfigFiles(isDebug: Boolean, configList: List<MiuraConfig>, updater: PayliteMiuraUpdater) {
            val fileList: MutableList<File> = ArrayList()
            val directory = MiuraConfiguration.unzipConfig(Application.getInstance(), PayliteMiuraController.usePciV3, isDebug)

            for (config: MiuraConfig in configList) {
                for (file: MiuraFile in config.files) {
                    fileList.add(File(directory, file.fileName))
                }
            }

            updater.writeFiles(fileList)
        }

        /**
         * Like collectConfigFiles, but unzips the brand archive for the hardware type. Boot and
         * idle image names get an extension through withImageExtension.
         */
        private fun collectBrandFiles(isDebug: Boolean, hardwareType: MiuraCardReaderController.HardwareType, configList: List<MiuraConfig>, updater: PayliteMiuraUpdater) {
            val fileList: MutableList<File> = ArrayList()
            val directory = MiuraConfiguration.unzipBrand(Application.getInstance(), isDebug, hardwareType)

            for (config: MiuraConfig in configList) {
                for (file: MiuraFile in config.files) {
                    // On M020 hardware, for example, "MPI-idle" becomes "MPI-idle.png".
                    val fileName = file.fileName?.let { updater.withImageExtension(it, hardwareType) }

                    fileList.add(File(directory, fileName))
                }
            }

            updater.writeFiles(fileList)
        }

        /**
         * Runs on its own thread for the whole session and polls once a second. Phases whose
         * timeout is -1 are never timed out, so FAIL, SUCCESS and the web-service step just keep
         * the loop sleeping until reset sets NOT_RUNNING.
         */
        private fun monitorTimeout(updater: PayliteMiuraUpdater) {
            while (updater.phase != MiuraUpdatePhase.NOT_RUNNING) {
                updater.phase?.let {
                    if (it.hasTimeout()) {
                        // Example: INITIALIZATION has a 30000 ms limit, so if the phase began
                        // 31000 ms ago the diff is 31000 and the update fails. phaseStartTime is
                        // set with every phase, so it is non-null here.
                        val diff = Date().time - updater.phaseStartTime!!.time
                        if (diff > it.timeoutMillis) {
                            Logger.logException(Exception("Miura Update Failure: Timeout during $it"))
                            updater.setPhase(MiuraUpdatePhase.FAIL)
                        }
                    }
                }

                // An interrupt or other sleep failure ends monitoring and fails the update.
                try {
                    Thread.sleep(1000)
                } catch (ex: Exception) {
                    Logger.logException(ex)
                    updater.setPhase(MiuraUpdatePhase.FAIL)
                    break
                }
            }
        }

        /**
         * Returns whether a required configuration exists for this processor and brand. A missing
         * one is recorded to Crashlytics but does not throw.
         */
        fun isUpdateConfigurationLoaded(softwareVersions: Map<String, String>?, configurationName: String?, brandName: String?, isBootloader: Boolean): Boolean {
            val m000Registered = isDebugBuild(softwareVersions)
            val configurationFound = MiuraConfiguration.loadRequiredConfiguration(configurationName, brandName, m000Registered, isBootloader, Application.getInstance()) != null

            if (!configurationFound) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Miura configuration for $configurationName not found."))
            }

            return configurationFound
        }

        /**
         * Returns the configured MPI when the reported MPI version, the contact kernel or any
         * contactless kernel differs from it. Otherwise it returns null, and it also returns null
         * when no configuration loads, since mpi is only ever taken from the configuration.
         */
        fun getMpiToInstall(softwareVersions: Map<String, String>?, contactKernelVersion: String?, contactlessKernelVersions: Map<String, String>?, configurationName: String?, brandName: String?): MiuraMpi? {
            var mpi: MiuraMpi? = null

            val m000Registered = isDebugBuild(softwareVersions)
            val mpiVersionExpected = if (m000Registered) softwareVersions?.get("M000-MPI") else softwareVersions?.get("M000-MPI")

            val configuration = MiuraConfiguration.loadRequiredConfiguration(configurationName,
                    brandName,
                    m000Registered,
                    PayliteMiuraController.usePciV3,
                    Application.getInstance())


            // Stays true only if every configured contactless kernel identifier is reported with
            // the same version. A missing identifier, or a null map, counts as out of date because
            // the comparison then isn't true.
            var kernelsUpToDate = true

            if (configuration != null) {
                for (contactless: MiuraMpi.ContactlessKernelInfo in configuration.mpi?.contactlessKernelInfo!!) {
                    if (contactlessKernelVersions?.get(contactless.identifier)?.equals(contactless.version, ignoreCase=true) != true) {
                        kernelsUpToDate = false
                        break
                    }
                }
            }

            // Kotlin's nullable String.equals with ignoreCase treats two nulls as equal, so a
            // contact kernel that is missing on both sides counts as up to date.
            if (configuration?.mpi?.version != mpiVersionExpected
                    || !configuration?.mpi?.contactKernel.equals(contactKernelVersion, ignoreCase=true)
                    || !kernelsUpToDate) {
                mpi = configuration?.mpi
            }

            return mpi
        }

        /**
         * Returns the configured OS only when the configuration has one and its version differs
         * from the reported one. Example: configured version "B" against reported "A" returns the
         * OS, while a matching version returns null.
         */
        fun getOsToInstall(softwareVersions: Map<String, String>?, configurationName: String?, brandName: String?): MiuraOs? {
            var os: MiuraOs? = null

            val m000Registered = isDebugBuild(softwareVersions)
            // The reported version key depends on whether the device reports "M000-OS": if it
            // does, that entry is used, and otherwise "M000-TESTOS" is read.
            val osVersionExpected = if (m000Registered) softwareVersions?.get("M000-OS") else softwareVersions?.get("M000-TESTOS")

            val configuration = MiuraConfiguration.loadRequiredConfiguration(configurationName,
                    brandName,
                    m000Registered,
                    PayliteMiuraController.usePciV3,
                    Application.getInstance())

            if (configuration?.os != null && configuration.os?.version != osVersionExpected) {
                os = configuration.os
            }

            return os
        }

        /**
         * Treats a device as a debug build only when its software versions contain the key
         * "M000-OS". A null map counts as not debug.
         */
        fun isDebugBuild(softwareVersions: Map<String, String>?) : Boolean {
            return softwareVersions != null && softwareVersions.containsKey("M000-OS")
        }

        /**
         * Lists the brand configs that the reader lacks or holds at another version. It returns an
         * empty list when no brand configuration loads.
         */
        fun getInstallConfiguration(brandName: String?, softwareVersions: Map<String, String>?, configVersions: Map<String, String>?, hardwareType: MiuraCardReaderController.HardwareType) : List<MiuraConfig> {
            val list = mutableListOf<MiuraConfig>()

            val config = MiuraConfiguration.loadBrandConfiguration(
                    brandName,
                    isDebugBuild(softwareVersions),
                    Application.getInstance(),
                    hardwareType
            ) ?: return list

            for (miuraConfig: MiuraConfig in config.config) {
                val fileName = miuraConfig.name
                val version = miuraConfig.version

                // Example: configured A v2 and B v1 against reported {A: v1, B: v1} gives [A]. A
                // null configVersions map adds every entry.
                if (configVersions?.containsKey(fileName) == true) {
                    if (version != configVersions[fileName]) {
                        list.add(miuraConfig)
                    }
                } else {
                    list.add(miuraConfig)
                }
            }

            return list
        }

        /**
         * Same diff as getInstallConfiguration, but against the processor's required
         * configuration, with lookup depending on the shared usePciV3 flag.
         */
        fun getRequiredConfiguration(softwareVersions: Map<String, String>?, configVersions: Map<String, String>?, configurationName: String?, brandName: String?) : List<MiuraConfig> {
            val list = mutableListOf<MiuraConfig>()

            val config = MiuraConfiguration.loadRequiredConfiguration(configurationName,
                    brandName,
                    isDebugBuild(softwareVersions),
                    PayliteMiuraController.usePciV3,
                    Application.getInstance()) ?: return list

            for (miuraConfig: MiuraConfig in config.config) {
                val fileName = miuraConfig.name
                val version = miuraConfig.version

                if (configVersions?.containsKey(fileName) == true) {
                    if (version != configVersions[fileName]) {
                        list.add(miuraConfig)
                    }
                } else {
                    list.add(miuraConfig)
                }
            }

            return list
        }
    }

    /**
     * Each phase carries a timeout in milliseconds that is enforced by monitorTimeout. The value
     * -1 means no limit; for example, WRITING_FILES_TO_MIURA allows 240000 ms, which is four
     * minutes.
     */
    enum class MiuraUpdatePhase(val timeoutMillis: Int) {
        NOT_RUNNING(-1),
        CONNECTING(180_000),
        INITIALIZATION(30_000),
        VERIFYING(-1),
        KEY_INJECTION_PROVISION(180_000),
        KEY_INJECTION_WEB_SERVICE(-1),
        KEY_INJECTION_FINALIZE(180_000),
        WRITING_FILES_TO_MIURA(240_000),
        PENDING_RESET(180_000),
        SUCCESS(-1),
        FAIL(-1);

        fun hasTimeout(): Boolean {
            return timeoutMillis != -1
        }
    }

    /**
     * Holds the two lines of status text posted to the bus. updateStatus always fills the first
     * line with the generic updating title and puts the step description in the subtext.
     */
    class MiuraUpdateStatusUpdate(text: String, subtext: String) {
        private val textValue: String = text
        private val subtextValue: String = subtext

        fun getText(): String {
            return this.textValue
        }

        fun getSubtext(): String {
            return this.subtextValue
        }
    }

    /**
     * phase is written from the main thread, worker threads and coroutines, and read by the
     * monitor thread.
     */
    private var phase: MiuraUpdatePhase? = null
    private var updateThread: Thread? = null
    /**
     * Reset on every setPhase call, so timeouts are measured from the latest phase change, even
     * when the same phase is set again.
     */
    private var phaseStartTime: Date? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var latestStatusUpdate: MiuraUpdateStatusUpdate? = null

    /**
     * This block must stay below the field declarations. Kotlin runs property initializers and
     * init blocks in declaration order, so if it came first, the null initializers would overwrite
     * the phase set here.
     */
    init {
        setPhase(MiuraUpdatePhase.NOT_RUNNING)
        BusProvider.getInstance().register(this)
    }

    /**
     * Each install overload collects and writes files on a new plain thread, so the unzip work
     * stays off the caller's thread.
     */
    private fun startInstall(miuraOs: MiuraOs) {
        Thread(Runnable { collectOsFiles(miuraOs, this) }).start()
    }

    private fun startInstall(miuraMpi: MiuraMpi) {
        Thread(Runnable { collectMpiFiles(miuraMpi, this) }).start()
    }

    private fun startInstall(miuraConfig: List<MiuraConfig>, isDebugBuild: Boolean) {
        Thread(Runnable {
            collectConfigFiles(isDebugBuild, miuraConfig, this)
        }).start()
    }

    private fun startBrandInstall(miuraConfig: List<MiuraConfig>, isDebugBuild: Boolean, hardwareType: MiuraCardReaderController.HardwareType) {
        Thread(Runnable {
            collectBrandFiles(isDebugBuild, hardwareType, miuraConfig, this)
        }).start()
    }

    /**
     * Every initialization error overload passes the error's text, or an empty string when it is
     * null, to failInitialization, which records it and fails the update.
     */
    override fun onInitializationError(status: BatteryStatus.BatteryStatusError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: SystemLog.SystemLogError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: SystemClock.SystemClockError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: GetContactlessHashValues.GetContactlessHashValuesError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: GetEmvHashValues.GetEmvHashValuesError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: ResetDevice.ResetDeviceError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: GetConfiguration.GetConfigurationError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: P2peStatus.P2peStatusError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    override fun onInitializationError(status: GetDeviceInfo.GetDeviceInfoError?, device: File?) {
        failInitialization(status?.toString() ?: "",  device)
    }

    /**
     * Enters the writing phase before the writer starts, so its 240 s timeout covers the whole
     * transfer.
     */
    private fun writeFiles(fileList: List<File>) {
        setPhase(MiuraUpdatePhase.WRITING_FILES_TO_MIURA)

        // Any select, stream or reset error during writing fails the update at once. There is no
        // retry.
        MiuraFileWriter().writeFiles(fileList, object : MiuraFileWriter.MiuraFileWriterListener {
            override fun onFileWriterError(p0: SelectFile.SelectFileError?, p1: File?) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Miura Update Failure (onFileWriterError): $p0"))
                setPhase(MiuraUpdatePhase.FAIL)
            }

            override fun onFileWriterError(p0: StreamBinary.StreamBinaryError?, p1: File?) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Miura Update Failure (onFileWriterError): $p0"))
                setPhase(MiuraUpdatePhase.FAIL)
            }

            override fun onFileWriterError(p0: ResetDevice.ResetDeviceError?, p1: File?) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Miura Update Failure (onFileWriterError): $p0"))
                setPhase(MiuraUpdatePhase.FAIL)
            }

            // Successful writing leads to PENDING_RESET, whose handler reconnects the reader for
            // the next verification pass.
            override fun onFileWriterComplete() {
                updateStatus(Application.getInstance().getString(R.string.Waiting_For_Device))
                setPhase(MiuraUpdatePhase.PENDING_RESET)
            }
        }, true);
    }

    /**
     * Shows the localized "Updating…" text on the reader's own screen. It requires
     * MiuraController.context to be set.
     */
    private fun displayUpdatingOnMiura() {
        val waitMessage = MiuraController.context!!.resources.getString(R.string.CARD_READER_DISPLAY_Updating_ELLIPSIS)

        MiuraController.instance.sendCommand(
                DisplayText(
                        DisplayText.DisplayMode.THREE_ROWS_21_CHARACTERS_WITH_SYSTEM_ICONS,
                        true,
                        waitMessage))
    }

    /**
     * The initialization result arrives through onInitializationComplete or one of the
     * onInitializationError overloads.
     */
    private fun initialize() {
        setPhase(MiuraUpdatePhase.INITIALIZATION)
        MiuraInitialization().start(this)
    }

    /**
     * Marks the billing feature enabled after keys are finalized. The finally block moves to
     * PENDING_RESET even when that remote call throws, so a service error only gets recorded and
     * does not block the update.
     */
    private fun acknowledgeKeyInjection(billingId: String) {
        launch {
            try {
                Application.getInstance().remoteDataSource.setFeatureEnabled(billingId, true)
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
            } finally {
                setPhase(MiuraUpdatePhase.PENDING_RESET)
            }
        }
    }

    /**
     * Only names starting with MPI-boot or MPI-idle get an image extension: .png on M020 hardware
     * and .bmp on everything else.
     */
    private fun withImageExtension(fileName: String, hardwareType: MiuraCardReaderController.HardwareType): String {
        val extension = if (hardwareType == MiuraCardReaderController.HardwareType.M020) ".png" else ".bmp"
        return if (fileName.startsWith("MPI-boot") || fileName.startsWith("MPI-idle")) "$fileName$extension" else fileName
    }

    /**
     * Decides the single action for this pass, in priority order: OS, then MPI, then key
     * injection, then required configuration, then brand configuration. If none is needed, the
     * update succeeds; after any install, the reset-and-reconnect cycle brings the code back here
     * to re-evaluate.
     */
    override fun onInitializationComplete(softwareVersions: Map<String, String>?, configVersions: Map<String, String>?, keyState: P2peStatus.DukptKeyState?, batteryState: BatteryStatus.BatteryState?, batteryPercentage: Int, contactKernelVersion: String?, contactlessKernelVersions: Map<String, String>?, deviceInfo: Map<String, String>?) {
        setPhase(MiuraUpdatePhase.VERIFYING)
        // The shared PCI flag (usePciV3) is set before any configuration lookup, because getOsToInstall,
        // getMpiToInstall and getRequiredConfiguration read it instead of taking it as a
        // parameter.
        PayliteMiuraController.usePciV3 = PayliteMiuraController.isPciCapable(PayliteMiuraController.parseHardwareType(deviceInfo))

        // The processor name selects which required configuration is loaded.
        val configurationName = User.processorName
        val isDebugBuild = isDebugBuild(softwareVersions)
        val hardwareType = PayliteMiuraController.parseHardwareType(deviceInfo)

        try {
            val osToInstall: MiuraOs? = getOsToInstall(softwareVersions, configurationName, "midavoPayUs")
            val mpiToInstall: MiuraMpi? = getMpiToInstall(softwareVersions, contactKernelVersion, contactlessKernelVersions, configurationName, "midavoPayUs")
            val configurationToInstall: List<MiuraConfig> = getRequiredConfiguration(softwareVersions, configVersions, configurationName, "midavoPayUs")
            val brandConfigurationToInstall: List<MiuraConfig> = getInstallConfiguration("midavoPayUs", softwareVersions, configVersions, hardwareType)
            // Only the PIN_AND_SRED and SRED key states count as injected. Any other state,
            // including null, triggers key injection once the OS and MPI are current.
            val isKeyInjectionCompleted: Boolean = keyState == P2peStatus.DukptKeyState.PIN_AND_SRED || keyState == P2peStatus.DukptKeyState.SRED

            // All four lookups run before this branch, so an exception from any of them reaches
            // the catch below even if a higher-priority branch would have been taken.
            if (osToInstall != null) {
                Logger.debug("paylite:PayliteMiuraUpdater", "OS is out of date, updating...")
                updateStatus(Application.getInstance().getString(R.string.Installing_OS));
                displayUpdatingOnMiura()
                startInstall(osToInstall)
            } else if (mpiToInstall != null) {
                Logger.debug("paylite:PayliteMiuraUpdater", "MPI is out of date, updating...")
                updateStatus(Application.getInstance().getString(R.string.Installing_MPI));
                displayUpdatingOnMiura()
                startInstall(mpiToInstall)
            } else if (!isKeyInjectionCompleted) {
                displayUpdatingOnMiura()
                Logger.debug("paylite:PayliteMiuraUpdater", "Key injection necessary, performing key injection...")
                updateStatus(Application.getInstance().getString(R.string.Injecting_Keys));
                startKeyInjection()
            } else if (configurationToInstall.isNotEmpty()) {
                displayUpdatingOnMiura()
                updateStatus(Application.getInstance().getString(R.string.Loading_Configuration));
                Logger.debug("paylite:PayliteMiuraUpdater", "Configuration is out of date, updating...")
                startInstall(configurationToInstall, isDebugBuild)
            } else if (brandConfigurationToInstall.isNotEmpty()) {
                displayUpdatingOnMiura()
                updateStatus(Application.getInstance().getString(R.string.Loading_Brand_Configuration));
                Logger.debug("paylite:PayliteMiuraUpdater", "Brand Configuration is out of date, updating...")
                startBrandInstall(brandConfigurationToInstall, isDebugBuild, hardwareType)
            } else {
                setPhase(MiuraUpdatePhase.SUCCESS)
            }
        } catch (ex: Exception) {
            // A failed lookup or install start is recorded and ends the update.
            FirebaseCrashlytics.getInstance().recordException(ex)
            setPhase(MiuraUpdatePhase.FAIL)
        }
    }

    /**
     * The device file argument isn't used; only the reason text is recorded.
     */
    private fun failInitialization(reason: String, device: File?) {
        FirebaseCrashlytics.getInstance().recordException(Exception("Miura Update Failure (onInitializationError): $reason"))
        setPhase(MiuraUpdatePhase.FAIL)
    }

    /**
     * Second key-injection step: it sends the files the device produced to the remote service and
     * then imports the returned files onto the reader.
     */
    private fun requestKeyInjection(p2peInitializeFiles: List<File>) {
        launch {
            try {
                setPhase(MiuraUpdatePhase.KEY_INJECTION_WEB_SERVICE)

                // A random UUID directory under the cache dir gives each request its own download
                // location.
                val tempDownloadDirectory = File(Application.getInstance().cacheDir, UUID.randomUUID().toString())
                val keyInjectionResponse = Application.getInstance().remoteDataSource
                        .injectMiuraKeys(p2peInitializeFiles, tempDownloadDirectory)

                // KEY_INJECTION_WEB_SERVICE has no timeout, so the remote call can take as long as
                // it needs. The finalize step that follows is again limited to 180 s.
                setPhase(MiuraUpdatePhase.KEY_INJECTION_FINALIZE)

                // Any finalize error goes through reportFinalizeFailure and ends in FAIL.
                MiuraKeyInjectionFinalize().startFinalize(keyInjectionResponse.fileList as List<File>?, object : MiuraKeyInjectionFinalize.MiuraKeyInjectionFinalizeListener {
                    override fun onP2peFinalizeError(p0: P2peImport.P2peImportError?, p1: File?) {
                        reportFinalizeFailure(keyInjectionResponse)
                    }

                    override fun onP2peFinalizeError(p0: SelectFile.SelectFileError?, p1: File?) {
                        reportFinalizeFailure(keyInjectionResponse)
                    }

                    override fun onP2peFinalizeError(p0: StreamBinary.StreamBinaryError?, p1: File?) {
                        reportFinalizeFailure(keyInjectionResponse)
                    }

                    override fun onP2peFinalizeError(p0: ResetDevice.ResetDeviceError?, p1: File?) {
                        reportFinalizeFailure(keyInjectionResponse)
                    }

                    // Acknowledgement is launched from the main thread and ends in PENDING_RESET,
                    // which reconnects the reader for the next pass.
                    override fun onP2peFinalizeComplete() {
                        Application.runOnMainThread {
                            acknowledgeKeyInjection(keyInjectionResponse.billingId)
                        }
                    }
                })
            } catch (ex: Exception) {
                // Any exception from the web service or from starting finalize fails the update.
                // It is not recorded to Crashlytics.
                setPhase(MiuraUpdatePhase.FAIL)
            }
        }
    }

    /**
     * Makes the same setFeatureEnabled call as a successful finalize, records any exception it
     * throws, and then always sets FAIL.
     */
    private fun reportFinalizeFailure(keyInjectionResponse: MiuraKeyInjectionResponse) {
        try {
            Application.getInstance().remoteDataSource.setFeatureEnabled(
                    keyInjectionResponse.billingId, true)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        setPhase(MiuraUpdatePhase.FAIL)
    }

    /**
     * The phase and its start time change right away on the calling thread, so the monitor and
     * getPhase see the new value before the main-thread handler runs.
     */
    private fun setPhase(newPhase: MiuraUpdatePhase) {
        phase = newPhase
        phaseStartTime = Date()
        // Disconnects, the wake lock and bus posts are all handled on the main thread, whichever
        // thread changed the phase.
        Application.runOnMainThread {
            onPhaseChanged(newPhase, this@PayliteMiuraUpdater)
        }
    }

    /**
     * First key-injection step: it moves to KEY_INJECTION_PROVISION and has the device initialize
     * its keys. Any error fails the update, and success hands the produced files to
     * requestKeyInjection on the main thread.
     */
    private fun startKeyInjection() {
        launch {
            setPhase(MiuraUpdatePhase.KEY_INJECTION_PROVISION)
            MiuraKeyInjectionInitialize().initializeDevice2(object : MiuraKeyInjectionInitialize.MiuraKeyInjectionInitializeListener {
                override fun onP2p2InitializeError(p0: P2peInitialize.P2peInitializeError?, p1: File?) {
                    setPhase(MiuraUpdatePhase.FAIL)
                }

                override fun onP2p2InitializeError(p0: SelectFile.SelectFileError?, p1: File?) {
                    setPhase(MiuraUpdatePhase.FAIL)
                }

                override fun onP2p2InitializeError(p0: ReadBinary.ReadBinaryError?, p1: File?) {
                    setPhase(MiuraUpdatePhase.FAIL)
                }

                override fun onP2peInitializeComplete(p2peInitializationFiles: List<File>) {
                    Application.runOnMainThread {
                        requestKeyInjection(p2peInitializationFiles)
                    }
                }
            })
        }
    }

    /**
     * Keeps the latest update so getLatestStatusUpdate can replay it to subscribers that register
     * later.
     */
    private fun updateStatus(message: String) {
        latestStatusUpdate = MiuraUpdateStatusUpdate(Application.getInstance().getString(R.string.Updating_Reader_ELLIPSE), message)
        BusProvider.getInstance().post(latestStatusUpdate)
    }

    /**
     * Otto producer methods hand the current value to each subscriber as it registers. Registering
     * in init makes these producers available.
     */
    @Produce
    fun getLatestStatusUpdate(): MiuraUpdateStatusUpdate? {
        return latestStatusUpdate
    }

    @Produce
    fun getPhase(): MiuraUpdatePhase? {
        return phase
    }

    /**
     * Setting NOT_RUNNING ends the monitor loop within about a second and lets startUpdate run
     * again. The wake lock and reader listener are not touched here.
     */
    fun reset() {
        latestStatusUpdate = null
        updateThread = null
        setPhase(MiuraUpdatePhase.NOT_RUNNING)
    }

    override fun readerConnected() {

    }

    /**
     * Dropping the link during PENDING_RESET or CONNECTING is expected, because onPhaseChanged
     * disconnects on purpose. Only the phases in failOnDisconnectPhases treat a disconnect as
     * failure.
     */
    override fun readerDisconnected() {
        if (failOnDisconnectPhases.contains(phase)) {
            Logger.logException(Exception("Miura Update Failure: Bluetooth disconnected during $phase"))
            setPhase(MiuraUpdatePhase.FAIL)
        }
    }

    /**
     * Initialization starts only from the reader's power-on event, both on the first connection
     * and after each reset.
     */
    override fun onUnsolicitedDeviceStatusChange(status: DeviceStatusInfo?) {
        if (status?.status == DeviceStatusInfo.DeviceStatus.DEVICE_POWERED_ON) {
            initialize()
        }
    }

    /**
     * Can run only from NOT_RUNNING. A second call during an update, or after FAIL or SUCCESS
     * without reset, is logged and ignored.
     */
    fun startUpdate() {
        if (phase != MiuraUpdatePhase.NOT_RUNNING) {
            Logger.logException(Exception("Miura Update: startUpdate() was called while an update was already in progress"))
            return
        }

        // Stops the normal card-reading flow so the updater can take over the reader.
        CardReaderFlowController.getInstance().stopReader()

        Logger.debug("paylite:PayliteMiuraUpdater", "Acquiring Wake Lock")
        wakeLock = (Application.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "paylite:PayliteMiuraUpdater")
        // Partial wake lock with a 300000 ms (five minute) limit. It is released early in
        // onPhaseChanged on FAIL or SUCCESS.
        wakeLock?.acquire((1000 * 60 * 5).toLong())

        updateStatus(Application.getInstance().getString(R.string.Waiting_For_Device));
        // The phase must leave NOT_RUNNING before the monitor thread starts; otherwise its loop
        // would exit at once.
        setPhase(MiuraUpdatePhase.CONNECTING)
        MiuraController.instance.listener = this
        MiuraController.instance.connect(this,  GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress())

        // The monitor thread runs for the whole session and stops only after reset sets
        // NOT_RUNNING or its sleep fails.
        updateThread = Thread(Runnable { monitorTimeout(this) })
        updateThread!!.start()
    }
}
