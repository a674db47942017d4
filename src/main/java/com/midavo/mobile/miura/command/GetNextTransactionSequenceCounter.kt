/*
 * Requests the device's next transaction sequence counter and reports the outcome to the listener.
 * A successful reply is reported through onGetNextTransactionSequenceCounterComplete without
 * reading the message body. Every failure is reported as UNKNOWN whatever the device code, and
 * because UNKNOWN asks for a log file, a device log is extracted first and attached when
 * extraction succeeds.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

/**
 * Command that fetches the next transaction sequence counter from the Miura device.
 */
class GetNextTransactionSequenceCounter : MiuraCommand(CLA, INS, 0, 0) {

    override fun handleError(messageBody: String, error: Int, listener: IMiuraListener) {
        // The device error code is not inspected; the single enum entry is always used.
        val value = GetNextTransactionSequenceCounterError.UNKNOWN
        if (value.generateLogFile()) {
            MiuraLogExtractor().start("GetNextTransactionSequenceCounterError", object : MiuraLogExtractor.MiuraLogExtractorListener {

                override fun onLogExtracted(logFile: File) {
                    listener.onGetNextTransactionSequenceCounterError(value, logFile)
                }

                override fun onLogExtractionError() {
                    // Extraction failure still reports the error, with a null file.
                    listener.onGetNextTransactionSequenceCounterError(value, null)
                }
            })
        } else {
            listener.onGetNextTransactionSequenceCounterError(value, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        // No value is parsed from messageBody; the listener only learns that the command
        // completed.
        listener.onGetNextTransactionSequenceCounterComplete()
    }

    enum class GetNextTransactionSequenceCounterError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0x0000, true);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    companion object {
        const val CLA = 0xDE
        const val INS = 0x02
    }
}
