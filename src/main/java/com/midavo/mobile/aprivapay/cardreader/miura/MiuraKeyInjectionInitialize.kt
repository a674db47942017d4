/*
 * Sends a P2peInitialize command to the Miura reader and, when the reader reports success, reads
 * four named files from it into a fresh cache subdirectory and returns their paths to the caller.
 * initializeDevice2 swaps the controller's listener for a DeviceListener so the command's reply
 * lands here, and MiuraFileReader then reports through fileReaderListener. On each outcome the
 * saved controller listener is put back before the caller is told, so the caller can still replace
 * it in its own callback. previousListener and listener are single slots, so one run should end
 * before the next begins.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.P2peInitialize
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.helper.MiuraFileReader
import java.io.File
import java.util.Date
import java.util.HashMap

internal class MiuraKeyInjectionInitialize {

    internal interface MiuraKeyInjectionInitializeListener {
        fun onP2peInitializeComplete(p2peInitializationFiles: List<File>)
        fun onP2p2InitializeError(error: P2peInitialize.P2peInitializeError?, file: File?)
        fun onP2p2InitializeError(error: ReadBinary.ReadBinaryError?, file: File?)
        fun onP2p2InitializeError(error: SelectFile.SelectFileError?, file: File?)
    }

    private var listener: MiuraKeyInjectionInitializeListener? = null

    companion object

    /**
     * Controller listener that was active when initializeDevice2 ran; it is put back on completion
     * and on each error.
     */
    private var previousListener: IMiuraListener? = null
    /**
     * Entries are cleared at the start of each run, so reusing one instance reports only the
     * files from the latest run.
     */
    private val p2peInitializationFiles = mutableListOf<File>()

    /**
     * Receives the results of reading the initialization files from the reader.
     */
    private val fileReaderListener = object : MiuraFileReader.MiuraFileReaderListener {
        override fun onFileReaderError(error: SelectFile.SelectFileError?, file: File?) {
            log("onFileReaderError(). Error on Step 2 of 2.")
            // Each error path restores that listener, forwards the error with the failing file,
            // then drops both references.
            MiuraController.instance.listener = previousListener
            listener?.onP2p2InitializeError(error, file)
            listener = null
            previousListener = null
        }

        override fun onFileReaderError(error: ReadBinary.ReadBinaryError?, file: File?) {
            log("onFileReaderError(). Error on Step 2 of 2.")
            MiuraController.instance.listener = previousListener
            listener?.onP2p2InitializeError(error, file)
            listener = null
            previousListener = null
        }

        override fun onFileReaderComplete() {
            MiuraController.instance.listener = previousListener
            // A copy is handed out, so clearing the list on a later run leaves the caller's list
            // unchanged.
            listener?.onP2peInitializeComplete(p2peInitializationFiles.toList())
        }
    }

    private inner class DeviceListener : MiuraListener() {

        override fun onP2peInitializeComplete() {
            val nowDate = Date()
            // Each run writes into its own cache folder, named by the current time in
            // milliseconds. MiuraController.context must be set first, as MiuraManager's init
            // does, or the !! throws.
            val tempDir = File(MiuraController.context!!.cacheDir, "${nowDate.time}")
            tempDir.mkdirs()
            // The list keeps the four files in the order added, for the caller. This map, keyed by
            // file name, gives MiuraFileReader each name with its target File. A HashMap keeps no
            // order.
            val files = HashMap<String, File>()
            val fileName = "suggested-iksn.txt"
            val file = File(tempDir, fileName)
            p2peInitializationFiles.add(file)
            files[fileName] = file

            val productionSignerFileName = "prod-sign.crt"
            val productionSignerFile = File(tempDir, productionSignerFileName)
            p2peInitializationFiles.add(productionSignerFile)
            files[productionSignerFileName] = productionSignerFile

            val productionEndpointFileName = "terminal.crt"
            val productionEndpointFile = File(tempDir, productionEndpointFileName)
            p2peInitializationFiles.add(productionEndpointFile)
            files[productionEndpointFileName] = productionEndpointFile

            val temporaryFileName = "temp-keyload.crt"
            val temporaryFile = File(tempDir, temporaryFileName)
            p2peInitializationFiles.add(temporaryFile)
            files[temporaryFileName] = temporaryFile

            MiuraFileReader().readFiles(files, fileReaderListener)
        }

        override fun onP2peInitializeError(error: P2peInitialize.P2peInitializeError?, fileName: File?) {
            log("onP2peInitializeError(). Error on Step 1 of 2.")
            MiuraController.instance.listener = previousListener
            listener?.onP2p2InitializeError(error, fileName)
            listener = null
            previousListener = null
        }
    }

    fun initializeDevice2(listener: MiuraKeyInjectionInitializeListener) {
        log("initializeDevice()")
        previousListener = MiuraController.instance.listener
        // The DeviceListener must be in place before the command is sent, or the reply would reach
        // the previous listener.
        MiuraController.instance.listener = DeviceListener()
        this.listener = listener
        p2peInitializationFiles.clear()
        val command = P2peInitialize()
        MiuraController.instance.sendCommand(command)
    }

    private fun log(message: String) {
        MiuraController.instance.logger.d("Miura", "MiuraKeyInjectionInitialize: $message")
    }
}
