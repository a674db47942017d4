/*
 * Sends command D0 FF with both parameters zero. Success calls onAbortComplete, and every error is
 * reported as UNKNOWN together with an extracted log file when one is produced.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

open class Abort : MiuraCommand(0xD0, 0xFF, 0, 0) {
    enum class AbortError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int = mCode

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onAbortComplete()
    }

    /**
     * The code and the body are ignored. UNKNOWN requests a log file, so the listener hears the
     * error from the extractor callback, with the file or with null if extraction fails.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error = AbortError.UNKNOWN

        if (error.generateLogFile()) {
            MiuraLogExtractor().start("AbortError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onAbortError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onAbortError(error, null)
                }
            })
        } else {
            listener.onAbortError(error, null)
        }
    }

    companion object {
        const val CLA = 0xD0
        const val INS = 0xFF
    }
}
