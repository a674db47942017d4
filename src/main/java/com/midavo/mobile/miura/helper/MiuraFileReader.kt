package com.midavo.mobile.miura.helper

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.SelectFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Helper class for the purpose of reading files from the Miura device.
 *
 *
 * This class performs Part 1 + 2 of a two-step process.
 *
 * Step 1) Perform the SelectFile command that reads in the file's length, which
 * must be done before any reading can be performed.
 *
 * Step 2) Perform the ReadBinary commands that read chunks of the file and write it to the local file system.
 *
 */
class MiuraFileReader() {

  companion object {
    private const val LOG_TAG = "Miura"

    /**
     * Used to specify a prefix to all log messages so they can quickly be found in logcat.
     */
    private const val LOG_PREFIX = "MiuraFileReader: "

    /**
     * The maximum number of bytes to request in a read.
     */
    private const val MAX_READ_SIZE = 252
  }

  /**
   * References a listener to inform of the calling context when all files have been read.
   */
  private var mMiuraFileReaderListener: MiuraFileReaderListener? = null

  /**
   * References a listener which existed prior to this one, and will be reinstated once this is done.
   */
  private var mPreviousListener: IMiuraListener? = null

  /**
   * Iterates over the entries, from device file name to local file, of the files being read.
   */
  private  var mFileIterator: Iterator<Map.Entry<String,File>>? = null

  /**
   * The device-name-to-local-file entry now being read; the local file is opened for writing once
   * SelectFile reports its length.
   */
  private var mCurrentFileEntry: Map.Entry<String,File>? = null

  /**
   * Maintains the offset position of the file, where successive bytes can be read.
   */
  private var mCurrentReadOffset = 0

  private var mCurrentFileOutputStream:OutputStream? = null
  /**
   * Maintains the total size of the file being read, so when mCurrentReadOffset equals this value, it knows when
   * it has completed its file.
   */
  private var mTotalSize = 0

  /**
   * Convenience method to make log statements more terse.
   */
  private fun log(message: String) {
    MiuraController.getInstance().logger.d(LOG_TAG, "$LOG_PREFIX$message")
  }

  /**
   * Receives the SelectFile and ReadBinary events that occur while files are being read.
   */
  private inner class DeviceListener : MiuraListener() {
    /**
     * A zero-length file is skipped without creating or truncating its local file.
     */
    override fun onSelectFileComplete(fileLength: Int) {
      if (fileLength == 0) {
        // Nothing can be read from an empty file, so move on to the next one.
        MiuraController.getInstance().logger.e(LOG_TAG, "${LOG_PREFIX}File cannot be read (size is zero)")
        readNextFile()
        return
      }
      // Reset the read position before the first block, because the reader is reused across every
      // file in the map.
      try {
        mCurrentReadOffset = 0
        mTotalSize = fileLength
        // FileOutputStream truncates any existing local file, so each device file replaces its
        // local copy rather than adding to it.
        mCurrentFileOutputStream = BufferedOutputStream(FileOutputStream(mCurrentFileEntry!!.value))
        readNextBlock()
      } catch (e: Exception) {
        MiuraController.getInstance().logger.e(LOG_TAG, "${LOG_PREFIX}File read exception", e)
        readNextFile()
      }
    }

    override fun onSelectFileError(error: SelectFile.SelectFileError, file: File?) {
      log("onSelectFileError(). Error on Step 1 of 2.")
      // The previous listener is restored before the caller is told, so the caller's callback runs
      // with its own listener active again.
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileReaderListener?.onFileReaderError(error, file)
      mMiuraFileReaderListener = null
      mPreviousListener = null
    }



    override fun onReadBinaryComplete(data: ByteArray) {
      var isFileComplete = false
      try {
        mCurrentFileOutputStream!!.write(data, 0, data.size)
        // readNextBlock has already advanced the offset past the block just received, so equal
        // offset and size means this data was the last block.
        isFileComplete = mTotalSize - mCurrentReadOffset == 0
      } catch (e: Exception) {
        MiuraController.getInstance().logger.e(LOG_TAG, "${LOG_PREFIX}File exception during write", e)
      }
      if (isFileComplete) {
        try {
          if (mCurrentFileOutputStream != null ) {
            mCurrentFileOutputStream!!.flush()
            mCurrentFileOutputStream!!.close()
          }
        } catch (e: Exception) {
          MiuraController.getInstance().logger.e(LOG_TAG, "${LOG_PREFIX}File exception during write", e)
        }
        readNextFile()
        return
      }
      // More data remains, so the next block is requested from the advanced offset.
      readNextBlock()
    }

    override fun onReadBinaryError(error: ReadBinary.ReadBinaryError, file: File?) {
      log("onReadBinaryError(). Error on Step 2 of 2.")
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileReaderListener?.onFileReaderError(error, file)
      mMiuraFileReaderListener = null
      mPreviousListener = null
    }

  }

  /**
   * Requests at most MAX_READ_SIZE bytes from the current offset; a 600-byte file is read as 252,
   * 252 and 96.
   */
  private fun readNextBlock() {
    log("readNextBlock()")
    var bytesToRead = mTotalSize - mCurrentReadOffset
    if (bytesToRead > MAX_READ_SIZE) bytesToRead = MAX_READ_SIZE
    val readBinary = ReadBinary(mCurrentReadOffset, bytesToRead)
    MiuraController.getInstance().sendCommand(readBinary)
    // The offset is advanced as soon as the request is sent, not when the data arrives, and
    // onReadBinaryComplete relies on this.
    mCurrentReadOffset += bytesToRead
  }

  /**
   * Extracts the next file to read, and sends a SelectFile command to the
   * device. If there are no more files, it restores the previous listener and reports completion.
   */
  private fun readNextFile() {
    log("readNextFile()")
    // Files are read one at a time in map iteration order; each SelectFile reply leads to the next
    // block or the next file.
    if (mFileIterator!!.hasNext()) {
      mCurrentFileEntry = mFileIterator!!.next()
      val selectFile = SelectFile(SelectFile.SelectFileMode.APPEND,mCurrentFileEntry!!.key)
      MiuraController.getInstance().sendCommand(selectFile)
    } else {
      // Once every file is done, the previous listener is restored before completion is reported.
      MiuraController.getInstance().setListener(mPreviousListener)
      mMiuraFileReaderListener?.onFileReaderComplete()
    }
  }

  /**
   * Reads the files from the Miura device into the local file system, then calls
   * back to the listener.
   *
   * @param fileMap Device file names mapped to the local files they are read into.
   * @param readFileListener Listener called back when all files are read or an error occurs.
   */
  fun readFiles(fileMap:Map<String,File>?, readFileListener: MiuraFileReaderListener?) {
    log("readFiles()")
    // A null map is rejected, but a null listener is accepted.
    if (fileMap == null) {
      throw IllegalArgumentException("Files can not be null")
    }

    fileMap.forEach(action = {
      log("-> ${it.key} : ${it.value.absolutePath}")
    })
    mCurrentFileEntry = null
    // Starting with a fresh iterator lets the same reader be used again for another map.
    mFileIterator = fileMap.iterator()

    // Store the existing listener and set mine to be active.
    mPreviousListener = MiuraController.getInstance().getListener()
    // Every SelectFile and ReadBinary reply now goes to this reader until it finishes or fails.
    MiuraController.getInstance().setListener(DeviceListener())

    mMiuraFileReaderListener = readFileListener
    // An empty map reports completion at once without sending any command.
    readNextFile()
  }

  /**
   * User of the MiuraFileReader class implements this to be notified when reading files
   * completes.
   */
  interface MiuraFileReaderListener {
    fun onFileReaderComplete()
    fun onFileReaderError(error: SelectFile.SelectFileError?, file: File?)
    fun onFileReaderError(error: ReadBinary.ReadBinaryError?, file: File?)
  }
}
