/*
 * Requests EMV hash values with class 222, instruction 1 and zero P1 and P2, and passes a fixed
 * slice of the reply to the listener. Errors always map to UNKNOWN and trigger log extraction
 * before the error callback.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

class GetEmvHashValues : MiuraCommand(222, 1, 0, 0) {

    companion object {
        const val CLA = 222
        const val INS = 1
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        val error: GetEmvHashValuesError = GetEmvHashValuesError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start("GetEmvHashValuesError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onGetEmvHashValuesError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onGetEmvHashValuesError(error, null)
                }
            })
        } else {
            listener.onGetEmvHashValuesError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        // The result is characters 16 to 23 of the reply, eight characters in all. A body shorter
        // than 24 characters makes substring throw StringIndexOutOfBoundsException.
        val startIndex: Int = 16
        listener.onGetEmvHashValuesComplete(messageBody.substring(16, startIndex + 8))
    }

    /**
     * Each entry pairs a numeric code with whether a failure gathers a device log before the
     * listener is told.
     */
    enum class GetEmvHashValuesError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int {
            return this.mCode
        }

        override fun generateLogFile(): Boolean {
            return this.mGenerateLogFile
        }
    }
}
