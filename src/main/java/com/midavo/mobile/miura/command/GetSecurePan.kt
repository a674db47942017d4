/*
 * Builds the device command that asks the unit to get a secure PAN, then turns the unit's reply
 * into listener callbacks. The constructor sets P1 to 0 and P2 from the masking flag. It packs the
 * year, month and day into a DFA206 tag, wraps that in an E0 tag, and stores the decoded bytes as
 * the command data that MiuraCommand frames. Error codes map to GetSecurePanError; only UNKNOWN
 * extracts a device log before the listener is told.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import java.io.File

/**
 * A command to Get Secure PAN
 *
 * CLA: D2
 * INS: 5A
 */
class GetSecurePan(
    isMasked: Boolean,
    yearToDisplay: Int,
    monthToDisplay: Int,
    daysToDisplay: Int) :
    MiuraCommand(CLA, INS) {

    companion object {
        const val CLA = 0xD2
        const val INS = 0x5A
    }

    /**
     * P2 carries the masking choice: 1 when masked, 0 otherwise.
     */
    init {
        setP1(0)
        setP2(if (isMasked) 1 else 0)

        // Each date part goes through intToHexString with width 2, and the parts are joined in
        // year, month, day order.
        val year = HexUtil.intToHexString(yearToDisplay, 2)
        val month = HexUtil.intToHexString(monthToDisplay, 2)
        val day = HexUtil.intToHexString(daysToDisplay, 2)

        val yDate = TlvMap()
        yDate.put(TlvTag.MIURA_DFA206, "$year$month$day")

        // The inner map's string becomes the E0 value, so DFA206 sits nested inside E0. The outer
        // string is then decoded into the byte list.
        val data = yDate.toString()

        val commandData = TlvMap()
        commandData.put(TlvTag.MIURA_E0, data)

        setCommandData(HexUtil.decodeHexString(commandData.toString()))
    }

    /**
     * An enumeration of the possible errors that can occur for Get Secure PAN
     */
    enum class GetSecurePanError(
        private val mCode: Int,
        private val mGenerateLogFile: Boolean) : MiuraCommandError {

        /**
         * Only UNKNOWN asks for a log file, so any unrecognised code also triggers log extraction.
         */
        CANCELLED(0x9F41, false),
        SRED_NOT_READY(0x9FE0, false),
        UNKNOWN(0x00, true);

        override fun getCode(): Int {
            return this.mCode
        }

        override fun generateLogFile(): Boolean {
            return this.mGenerateLogFile
        }

        companion object {

            private val sValues = GetSecurePanError.values().toList()

            /**
             * Parses the text as hex: "9F41" gives 0x9F41, which is CANCELLED. Text that is not
             * hex throws, and the exception is swallowed, so the result is UNKNOWN.
             */
            fun fromValue(value: String): GetSecurePanError {
                var error = GetSecurePanError.UNKNOWN

                try {
                    error = GetSecurePanError.fromValue(value.toInt(16))
                }
                catch (e: Exception) { }

                return error
            }

            /**
             * Scans linearly and returns the first entry with that code. A code with no match
             * falls back to UNKNOWN.
             */
            fun fromValue(code: Int): GetSecurePanError {
                var error = GetSecurePanError.UNKNOWN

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
     * The listener gets the error once, with the log file if extraction succeeds or null if it
     * fails or is not wanted. messageBody is not read.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error = GetSecurePanError.fromValue(code)

        if (error.generateLogFile()) {
            MiuraLogExtractor().start("GetSecurePanError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onGetSecurePanError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onGetSecurePanError(error, null)
                }
            })
        }
        else {
            listener.onGetSecurePanError(error, null)
        }
    }

    /**
     * Any reply body counts as success and is not parsed.
     */
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onGetSecurePanComplete()
    }
}
