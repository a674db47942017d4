/*
 * Reads or sets the reader's clock and tells an IMiuraListener whether the clock has drifted.
 * Given a date, the constructor sends it as 9A and 9F21 inside an E0 container. Without one, no
 * command data is set here. handleResponse rebuilds the reader's time from the E1 reply, compares
 * it with the phone's clock, and reports the time with an update flag. Errors always become
 * SystemClockError.UNKNOWN, after a log extraction attempt.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class SystemClock(date: Date? = null) : MiuraCommand(CLA, INS, 0, 0) {

    companion object {
        const val CLA = 0xD0
        const val INS = 0x10

        /**
         * Five minutes in milliseconds, 300000. A reader clock off by more than this in either
         * direction is flagged for update.
         */
        private const val UPDATE_THRESHOLD = 5 * 60 * 1000
    }

    enum class SystemClockError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    init {
        if (date != null) {
            val tlvData: TlvMap = TlvMap()

            // Current date
            tlvData.put(TlvTag.EMV_9A, DATE_FORMATTER.format(date))
            // Current time
            tlvData.put(TlvTag.EMV_9F21, TIME_FORMATTER.format(date))

            val tlvDataStr: String = tlvData.toString()

            val tlvCommand: TlvMap = TlvMap()
            tlvCommand.put(TlvTag.MIURA_E0, tlvDataStr)

            val tlvCommandStr: String = tlvCommand.toString()

            commandData = HexUtil.decodeHexString(tlvCommandStr)
        }
    }

    /**
     * Every device code maps to UNKNOWN, so a log extraction always precedes the
     * onSystemClockError callback.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error: SystemClockError = SystemClockError.UNKNOWN
        if (error.generateLogFile()) {
            val logExtractor = MiuraLogExtractor()
            logExtractor.start("SystemClockError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onSystemClockError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onSystemClockError(error, null)
                }
            })
        } else {
            listener.onSystemClockError(error, null)
        }
    }

    /**
     * Malformed date or time text throws ParseException out of this method before the listener is
     * called. When E1 is missing, or 9A or 9F21 is null or empty, the listener gets a null clock
     * and false.
     */
    @Throws(ParseException::class)
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val result: TlvMap = TlvUtil.parse(messageBody)

        var clock: Date? = null
        var shouldUpdate: Boolean = false
        if (result.containsTag(TlvTag.MIURA_E1)) {
            val tlvE1 = TlvUtil.parse(result.first(TlvTag.MIURA_E1))
            val dateStr = tlvE1.first(TlvTag.EMV_9A)
            // These separate parses act as format checks. The reported value comes from the
            // combined parse below.
            var date: Date? = null
            if (dateStr != null && dateStr.isNotEmpty()) {
                date = DATE_FORMATTER.parse(dateStr)
            }

            val timeStr = tlvE1.first(TlvTag.EMV_9F21)
            var time: Date? = null
            if (timeStr != null && timeStr.isNotEmpty()) {
                time = TIME_FORMATTER.parse(timeStr)
            }

            if (date != null && time != null) {
                // The date and time are parsed together, so the clock keeps its calendar date.
                date.time = SimpleDateFormat("yyMMddHHmmss").parse(dateStr + timeStr).time

                // A reader six minutes behind gives 360000 ms, above the threshold, so
                // shouldUpdate is true. One four minutes ahead gives 240000 and leaves it false.
                if (abs(Date().time - date.time) > UPDATE_THRESHOLD) {
                    shouldUpdate = true
                }
                clock = date
            }
        }

        listener.onSystemClockComplete(clock, shouldUpdate)
    }
}
