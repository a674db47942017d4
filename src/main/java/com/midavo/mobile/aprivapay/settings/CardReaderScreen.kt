/*
 * Builds the Card Reader settings page in Compose and keeps it in step with Bluetooth and the
 * reader. On first composition, content() registers a lifecycle observer, a Bluetooth broadcast
 * receiver and an event-bus subscription. Each resume or Bluetooth change calls loadDevices, which
 * reports the bonded devices and then lets a BBPOS scan add more through ScannedDevicesAdder.
 * Reader status events write the shared readerStatus, which drives the status text, its blinking
 * and the retry button. Picking a reader stores it in GlobalSettings and connects to it. Most
 * top-level helpers hand their work to small action and callback classes.
 */
package com.midavo.mobile.aprivapay.settings

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.ReaderType
import com.midavo.mobile.aprivapay.cardreader.bbpos.BBPosController
import com.midavo.mobile.aprivapay.cardreader.ingenico.IngenicoController
import com.midavo.mobile.aprivapay.cardreader.miura.MiuraKeyWipe
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.compose.OldOptionDialog
import com.midavo.mobile.aprivapay.compose.Theme
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.ProgressDialog
import com.midavo.mobile.aprivapay.dialogs.ReaderOptionsDialog
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.util.BluetoothUtils
import com.midavo.mobile.aprivapay.util.EmailUtil
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.squareup.otto.Subscribe
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The Card Reader page of the settings: the paired Bluetooth readers (plus the BBPOS readers a scan
 * finds), the one chosen as preferred reader, its connection status, and the reader options
 * (chip card report, EMV configuration update, Miura logs and key wipe).
 */
class CardReaderScreen(val activity: SettingsActivity) : ComposeScaffold(), CoroutineScope {

    /**
     * Launched work runs on the main thread. Because of SupervisorJob, a failing child such as the
     * Miura report job does not cancel the scope or the other children.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * Looked up from the application context on every access rather than stored.
     */
    override val title: String
        get() = Application.getContext().getString(R.string.Card_Reader)

    /**
     * The settings pane builds a new screen on each recomposition, while the effect that loads the list and
     * listens for the reader's status runs once: the states are the screen's, shared by its instances.
     */
    private companion object {
        // Starts with the status known when the class is first loaded. content() refreshes it for
        // each new screen, and onReaderStatus keeps it current after that.
        val readerStatus = mutableStateOf(ReaderStatusEvent.currentStatus)
        val devices = mutableStateOf<List<BluetoothDevice>>(emptyList())
        val loadingDeviceList = mutableStateOf(false)
    }

    /** Reloads the device list when a reader is paired or unpaired, or Bluetooth is switched. */
    val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadDevices()
        }
    }

    /**
     * Otto delivers events here only after content() registers the screen on the bus. Writing the
     * shared state recomposes everything that reads readerStatus.
     */
    @Subscribe
    fun onReaderStatus(event: ReaderStatusEvent) {
        readerStatus.value = event.readerStatus
    }

    /**
     * Bonded devices first; a BBPOS scan then adds the readers it finds to the same list.
     */
    fun getBluetoothDeviceList(onDevicesUpdated: (ArrayList<BluetoothDevice>) -> Unit) {
        // A null bonded set becomes an empty list. The copy is a mutable ArrayList because
        // ScannedDevicesAdder appends scan results to this same instance.
        val deviceList = ArrayList(BluetoothUtils.getBondedDevices(activity) ?: emptySet())
        // The callback fires first with bonded devices only, so the list shows before any scan
        // result arrives; it fires again for each scan batch.
        onDevicesUpdated(deviceList)
        // With Bluetooth off no scan starts, and the list holds only bonded devices.
        if (BluetoothUtils.isBluetoothEnabled(activity)) {
            BBPosController.getInstance().scanForDevices(
                ScannedDevicesAdder(onDevicesUpdated, deviceList)
            )
        }
    }

    private fun loadDevices() {
        // Without Bluetooth permission nothing loads, and the list and loading flag keep their old
        // values. content() is where the permission is requested or the denied dialog is shown.
        if (BluetoothUtils.needsBluetoothPermission(activity)) {
            return
        }
        // The flag is raised before the lookup. DevicesFoundCallback gets both states so it can
        // write the results.
        loadingDeviceList.setLoadingDeviceList(true)
        getBluetoothDeviceList(DevicesFoundCallback(devices, loadingDeviceList))
    }

    /**
     * Stores the device as the preferred reader, with the reader type its name tells, and connects.
     */
    fun selectDevice(name: String, address: String) {
        val type = readerTypeForName(name)
        FirebaseSanitizer.logEvent("Card_Reader_Selected")
        val settings = GlobalSettings.getInstance()
        // Name, address and type are all stored before connectReader runs, so the stored preferred
        // reader is already this one when the connection starts.
        settings.setPreferredReaderBluetoothDeviceName(name)
        settings.setPreferredReaderBluetoothMacAddress(address)
        settings.setPreferredReaderDeviceV2(type)
        CardReaderFlowController.getInstance().connectReader(type)
    }

    /** Opens the reader options of the named reader and carries out the chosen one. */
    fun showReaderSettings(name: String) {
        // The type is derived from the name just as in selectDevice, and the dialog is opened for
        // that type.
        val type = readerTypeForName(name)
        ReaderOptionsDialog.show(activity.supportFragmentManager, type) { option ->
            when (option) {
                // No report is built here; a ReaderSettingsStatusUpdater for this screen becomes
                // the controller's status listener.
                ReaderOptionsDialog.ReaderOption.GEN_EMV_REPORT ->
                    CardReaderFlowController.getInstance().setStatusListener(ReaderSettingsStatusUpdater(this))
                ReaderOptionsDialog.ReaderOption.GEN_MIURA_REPORT -> launch {
                    // Inside launch, this is the coroutine's scope and this@CardReaderScreen is
                    // the screen. A null processor name is sent as an empty string, and the last
                    // flag is true outside production.
                    sendEmvReport(this, this@CardReaderScreen, User.processorName ?: "", !GlobalSettings.isProduction())
                }
                ReaderOptionsDialog.ReaderOption.UPDATE_EMV_CONFIG ->
                    CardReaderFlowController.getInstance().connectReader(type)
                ReaderOptionsDialog.ReaderOption.SEND_MIURA_LOGS -> {
                    // The progress dialog is shown before extraction starts, and the listener gets
                    // the screen so it can act on the result.
                    ProgressDialog.show(activity.supportFragmentManager, R.string.Generating_Reader_Report)
                    MiuraLogExtractor().start("MiuraLog", ReaderSettingsLogExtractorListener(this))
                }
                ReaderOptionsDialog.ReaderOption.DEBUG_CLEAR_KEYS -> MiuraKeyWipe.startWipe(activity)
            }
        }
    }

    @Composable
    override fun content() {
        // Remembered once from the stored preferred name. After that only ReaderListContent's
        // callback changes it, and it alone decides whether the status row shows.
        val selectedName = remember {
            mutableStateOf(GlobalSettings.getInstance().getPreferredReaderBluetoothDeviceName())
        }
        // Drives the permission-denied dialog; ShowDialogAction sets it and HideDialogAction is
        // given it inside the dialog's result callback.
        val errorShown = remember { mutableStateOf(false) }
        val statusIconShown = remember { mutableStateOf(true) }

        // Keyed on Unit, so registration happens once each time the screen enters composition, not
        // on every recomposition. The result of ContainerDisposeEffect is what runs when the
        // screen leaves.
        DisposableEffect(Unit) {
            // The shared status may be stale from an earlier screen instance, so it is reset
            // before subscribing to new events.
            readerStatus.value = ReaderStatusEvent.currentStatus
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) loadDevices()
            }
            activity.lifecycle.addObserver(observer)
            val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            // One filter carries both actions, so a single receiver handles both pairing changes
            // and Bluetooth being switched.
            activity.registerReceiver(bluetoothReceiver, filter)
            BusProvider.getBus().register(this@CardReaderScreen)
            // This only runs when permission is missing. A permanently denied permission can't be
            // asked for again, so the dialog pointing to system settings shows; otherwise the
            // system prompt is requested.
            if (BluetoothUtils.needsBluetoothPermission(activity)) {
                if (PermissionHelper.BLUETOOTH.isPermanentlyDenied(activity)) {
                    ShowDialogAction(errorShown).invoke()
                } else {
                    PermissionHelper.BLUETOOTH.requestPermissions(activity)
                }
            }
            // the observer, added while the screen is resumed, gets ON_RESUME at once: it loads the list (one scan)
            ContainerDisposeEffect(this@CardReaderScreen, observer)
        }

        // The status text blinks while the reader is connecting.
        LaunchedEffect(readerStatus.value) {
            // The effect restarts on every status change, so the text starts out visible. While
            // the status is NOT_READY, toggleReaderStatusFlag is called every 500 ms, for example
            // shown from 0 to 500 ms and hidden from 500 to 1000 ms. Any other status leaves the
            // text shown.
            statusIconShown.value = true
            while (readerStatus.value == ReaderStatusEvent.ReaderStatus.NOT_READY) {
                delay(500)
                toggleReaderStatusFlag(statusIconShown)
            }
        }

        Theme {
            Column(Modifier.padding(vertical = 16.dp)) {
                // An empty stored name hides the whole status row.
                if (selectedName.value.isNotEmpty()) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        Arrangement.SpaceBetween,
                        Alignment.CenterVertically
                    ) {
                        // An empty string hides the text while the blink flag is off.
                        Text(
                            if (statusIconShown.value) stringResource(statusText(readerStatus.value)) else "",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Retry appears only on ERROR. It reconnects with the stored preferred
                        // reader type, not with the name shown.
                        if (readerStatus.value == ReaderStatusEvent.ReaderStatus.ERROR) {
                            Button(
                                onClick = {
                                    CardReaderFlowController.getInstance()
                                        .connectReader(GlobalSettings.getInstance().getPreferredReaderType())
                                },
                                content = retryConnectionButtonContent
                            )
                        }
                    }
                }
                // composeContent renders the list. Its callback is how a newly picked name reaches
                // selectedName.
                ReaderListContent(
                    devices.value,
                    selectedName.value,
                    readerStatus.value,
                    this@CardReaderScreen
                ) { selectedName.value = it }.composeContent()
            }
            if (errorShown.value) {
                OldOptionDialog(
                    title = stringResource(R.string.Card_Reader),
                    message = stringResource(R.string.Permission_to_use_bluetooth_has_been_denied_PERIOD_To_access_this_feature_COMMA_adjust_your_permission_preferences_in_System_Settings_PERIOD),
                    negativeText = stringResource(R.string.Cancel),
                    positiveText = stringResource(R.string.Settings),
                    onResult = ErrorDialogResultCallback(activity, HideDialogAction(errorShown))
                )
            }
        }
    }

    /**
     * The when is exhaustive over ReaderStatus, so a new status value won't compile until it gets
     * a string. Both battery levels share one text.
     */
    private fun statusText(status: ReaderStatusEvent.ReaderStatus): Int = when (status) {
        ReaderStatusEvent.ReaderStatus.READY -> R.string.Card_Reader_Ready
        ReaderStatusEvent.ReaderStatus.NOT_READY -> R.string.card_reader_not_ready
        ReaderStatusEvent.ReaderStatus.ERROR -> R.string.Card_Reader_Error
        ReaderStatusEvent.ReaderStatus.LOW_BATTERY,
        ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY -> R.string.Card_Reader_Low_Battery
        ReaderStatusEvent.ReaderStatus.NOT_CONNECTED -> R.string.Card_Reader_Not_Connected
    }
}

/**
 * The reader type a Bluetooth name stands for: Miura and BBPOS readers and Ingenico Moby readers
 * name themselves by model; any other paired reader is taken as a GARDAZO reader.
 */
internal fun readerTypeForName(name: String): ReaderType = when {
    // The check trims and ignores case, so " miura 123" gives MIURA. The Miura test runs first and
    // wins over the others, and an empty or unmatched name falls through to GARDAZO.
    name.trim().startsWith("Miura", ignoreCase = true) -> ReaderType.MIURA
    BBPosController.matchesModelPrefix(name) -> ReaderType.BBPOS_BT
    IngenicoController.isMobyName(name) -> ReaderType.INGENICO
    else -> ReaderType.GARDAZO
}

/** True when the named reader has options in ReaderOptionsDialog. */
internal fun isSupportedReaderName(screen: CardReaderScreen, name: String): Boolean =
    name.isNotEmpty() && readerTypeForName(name) in
        listOf(ReaderType.MIURA, ReaderType.BBPOS_BT, ReaderType.INGENICO, ReaderType.GARDAZO)

internal fun getActivity(screen: CardReaderScreen): SettingsActivity = screen.activity

/**
 * Writes the report to a file and offers it by email; a missing report shows the error toast.
 */
internal fun sendReport(screen: CardReaderScreen, report: String?) {
    if (report == null) {
        Util.showToastResource(R.string.Error_creating_customer_log_email, 1)
        return
    }
    // The file name in the app cache is fixed, so each report overwrites the previous one.
    val file = File(screen.activity.cacheDir, "reader_report.txt")
    file.writeText(report)
    IntentUtil.startActivityForResult(screen.activity, EmailUtil.buildEmailIntent(file), 0)
}

/**
 * These wrappers give the list content plain functions. Each builds its action object and invokes
 * it at once, so nothing is kept between calls.
 */
internal fun connectNamedReader(screen: CardReaderScreen, name: String) =
    ConnectNamedReaderAction(screen, name).invoke()

internal fun openBluetoothSettings(screen: CardReaderScreen) = OpenBluetoothSettingsAction(screen).invoke()

internal fun selectDeviceByName(devices: List<BluetoothDevice>, name: String, screen: CardReaderScreen) =
    SelectDeviceByNameAction(devices, name, screen).invoke()

internal fun onReaderNameChanged(
    name: String,
    currentName: String,
    onNameChanged: (String) -> Unit,
    screen: CardReaderScreen,
    device: BluetoothDevice
) = ReaderNameChangedAction(name, currentName, onNameChanged, screen, device).invoke()

/**
 * Only checked is passed at invoke time; the other arguments go to the callback's constructor.
 */
internal fun onReaderNameConfirmed(
    checked: Boolean,
    name: String,
    currentName: String,
    onNameChanged: (String) -> Unit,
    screen: CardReaderScreen,
    device: BluetoothDevice
) = ReaderNameConfirmedCallback(name, currentName, onNameChanged, screen, device).invoke(checked)

/**
 * These setters only write the state value, which recomposes whatever reads it.
 */
internal fun MutableState<Boolean>.setLoadingDeviceList(loading: Boolean) {
    value = loading
}

internal fun MutableState<Boolean>.setErrorDialogShown(shown: Boolean) {
    value = shown
}
