/*
 * Defines the command that imports P2PE keys on the unit. It sets P1 and P2 to 0 and never sets
 * command data, so MiuraCommand frames a four-byte header with no length or data. Failure codes
 * map to P2peImportError. An internal error or an unmatched code first extracts a device log and
 * then reports to the listener; every other failure reports straight away.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

/**
 * A command to import P2PE keys.
 *
 * CLA: EE
 * INS: E2
 */
class P2peImport : MiuraCommand(CLA, INS, 0x00, 0x00) {

    companion object {
        const val CLA = 0xEE
        const val INS = 0xE2
    }

    /**
     * An enumeration of the possible errors that can occur for P2PE Import
     */
    enum class P2peImportError(
        private val mCode: Int,
        private val mGenerateLogFile: Boolean) : MiuraCommandError {

        /**
         * 0x9FE0 means SRED_NOT_READY for GetSecurePan, but here it means missing HSM files. A
         * code only makes sense alongside the command that returned it.
         */
        HSM_FILES_MISSING(0x9FE0, false),
        FAILED_TO_VALIDATE_HSM_CRT(0x9FE1, false),
        FAILED_TO_LOAD_RSA_KEY(0x9FE2, false),
        FAILED_TO_VALIDATE_TRANSPORT_KEY(0x9FE3, false),
        FAILED_TO_INSTALL_DUKPT_KEY(0x9FE4, false),
        FAILED_TO_INSTALL_THE_DUKPT_INITIAL_KSN(0x9FE5, false),
        INTERNAL_ERROR_CONTACT_MIURA(0x9FE6, true),
        UNKNOWN(0x00, true);

        override fun getCode(): Int {
            return this.mCode
        }

        override fun generateLogFile(): Boolean {
            return this.mGenerateLogFile
        }

        companion object {

            private val sValues = P2peImport.P2peImportError.values().toList()

            /**
             * Hex text such as "9FE3" maps to FAILED_TO_VALIDATE_TRANSPORT_KEY. Text that cannot
             * be parsed gives UNKNOWN.
             */
            fun fromValue(value: String): P2peImport.P2peImportError {
                var error = P2peImport.P2peImportError.UNKNOWN

                try {
                    error = P2peImport.P2peImportError.fromValue(value.toInt(16))
                }
                catch (e: Exception) { }

                return error
            }

            /**
             * Returns the first matching entry; unmatched codes become UNKNOWN.
             */
            fun fromValue(code: Int): P2peImport.P2peImportError {
                var error = P2peImport.P2peImportError.UNKNOWN

                for (value in sValues) {
                    if (value.getCode() == code) {
                        error = value
                        break
                    }
                }

                return error
            }
        }
    }

    /**
     * A null file means either that no log was wanted or that extraction failed.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error = P2peImport.P2peImportError.fromValue(code)

        if (error.generateLogFile()) {
            MiuraLogExtractor().start("P2peImportError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onP2peImportError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onP2peImportError(error, null)
                }
            })
        }
        else {
            listener.onP2peImportError(error, null)
        }
    }

    /**
     * Success is reported without reading messageBody.
     */
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onP2peImportComplete()
    }
}
