/*
 * Sends the USB serial disconnect command and passes the outcome to the listener. On error it
 * reports UNKNOWN, first extracting a device log when that error asks for one.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

/**
 * Command class for disconnecting the USB serial link of the Miura device.
 *
 */
class UsbSerialDisconnect() : MiuraCommand(0xD0, 0xC0, 0, 0) {
  enum class UsbSerialDisconnectError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
    UNKNOWN(0,true);

    override fun getCode(): Int = mCode

    override fun generateLogFile(): Boolean = mGenerateLogFile
  }

  override fun handleResponse(messageBody: String, listener: IMiuraListener) {
    listener.onUsbSerialDisconnectComplete()
  }

  override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
    // Any error code maps to UNKNOWN; errorCode and messageBody are not inspected.
    val error = UsbSerialDisconnectError.UNKNOWN
    if (error.generateLogFile()) {
      // The error is reported from these callbacks, with the log file or null if extraction fails.
      MiuraLogExtractor().start("UsbSerialDisconnectError", object : MiuraLogExtractor.MiuraLogExtractorListener {
        override fun onLogExtracted(logFile: File) {
          listener.onUsbSerialDisconnectError(error, logFile)
        }

        override fun onLogExtractionError() {
          listener.onUsbSerialDisconnectError(error, null)
        }
      })
    } else {
      listener.onUsbSerialDisconnectError(error, null)
    }
  }
}
