/*
 * Runs a key injection stage in two steps: it writes the given files to the terminal with
 * MiuraFileWriter, then sends a P2peImport command and waits for its result. p2peFinalize saves
 * the MiuraController's current listener and installs its own, so the import result arrives here.
 * Every final result, success or error, restores the saved listener, reports to the caller's
 * listener and clears both references. A file write error ends the run before P2peImport is sent.
 */
package com.midavo.mobile.miura

import com.midavo.mobile.miura.command.P2peImport
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.StreamBinary
import com.midavo.mobile.miura.helper.MiuraFileWriter
import java.io.File

class MiuraKeyInjectionFinalize {
    companion object {
        private const val LOG_PREFIX = "MiuraKeyInjectionFinalize: "
        private const val LOG_TAG = "Miura"
    }

    private var mPreviousListener: IMiuraListener? = null
    private var mMiuraKeyInjectionListener: MiuraKeyInjectionFinalizeListener? = null

    /**
     * This is the caller's callback. It has one overload per error type, so the failing step's
     * error and file are passed through unchanged, and onP2peFinalizeComplete fires only after the
     * import succeeds.
     */
    interface MiuraKeyInjectionFinalizeListener {
        fun onP2peFinalizeError(e: SelectFile.SelectFileError?, file: File?)

        fun onP2peFinalizeError(e: StreamBinary.StreamBinaryError?, file: File?)

        fun onP2peFinalizeError(e: ResetDevice.ResetDeviceError?, file: File?)

        fun onP2peFinalizeError(e: P2peImport.P2peImportError?, file: File?)

        fun onP2peFinalizeComplete()
    }

    /**
     * This listener stays installed on the controller for the whole run, but only the import
     * callbacks are overridden here; the file writing step reports through mFileWriterListener
     * instead.
     */
    private val mMiuraListener: MiuraListener = object : MiuraListener() {

        override fun onP2peImportComplete() {
            log("onP2peImportComplete(). Completed step 2 of 2.")
            // The saved listener is put back before the caller is told, so the caller's handler
            // sees the controller in its earlier state.
            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraKeyInjectionListener!!.onP2peFinalizeComplete()
            mMiuraKeyInjectionListener = null
            mPreviousListener = null
        }

        override fun onP2peImportError(e: P2peImport.P2peImportError?, file: File?) {
            log("onP2peImportError(). Error on step 2 of 2.")
            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraKeyInjectionListener!!.onP2peFinalizeError(e, file)
            mMiuraKeyInjectionListener = null
            mPreviousListener = null
        }
    }

    private val mFileWriterListener: MiuraFileWriter.MiuraFileWriterListener =
        object : MiuraFileWriter.MiuraFileWriterListener {
            override fun onFileWriterComplete() {
                log("onFileWriterComplete(). Completed step 1 of 2.")
                // Step 1 does not restore the listener here, because mMiuraListener must stay
                // installed to receive the P2peImport result.
                MiuraController.getInstance().sendCommand(P2peImport())
            }

            override fun onFileWriterError(e: SelectFile.SelectFileError?, file: File?) {
                log("onFileWriterError(). Error on step 1 of 2.")
                MiuraController.getInstance().setListener(mPreviousListener)
                mMiuraKeyInjectionListener!!.onP2peFinalizeError(e, file)
                mMiuraKeyInjectionListener = null
                mPreviousListener = null
            }

            override fun onFileWriterError(e: StreamBinary.StreamBinaryError?, file: File?) {
                log("onFileWriterError(). Error on step 1 of 2.")
                MiuraController.getInstance().setListener(mPreviousListener)
                mMiuraKeyInjectionListener!!.onP2peFinalizeError(e, file)
                mMiuraKeyInjectionListener = null
                mPreviousListener = null
            }

            override fun onFileWriterError(e: ResetDevice.ResetDeviceError?, file: File?) {
                log("onFileWriterError(). Error on step 1 of 2.")
                MiuraController.getInstance().setListener(mPreviousListener)
                mMiuraKeyInjectionListener!!.onP2peFinalizeError(e, file)
                mMiuraKeyInjectionListener = null
                mPreviousListener = null
            }
        }

    private fun log(message: String) {
        MiuraController.getInstance().logger.d(LOG_TAG, LOG_PREFIX + message)
    }


    fun p2peFinalize(
        files: List<File>?,
        listener: MiuraKeyInjectionFinalizeListener?
    ) {
        log("p2peFinalize()")

        // The current listener must be read before setListener replaces it; otherwise the restore
        // at the end would put this class's own listener back.
        mPreviousListener = MiuraController.getInstance().getListener()
        MiuraController.getInstance().setListener(mMiuraListener)
        mMiuraKeyInjectionListener = listener

        MiuraFileWriter().writeFiles(files, mFileWriterListener, false)
    }
}
