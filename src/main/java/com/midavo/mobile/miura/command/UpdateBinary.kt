/*
 * Sends caller-supplied bytes with caller-supplied P1 and P2 as an update-binary command, then
 * reports completion or failure to an IMiuraListener.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

class UpdateBinary(p1: Int, p2: Int, data: List<Int>) : MiuraCommand(CLA, INS, p1, p2) {

    companion object {
        const val CLA = 0
        const val INS = 0xD6
    }

    enum class UpdateBinaryError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    init {
        // The list becomes the payload as given. No TLV wrapping or length check happens here.
        commandData = data
    }

    /**
     * Every device error maps to UNKNOWN, whose log flag is true. A log extraction therefore
     * always starts first, and the listener then gets the file, or null if extraction fails.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error: UpdateBinaryError = UpdateBinaryError.UNKNOWN
        if (error.generateLogFile()) {
            val logExtractor = MiuraLogExtractor()
            logExtractor.start("UpdateBinaryError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onUpdateBinaryError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onUpdateBinaryError(error, null)
                }
            })
        } else {
            listener.onUpdateBinaryError(error, null)
        }
    }

    /**
     * The reply body is ignored, so any successful response counts as completion.
     */
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onUpdateBinaryComplete()
    }
}
