/*
 * Completes Miura key injection in two steps: the given files are written to the reader through
 * MiuraFileWriter, and once that succeeds a P2peImport command is sent. startFinalize stores the
 * controller's current listener and installs p2peListener to catch the import result. On
 * completion or on any error, the stored listener is put back, the caller's listener is told the
 * outcome, and both references are cleared.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.P2peImport
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.StreamBinary
import com.midavo.mobile.miura.helper.MiuraFileWriter

import java.io.File

class MiuraKeyInjectionFinalize {

    interface MiuraKeyInjectionFinalizeListener {

        fun onP2peFinalizeComplete()

        fun onP2peFinalizeError(error: P2peImport.P2peImportError?, file: File?)

        fun onP2peFinalizeError(error: SelectFile.SelectFileError?, file: File?)

        fun onP2peFinalizeError(error: StreamBinary.StreamBinaryError?, file: File?)

        fun onP2peFinalizeError(error: ResetDevice.ResetDeviceError?, file: File?)

    }

    /**
     * Caller's callback for the current run; it is nulled after the first result, so later events
     * are not delivered to it.
     */
    private var listener: MiuraKeyInjectionFinalizeListener? = null
    /**
     * Controller listener that was in place before startFinalize; every exit path restores it.
     */
    private var savedListener: IMiuraListener? = null

    /**
     * Installed on the controller from the start of the run; only its import callbacks are
     * overridden, and the rest come from MiuraListener.
     */
    private val p2peListener = object : MiuraListener() {
        override fun onP2peImportComplete() {
            logMessage("onP2peImportComplete(). Completed step 2 of 2.")
            MiuraController.instance.setListener(savedListener)
            listener?.onP2peFinalizeComplete()
            listener = null
            savedListener = null
        }

        override fun onP2peImportError(error: P2peImport.P2peImportError?, file: File?) {
            logMessage("onP2peImportError(). Error on step 2 of 2.")
            MiuraController.instance.setListener(savedListener)
            listener?.onP2peFinalizeError(error, file)
            listener = null
            savedListener = null
        }
    }

    private val fileWriterListener = object : MiuraFileWriter.MiuraFileWriterListener {
        override fun onFileWriterComplete() {
            logMessage("onFileWriterComplete(). Completed step 1 of 2.")
            // Step 2 starts only from the writer's completion callback, and its result arrives on
            // p2peListener.
            MiuraController.instance.sendCommand(P2peImport())
        }

        // Every writer error skips the import step and passes the same error object and file on to
        // the caller.
        override fun onFileWriterError(error: SelectFile.SelectFileError?, file: File?) {
            logMessage("onFileWriterError(). Error on step 1 of 2.")
            MiuraController.instance.setListener(savedListener)
            listener?.onP2peFinalizeError(error, file)
            listener = null
            savedListener = null
        }

        override fun onFileWriterError(error: StreamBinary.StreamBinaryError?, file: File?) {
            logMessage("onFileWriterError(). Error on step 1 of 2.")
            MiuraController.instance.setListener(savedListener)
            listener?.onP2peFinalizeError(error, file)
            listener = null
            savedListener = null
        }

        override fun onFileWriterError(error: ResetDevice.ResetDeviceError?, file: File?) {
            logMessage("onFileWriterError(). Error on step 1 of 2.")
            MiuraController.instance.setListener(savedListener)
            listener?.onP2peFinalizeError(error, file)
            listener = null
            savedListener = null
        }
    }

    companion object

    private fun logMessage(logMessage: String) {
        MiuraController.instance.logger.d("Miura", "MiuraKeyInjectionFinalize: $logMessage")
    }

    fun startFinalize(fileList: List<File>?, listener: MiuraKeyInjectionFinalizeListener?) {
        logMessage("p2peFinalize()")
        // The current listener must be saved before p2peListener replaces it, or it could not be
        // restored.
        savedListener = MiuraController.instance.listener
        MiuraController.instance.setListener(p2peListener)
        this.listener = listener
        val fileWriter = MiuraFileWriter()
        // The caller's listener is stored before writing starts, so errors reported by the writer
        // reach it.
        fileWriter.writeFiles(fileList, fileWriterListener, false)
    }
}
