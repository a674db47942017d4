/*
 * Runs a remote firmware update of a card reader through the BBPOS OTA controller and reports its
 * progress in dialogs. startFirmwareUpdate binds the OTA controller to the device controller and
 * asks for a target version. The library answers in onReturnSetTargetVersionResult, which starts
 * the remote update and opens the update dialog, or shows an error. Progress callbacks rewrite the
 * dialog text, and the remote firmware result tells the stored BBPosController and closes the
 * dialog. Each UI step runs in this class's own Main-dispatcher scope after waiting for the
 * current activity, and every other callback is left empty.
 */
package com.midavo.mobile.aprivapay.cardreader.bbpos

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.ota.BBDeviceOTAController
import java.util.Hashtable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class FirmwareUpdater: BBDeviceOTAController.BBDeviceOTAControllerListener, CoroutineScope {
    /**
     * The class is its own CoroutineScope by handing out the scope's context, so each launch below
     * runs under the SupervisorJob and one failing launch does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var posController: BBPosController? = null
    private var otaController: BBDeviceOTAController? = null
    /**
     * This one table carries the credentials, list type and target version to both
     * setTargetVersionWithData and the later startRemoteFirmwareUpdate. It is never cleared, so a
     * second update call overwrites the same keys.
     */
    private val otaParams = Hashtable<String, Any>()

    /**
     * This must run before any callback fires, because the completion callback reports to the
     * posController stored here.
     */
    fun startFirmwareUpdate(controller: BBPosController, bbDeviceController: BBDeviceController, targetVersion: String) {
        posController = controller
        otaController = BBDeviceOTAController.getInstance(Application.instance.applicationContext, this)
        otaController?.setBBDeviceController(bbDeviceController)
        otaController?.otaServerURL = "https://api.emms.bbpos.com/"
        // Credentials for the OTA server
        otaParams.put("vendorID", "YOUR_VENDOR_ID");
        otaParams.put("vendorSecret", "YOUR_VENDOR_SECRET");
        otaParams.put("appID", "YOUR_APP_ID");
        otaParams.put("appSecret", "YOUR_APP_SECRET");
        otaParams.put("listType", BBDeviceOTAController.TargetVersionType.FIRMWARE);
        otaParams.put("firmwareVersion", targetVersion);
        // Nothing is updated yet; the answer arrives asynchronously in
        // onReturnSetTargetVersionResult.
        otaController?.setTargetVersionWithData(otaParams);
        Logger.log("READER", "Updating Firmware to $targetVersion")
    }

    override fun onReturnOTAProgress(progress: Double) {
        Logger.log("READER", "Firmware Update Progress: ${progress.toInt()} %")
        // The progress is truncated rather than rounded, so 42.9 is shown as 42%.
        val displayText = "${Application.instance.getString(R.string.card_reader_update_firmware_progress, "${progress.toInt()}%")}\n" +
                Application.instance.getString(R.string.card_reader_update_disclaimer)
        launch {
            // This waits until an activity is current, and the cast requires that activity to be a
            // FragmentActivity.
            val activity = Application.instance.awaitCurrentActivity() as FragmentActivity
            withMain {
                ReaderUpdateDialog.setDisplayTextIfShown(activity.supportFragmentManager, displayText)
            }
        }
    }

    override fun onReturnLocalConfigUpdateResult(result: BBDeviceOTAController.OTAResult?, message: String?) {

    }

    override fun onReturnLocalFirmwareUpdateResult(
        result: BBDeviceOTAController.OTAResult?,
        message: String?
    ) {
    }

    override fun onReturnOTADebugLog(table: Hashtable<*, *>?) {
    }

    override fun onReturnRemoteConfigUpdateResult(
        result: BBDeviceOTAController.OTAResult?,
        message: String?
    ) {
    }

    override fun onReturnRemoteFirmwareUpdateResult(
        result: BBDeviceOTAController.OTAResult?,
        message: String?
    ) {
        // This runs for every result, including a failure or a null result, since the result is
        // never checked.
        posController?.onFirmwareUpdateComplete()
        launch {
            val activity = Application.instance.awaitCurrentActivity() as FragmentActivity
            withMain {
                ReaderUpdateDialog.dismissDialog(activity.supportFragmentManager)
            }
        }
    }

    override fun onReturnRemoteKeyInjectionResult(
        result: BBDeviceOTAController.OTAResult?,
        message: String?
    ) {
    }

    override fun onReturnSetTargetVersionResult(result: BBDeviceOTAController.OTAResult?, message: String?) {
        Logger.log("READER", "Set Target Result: $result $message")
        launch {
            val activity = Application.instance.awaitCurrentActivity() as FragmentActivity
            withMain {
                // A null result or any value other than SUCCESS falls through to the error dialog.
                if (result == BBDeviceOTAController.OTAResult.SUCCESS) {
                    // The same otaParams are passed here, so the version requested in
                    // startFirmwareUpdate is the one installed.
                    otaController?.startRemoteFirmwareUpdate(otaParams)
                    ReaderUpdateDialog.showWithDefaultSize(activity.supportFragmentManager)
                } else {
                    OkDialog.showMessageText(activity,
                        "Set Target Error: $result $message",
                        false)
                }
            }
        }
    }

    override fun onReturnTargetVersionListResult(
        result: BBDeviceOTAController.OTAResult?,
        table: MutableList<*>?,
        message: String?
    ) {
    }

    override fun onReturnTargetVersionResult(
        result: BBDeviceOTAController.OTAResult?,
        table: Hashtable<*, *>?
    ) {
    }
}
