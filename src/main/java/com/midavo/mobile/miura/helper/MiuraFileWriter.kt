package com.midavo.mobile.miura.helper

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.StreamBinary
import java.io.File

/**
 * Helper class for the purpose of writing files to the Miura device.
 *
 *
 * This class performs a two-step process for each file.
 *
 * Step 1) Perform the SelectFile command that indicates which file to use on the device.
 *
 * Step 2) Perform the StreamBinary command that opens a stream to which the file can be sent.
 */
open class MiuraFileWriter {

  /**
   * References a listener to inform of the calling context when all files have been written.
   */
  private var mMiuraFileWriterListener: MiuraFileWriterListener? = null

  /**
   * References a listener which existed prior to this one, and will be reinstated once this is done.
   */
  private var mPreviousListener: IMiuraListener? = null

  /**
   * A list of the local file system files to write to the device.
   */
  private lateinit var mFilesToWrite: Iterator<File>

  /**
   * The current file being processed.
   */
  private lateinit var mCurrentFile: File
  /**
   * When set, completion is reported after the ResetDevice reply instead of straight after the
   * last file.
   */
  private var mResetOnComplete: Boolean = false

  companion object {
    private const val LOG_TAG = "Miura"

    /**
     * Used to specify a prefix to all log messages so they can quickly be found in logcat.
     */
    private const val LOG_PREFIX = "MiuraFileWriter: "
  }

  /**
   * Convenience method to make log statements more terse.
   */
  private fun log(message: String) {
    MiuraController.getInstance().logger.d(LOG_TAG, "$LOG_PREFIX$message")
  }

  /**
   * Receives the SelectFile, StreamBinary and ResetDevice events that occur while files are
   * being written.
   */
  private inner class DeviceListener : MiuraListener() {
    override fun onSelectFileComplete(result: Int) {
      log("onSelectFileComplete()")
      // The stream length comes from the local file's size in bytes at this moment, taken as an
      // Int.
      val streamBinary: StreamBinary = StreamBinary(null, mCurrentFile.length().toInt(), null, true)
      MiuraController.getInstance().apply {
        // The StreamBinary command is sent before the file bytes, because it opens the stream that
        // the bytes go into.
        sendCommand(streamBinary)
        streamFileToDevice(mCurrentFile)
      }
    }

    override fun onSelectFileError(error: SelectFile.SelectFileError, file: File?) {
      log("onSelectFileError(). Error on Step 1 of 2 with ${mCurrentFile.name} file.")
      // On error the previous listener is restored and this writer's listeners are cleared, so no
      // later callback reaches the caller.
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileWriterListener!!.onFileWriterError(error, file)
      mMiuraFileWriterListener = null
      mPreviousListener = null
    }

    override fun onStreamBinaryComplete(response: String?) {
      log("onStreamBinaryComplete()")
      // The device has accepted the whole stream, so the next file is selected.
      writeNextFile()
    }

    override fun onStreamBinaryError(error: StreamBinary.StreamBinaryError, file: File?) {
      log("onStreamBinaryError(). Error on Step 2 of 2 with ${mCurrentFile.name} file.")
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileWriterListener!!.onFileWriterError(error, file)
      mMiuraFileWriterListener = null
      mPreviousListener = null
    }

    override fun onResetDeviceComplete(versionInformation: Map<String, String>) {
      log("onResetDeviceComplete()")
      // The hard reset is the final step; completion is reported only once the device answers it.
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileWriterListener!!.onFileWriterComplete()
    }

    override fun onResetDeviceError(error: ResetDevice.ResetDeviceError, file: File?) {
      log("onResetDeviceError()")
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileWriterListener!!.onFileWriterError(error, file)
      mMiuraFileWriterListener = null
      mPreviousListener = null
    }
  }

  /**
   * Extracts the next file to write, and sends SelectFile command to the device. If there are no
   * more files, it either hard resets the device or restores the previous listener and reports
   * completion.
   */
  private fun writeNextFile() {
    log("writeNextFile()")
    // Files are written one at a time in list order, each through SelectFile and then
    // StreamBinary.
    if (mFilesToWrite.hasNext()) {
      mCurrentFile = mFilesToWrite.next()
      // TRUNCATE replaces any existing device file, and the device file takes only the local
      // file's name, not its path.
      val selectFile: SelectFile = SelectFile(SelectFile.SelectFileMode.TRUNCATE, mCurrentFile.name)
      MiuraController.getInstance().sendCommand(selectFile)
    } else if (mResetOnComplete) {
      // The listener stays active so the ResetDevice reply reaches this writer.
      MiuraController.getInstance().sendCommand(ResetDevice(ResetDevice.ResetType.HARD_RESET))
    } else {
      // Restore the original listener.
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileWriterListener!!.onFileWriterComplete()
    }
  }

  /**
   * Writes files from the user device to the Miura device, sending a stream of bytes
   * for each file.
   *
   * @param files Local file system files to write from the user's phone to the Miura
   * @param miuraFileWriterListener Listener called back when all files are written or an error occurs.
   * @param resetOnComplete if true, perform a hard reset after copying all files to the device
   */
  fun writeFiles(files: List<File>?, miuraFileWriterListener:MiuraFileWriterListener?, resetOnComplete: Boolean) {
    log("writeFiles()")
    // A null list is rejected; an empty list finishes at once, or with only a reset if one was
    // requested.
    if (files == null) {
      throw IllegalArgumentException("Files can not be null")
    }
    files.forEach{file -> log("-> ${file.absolutePath}")}
    mResetOnComplete = resetOnComplete
    mFilesToWrite = files.iterator()
    // Store the existing listener and set mine to be active.
    mPreviousListener = MiuraController.getInstance().getListener()
    // From here on, SelectFile, StreamBinary and ResetDevice replies go to this writer until it
    // finishes or fails.
    MiuraController.getInstance().setListener(DeviceListener())
    mMiuraFileWriterListener = miuraFileWriterListener
    writeNextFile()
  }

  /**
   * User of the MiuraFileWriter class implements this to be notified when writing files
   * completes.
   */
  interface MiuraFileWriterListener {
    fun onFileWriterComplete()

    fun onFileWriterError(error: SelectFile.SelectFileError?, file: File?)

    fun onFileWriterError(error: StreamBinary.StreamBinaryError?, file: File?)

    fun onFileWriterError(error: ResetDevice.ResetDeviceError?, file: File?)
  }
}
