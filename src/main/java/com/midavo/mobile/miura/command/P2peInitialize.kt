/*
 * Turns the reply to the P2PE initialise command into listener callbacks: a success reply calls
 * onP2peInitializeComplete, and an error code is mapped to a P2peInitializeError. Errors flagged
 * for logging first start a MiuraLogExtractor and report once extraction succeeds or fails,
 * passing the log file or null. Other errors report straight away with null.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File
import java.util.Collections

/**
 * P2PE initialise command: loads the RSA keys and prepares the file system.
 */
class P2peInitialize : MiuraCommand(CLA, INS, 0, 0) {

    companion object {

        const val CLA = 0xEE
        const val INS = 0xE1

    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        // An error code matching no entry, for example 0x9FEF, yields UNKNOWN, which is one of the
        // two entries that request a log file.
        val error = P2peInitializeError.fromValue(errorCode)
        if (error.generateLogFile()) {
            MiuraLogExtractor().start(P2peInitializeError::class.java.simpleName, object: MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onP2peInitializeError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onP2peInitializeError(error, null)
                }
            })
        } else {
            listener.onP2peInitializeError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onP2peInitializeComplete()
    }


    /**
     * Each entry pairs a status code with whether its error should trigger log extraction; only
     * INTERNAL_ERROR and UNKNOWN do.
     */
    enum class P2peInitializeError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        FILE_MISSING(0x9FE0, false),
        FAIL_GENERATE_RSA(0x9FE1, false),
        FAIL_LOAD_RSA(0x9FE2, false),
        FAIL_CREATE_RSA(0x9FE3, false),
        FAIL_PREPARE_FILES(0x9FE4, false),
        INTERNAL_ERROR(0x9FE5, true),
        UNKNOWN(0x0, true);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode
        }

        companion object {

            private val sValues = Collections.unmodifiableList(values().toList())

            /**
             * Reads the text as hexadecimal, so "9FE2" gives FAIL_LOAD_RSA; text that fails to
             * parse gives UNKNOWN.
             */
            fun fromValue(value: String): P2peInitializeError {
                var error = UNKNOWN
                try {
                    error = fromValue(Integer.parseInt(value, 16))
                } catch (e: Exception) {
                    // If we fail to parse the value assume it is an unknown error
                }

                return error
            }

            /**
             * Searches the cached values in declaration order; a code of 0 also lands on UNKNOWN
             * because that is its own code.
             */
            fun fromValue(code: Int): P2peInitializeError {
                var error = UNKNOWN
                for (e in sValues) {
                    if (e.getCode() == code) {
                        error = e
                        break
                    }
                }

                return error
            }
        }
    }
}
