/*
 * Connects to the preferred Bluetooth reader. When the reader reports it has powered on, it runs
 * MiuraKeyInjectionInitialize, with toasts that announce clearing keys. sListener stays the
 * controller listener until that run swaps it out. Every outcome of the run clears the listener,
 * disconnects and shows a result toast, so one startWipe leads to one run.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import android.content.Context
import android.widget.Toast
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.P2peInitialize
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.unsolicited.DeviceStatusInfo
import java.io.File

object MiuraKeyWipe {
    private val sListener = object : MiuraListener() {
        override fun onUnsolicitedDeviceStatusChange(deviceStatusInfo: DeviceStatusInfo?) {
            // Any other status is ignored; a null status info throws because of the !!.
            if (deviceStatusInfo!!.status == DeviceStatusInfo.DeviceStatus.DEVICE_POWERED_ON) {
                val miuraKeyInjectionInitialize = MiuraKeyInjectionInitialize()
                Util.showToast("Clearing Keys...", Toast.LENGTH_LONG)

                miuraKeyInjectionInitialize.initializeDevice2(object : MiuraKeyInjectionInitialize.MiuraKeyInjectionInitializeListener {
                    override fun onP2peInitializeComplete(p2peInitializationFiles: List<File>) {
                        // MiuraKeyInjectionInitialize puts sListener back as the listener just
                        // before calling back. Setting null here overrides that, so a later
                        // power-on notice cannot start another run.
                        MiuraController.instance.listener = null
                        MiuraController.instance.disconnect()
                        Util.showToast("Keys Cleared!", Toast.LENGTH_SHORT)
                    }

                    override fun onP2p2InitializeError(error: P2peInitialize.P2peInitializeError?, file: File?) {
                        MiuraController.instance.listener = null
                        MiuraController.instance.disconnect()

                        Util.showToast("Failed", Toast.LENGTH_SHORT)
                    }

                    override fun onP2p2InitializeError(error: SelectFile.SelectFileError?, file: File?) {
                        MiuraController.instance.listener = null
                        MiuraController.instance.disconnect()

                        Util.showToast("Failed", Toast.LENGTH_SHORT)
                    }

                    override fun onP2p2InitializeError(error: ReadBinary.ReadBinaryError?, file: File?) {
                        MiuraController.instance.listener = null
                        MiuraController.instance.disconnect()

                        Util.showToast("Failed", Toast.LENGTH_SHORT)
                    }

                })
            }
        }
    }

    fun startWipe(context: Context) {
        // set the miura controller listener
        MiuraController.instance.listener = sListener

        // Connect to the Miura device: a link already held is dropped first, since only a new connection brings the power-on notice
        MiuraController.instance.disconnect()
        // No connection listener is passed, unlike MiuraManager.start, so progress comes only
        // through sListener's power-on notice.
        MiuraController.instance.connect(null, GlobalSettings.getInstance().getPreferredReaderBluetoothMacAddress())
    }
}
