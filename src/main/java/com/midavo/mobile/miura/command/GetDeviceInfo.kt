/*
 * Requests device information with class 208, instruction 2 and zero P1 and P2.
 * ResponseUtil.getConfigInfo turns the reply into a string map, which is handed to the listener.
 * Errors always map to UNKNOWN and trigger log extraction before the error callback.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

class GetDeviceInfo : MiuraCommand(CLA, 2, 0, 0) {

    companion object {
        const val CLA = 208
        const val INS = 2
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        // Neither errorCode nor messageBody is consulted, so the result is always UNKNOWN.
        val error = GetDeviceInfoError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start("GetDeviceInfoError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onGetDeviceInfoError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onGetDeviceInfoError(error, null)
                }
            })
        } else {
            listener.onGetDeviceInfoError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        // When getConfigInfo returns null, neither the complete callback nor the error callback
        // fires for this reply.
        val deviceInfo: Map<String, String>? = ResponseUtil.getConfigInfo(messageBody)
        if (deviceInfo != null) {
            listener.onGetDeviceInfoComplete(deviceInfo)
        }
    }

    enum class GetDeviceInfoError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun generateLogFile(): Boolean {
            return this.mGenerateLogFile
        }

        override fun getCode(): Int {
            return this.mCode
        }
    }
}
