/*
 * Copies the device's system log into a local file in two asynchronous steps. start saves the
 * controller's current listener, installs a DeviceListener and sends the archive command. When the
 * device reports the archive complete, DeviceListener builds a timestamped local file and hands a
 * device-name-to-local-file map to a MiuraFileReader, whose callbacks arrive on
 * mFileReaderListener. Every completion or error path first restores the saved listener, then
 * notifies the caller, then clears the per-run fields through finish; those fields hold the state
 * of one run only.
 */
package com.midavo.mobile.miura.helper

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.SystemLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Perform a MPI Log File Extraction in 2 steps.
 * <br></br>
 * A System Log Archive command creates a "mpi.log" file on the device file system.<br></br>
 * Once the archive is complete, the "mpi.log" file is read from the device (Select File & Read
 * Binary) into a local file in the error log directory.
 */
class MiuraLogExtractor {

    /**
     * Caller's callback for the current run; finish clears it after each outcome.
     */
    private var mLogExtractorListener: MiuraLogExtractorListener? = null
    /**
     * Controller listener that was in place before start; restoreListener puts it back before the
     * caller is notified.
     */
    private var mPreviousListener: IMiuraListener? = null
    /**
     * Holds the name given to start until onSystemLogComplete replaces it with the full
     * timestamped file name.
     */
    private var mFileName: String? = null

    /**
     * Local destination of the copied log, set in onSystemLogComplete and handed to onLogExtracted
     * on success.
     */
    private var mSystemLog: File? = null

    fun log(msg: String) {
        MiuraController.getInstance().logger.d(TAG, msg)
    }

    /**
     * Returns as soon as the command is sent; the result arrives later through the callbacks. The
     * previous listener is captured before it is replaced, otherwise it could not be restored.
     */
    fun start(fileName: String?, listener: MiuraLogExtractorListener?) {
        log("start()")
        mFileName = fileName
        mLogExtractorListener = listener
        mPreviousListener = MiuraController.getInstance().listener

        // Installed before the command is sent so the archive result is delivered to
        // DeviceListener.
        MiuraController.getInstance().listener = DeviceListener()
        MiuraController.getInstance().sendCommand(SystemLog(SystemLog.LogCommand.ARCHIVE_MPI_LOG))
    }

    // Step 2 of 2 (Select File & Read Binary)
    private val mFileReaderListener: MiuraFileReader.MiuraFileReaderListener = object : MiuraFileReader.MiuraFileReaderListener {
        override fun onFileReaderError(e: SelectFile.SelectFileError?, file: File?) {
            log("onFileReaderError(). Error retrieving log on Step 2 of 2 (Select File & Read Binary).")

            // The listener is restored before the caller is notified, so the caller's code runs
            // with the original controller listener back in place.
            restoreListener()

            if (mLogExtractorListener != null) {
                mLogExtractorListener!!.onLogExtractionError()
            }

            finish()
        }

        override fun onFileReaderError(e: ReadBinary.ReadBinaryError?, file: File?) {
            log("onFileReaderError(). Error retrieving log on Step 2 of 2 (Select File & Read Binary).")

            restoreListener()

            if (mLogExtractorListener != null) {
                mLogExtractorListener!!.onLogExtractionError()
            }

            finish()
        }

        override fun onFileReaderComplete() {
            log("onFileReaderComplete()")

            restoreListener()

            if (mLogExtractorListener != null) {
                // mSystemLog is non-null here because onSystemLogComplete sets it before readFiles
                // is called.
                mLogExtractorListener!!.onLogExtracted(mSystemLog!!)
            }

            finish()
        }
    }

    /**
     * Clears only per-run results; mPreviousListener is cleared separately by restoreListener.
     */
    private fun finish() {
        mSystemLog = null
        mLogExtractorListener = null
    }

    private fun restoreListener() {
        MiuraController.getInstance().listener = mPreviousListener
        mPreviousListener = null
    }

    // Step 1 of 2 (System Log Archive Command)
    private inner class DeviceListener : MiuraListener() {
        override fun onSystemLogComplete() {
            log("onSystemLogComplete()")

            val errorLogDirectory = MiuraController.getInstance().errorLogDirectory
            // Produces "<timestamp>-pos1.txt" for a fileName of "pos1". The timestamp pattern
            // yields spaces and colons in the name, and a null fileName becomes the text "null".
            mFileName = timeStamp.format(Date()) + "-" + mFileName + ".txt"
            mSystemLog = File(errorLogDirectory, mFileName!!)

            val fileReader = MiuraFileReader()

            // Keys are file names on the device and values are local destinations; only the
            // archived log is requested.
            val fileMap = HashMap<String, File>()
            fileMap[SYSTEM_LOG_FILENAME] = mSystemLog!!

            fileReader.readFiles(fileMap, mFileReaderListener)
        }

        /**
         * Step 1 failed, so no file reader is created and the run ends here.
         */
        override fun onSystemLogError(error: SystemLog.SystemLogError, file: File?) {
            log("onSystemLogError(). Error retrieving log on Step 1 of 2.")

            restoreListener()

            if (mLogExtractorListener != null) {

                mLogExtractorListener!!.onLogExtractionError()
            }

            finish()
        }
    }

    interface MiuraLogExtractorListener {
        fun onLogExtracted(logFile: File)
        fun onLogExtractionError()
    }

    companion object {
        /**
         * Month-day-year, 12-hour time with AM/PM and zone offset; Locale.US fixes the AM/PM text.
         */
        private val timeStamp = SimpleDateFormat("MM-dd-yyyy h:mm:ss a ZZZZ", Locale.US)
        /**
         * Device-side file that the archive command creates and the reader then selects.
         */
        private const val SYSTEM_LOG_FILENAME = "mpi.log"
        private const val TAG = "MiuraSystemLogExtractor"
    }
}
