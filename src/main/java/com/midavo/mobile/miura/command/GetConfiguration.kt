/*
 * Requests the device configuration with P1 and P2 at zero, and this class sets no command data.
 * The reply is parsed by ResponseUtil.getConfigInfo and passed to the listener. Errors are
 * reported as UNKNOWN after an attempt to extract a device log; the log is passed along, or null
 * if extraction fails.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

class GetConfiguration : MiuraCommand(CLA, INS, 0, 0) {

    companion object {
        const val CLA : Int = 0xD0
        const val INS : Int = 0x01
    }

    /**
     * UNKNOWN is the only value and it requests a log, so handleError always takes the extraction
     * path.
     */
    enum class GetConfigurationError constructor(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode;
        }
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        val error = GetConfigurationError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start("GetConfigurationError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onGetConfigurationError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onGetConfigurationError(error, null)
                }
            })
        } else {
            listener.onGetConfigurationError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        // If getConfigInfo returns null, the listener gets no callback for this response.
        val configInfo = ResponseUtil.getConfigInfo(messageBody)
        configInfo?.let {
            listener.onGetConfigurationComplete(configInfo)
        }
    }
}
