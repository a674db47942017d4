/*
 * Runs a key injection stage: it sends a P2peInitialize command to the terminal, then reads four
 * files back from it into a fresh cache directory and hands the list of those files to the caller.
 * p2peInitialize saves the MiuraController's current listener and installs a DeviceListener. On
 * success, that listener builds the target files and starts a MiuraFileReader, whose callbacks
 * restore the saved listener and report the result or error. mPreviousListener,
 * mMiuraKeyInjectionListener and mP2peInitializationFiles are shared between these steps, so
 * p2peInitialize must run first.
 */
package com.midavo.mobile.miura

import com.midavo.mobile.miura.command.P2peInitialize
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.helper.MiuraFileReader
import java.io.File
import java.util.Date

class MiuraKeyInjectionInitialize {
    companion object {
        private const val LOG_PREFIX = "MiuraKeyInjectionInitialize: "
        private const val LOG_TAG = "Miura"

        /**
         * Each of these four names becomes one file in the save directory and one entry in the
         * reported list.
         */
        private const val INIT_SUGGESTED_IKSN_FILENAME = "suggested-iksn.txt"
        private const val INIT_PRODUCT_SIGNING_CERTIFICATE_FILENAME = "prod-sign.crt"
        private const val INIT_PED_PUBLIC_CERTIFICATE_FILENAME = "terminal.crt"
        private const val INIT_KEY_LOADING_CERTIFICATE_FILENAME = "temp-keyload.crt"
    }
    private var mPreviousListener: IMiuraListener? = null
    private var mMiuraKeyInjectionListener: MiuraKeyInjectionInitializeListener? = null
    /**
     * Files are appended here; each initialize call starts a new list, so only the current run's
     * files are reported.
     */
    private var mP2peInitializationFiles: MutableList<File> = ArrayList()

    /**
     * This is the caller's callback. The error overloads carry the failing step's error and file,
     * and onP2peInitializeComplete receives the files in the order they were added: suggested
     * IKSN, product signing, PED public and key loading certificate.
     */
    interface MiuraKeyInjectionInitializeListener {
        fun onP2p2InitializeError(e: SelectFile.SelectFileError?, file: File?)

        fun onP2p2InitializeError(e: ReadBinary.ReadBinaryError?, file: File?)

        fun onP2p2InitializeError(e: P2peInitialize.P2peInitializeError?, file: File?)

        fun onP2peInitializeComplete(files: List<File>)
    }

    private val mFileReaderListener: MiuraFileReader.MiuraFileReaderListener =
        object : MiuraFileReader.MiuraFileReaderListener {
            override fun onFileReaderComplete() {
                MiuraController.getInstance().setListener(mPreviousListener)
                // The caller receives the mP2peInitializationFiles list object itself, not a copy.
                mMiuraKeyInjectionListener!!.onP2peInitializeComplete(mP2peInitializationFiles)
            }

            override fun onFileReaderError(e: SelectFile.SelectFileError?, file: File?) {
                log("onFileReaderError(). Error on Step 2 of 2.")
                MiuraController.getInstance().setListener(mPreviousListener)
                mMiuraKeyInjectionListener!!.onP2p2InitializeError(e, file)
                mMiuraKeyInjectionListener = null
                mPreviousListener = null
            }

            override fun onFileReaderError(e: ReadBinary.ReadBinaryError?, file: File?) {
                log("onFileReaderError(). Error on Step 2 of 2.")
                MiuraController.getInstance().setListener(mPreviousListener)
                mMiuraKeyInjectionListener!!.onP2p2InitializeError(e, file)
                mMiuraKeyInjectionListener = null
                mPreviousListener = null
            }
        }

    private fun log(message: String) {
        MiuraController.getInstance().logger.d(LOG_TAG, LOG_PREFIX + message)
    }

    /**
     * Receives the P2peInitialize result from the controller; each p2peInitialize call installs a
     * new instance.
     */
    private inner class DeviceListener : MiuraListener() {
        override fun onP2peInitializeComplete() {
            val date = Date()
            // If context is null, File treats the null parent as absent, so the directory is
            // created relative to the working directory.
            val incomingFilesPath = MiuraController.context?.cacheDir
            val saveDirectory = File(
                incomingFilesPath,
                date.time.toString()
            )
            saveDirectory.mkdirs()

            // Use a map where the key is the filename and the value contains the intended File object
            val initializationMap: MutableMap<String, File> = HashMap()
            val suggestedIksnFile = File(saveDirectory, INIT_SUGGESTED_IKSN_FILENAME)
            // Each File goes into both the list and the map, so the list reported on completion
            // names the same paths the reader was given.
            mP2peInitializationFiles.add(suggestedIksnFile)
            initializationMap[INIT_SUGGESTED_IKSN_FILENAME] = suggestedIksnFile
            val productSigningCertFile =
                File(saveDirectory, INIT_PRODUCT_SIGNING_CERTIFICATE_FILENAME)
            mP2peInitializationFiles.add(productSigningCertFile)
            initializationMap[INIT_PRODUCT_SIGNING_CERTIFICATE_FILENAME] = productSigningCertFile
            val pedPublicCertFile = File(saveDirectory, INIT_PED_PUBLIC_CERTIFICATE_FILENAME)
            mP2peInitializationFiles.add(pedPublicCertFile)
            initializationMap[INIT_PED_PUBLIC_CERTIFICATE_FILENAME] = pedPublicCertFile
            val keyloadingCertFile = File(saveDirectory, INIT_KEY_LOADING_CERTIFICATE_FILENAME)
            mP2peInitializationFiles.add(keyloadingCertFile)
            initializationMap[INIT_KEY_LOADING_CERTIFICATE_FILENAME] = keyloadingCertFile
            // Step 2 starts here. DeviceListener stays installed while the reader runs, and the
            // saved listener is restored only from the reader callbacks.
            MiuraFileReader().readFiles(initializationMap, mFileReaderListener)
        }

        override fun onP2peInitializeError(e: P2peInitialize.P2peInitializeError?, file: File?) {
            log("onP2peInitializeError(). Error on Step 1 of 2.")
            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraKeyInjectionListener!!.onP2p2InitializeError(e, file)
            mMiuraKeyInjectionListener = null
            mPreviousListener = null
        }
    }

    fun p2peInitialize(listener: MiuraKeyInjectionInitializeListener?) {
        log("initializeDevice()")

        // The current listener is read before it is replaced, so the reader and error callbacks
        // can restore it.
        mPreviousListener = MiuraController.getInstance().getListener()
        MiuraController.getInstance().setListener(DeviceListener())
        mMiuraKeyInjectionListener = listener
        mP2peInitializationFiles = ArrayList()

        val initialize = P2peInitialize()
        MiuraController.getInstance().sendCommand(initialize)
    }
}
