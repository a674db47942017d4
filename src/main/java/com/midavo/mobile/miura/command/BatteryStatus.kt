/*
 * Requests the battery status with command D0 62, setting P1 to 1 when the voltage should be
 * included. The TLV response is read from an E1 template, where DFA209 gives the state and DFA20A
 * the level in hex. Errors map to UNKNOWN with a log file attached when extraction succeeds.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File

class BatteryStatus(includeBatteryVoltage: Boolean) : MiuraCommand(CLA, INS) {
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val map = TlvUtil.parse(messageBody)
        // If E1 is missing, or it has no DFA20A, the listener is never called for this response.
        if (map.containsTag("E1")) {
            val batteryInfoTLV = map.first("E1")?.let { TlvUtil.parse(it) }
            val batteryState = BatteryState.fromString(batteryInfoTLV?.first("DFA209"))
            // The level is parsed as hex, so "64" becomes 100.
            val batteryLevel = batteryInfoTLV?.first("DFA20A")?.toInt(16)

            if (batteryLevel != null) {
                listener.onBatteryStatusComplete(batteryState, batteryLevel)
            }
        }
    }

    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error = BatteryStatusError.UNKNOWN

        if (error.generateLogFile()) {
            MiuraLogExtractor().start("BatteryStatusError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onBatteryStatusError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onBatteryStatusError(error, null)
                }
            })
        } else {
            listener.onBatteryStatusError(error, null)
        }
    }

    enum class BatteryState(private val mValue: Int) {
        ON_BATTERY(0),
        CHARGING(1),
        CHARGED_CONNECTED(2),
        LOW_BATTERY(255);

        companion object {
            /**
             * The value must be non-null. It is parsed as hex and matched against mValue, so "FF"
             * gives 255, which is LOW_BATTERY. A value with no match returns null.
             */
            fun fromString(value: String?): BatteryState? {
                val target = Integer.valueOf(value!!, 16)
                for (state in values()) {
                    if (state.mValue == target) return state
                }
                return null
            }
        }
    }

    enum class BatteryStatusError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int = mCode

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    companion object {
        const val CLA = 0xD0
        const val INS = 0x62
    }

    init {
        // P1 selects whether the voltage is included, 1 or 0. P2 is always 0.
        p1 = if (includeBatteryVoltage) 1 else 0
        p2 = 0
    }
}
