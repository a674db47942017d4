/*
 * Builds a command that asks the device to offer up to four tip percentages for an amount, with P2
 * set to 1 when a name prompt is wanted, and turns the choice into a tip figure. The constructor
 * packs the percentages, currency code and amount as TLV inside an E0 container and stores the
 * resulting bytes as command data. The reply's E1 container carries the chosen slot in DFA208.
 * handleResponse maps that slot back to the percentages and amount that the constructor kept.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Collections

class GetDynamicTip(promptForName: Boolean, amount: BigDecimal, percentages: IntArray) : MiuraCommand(CLA, INS) {

    private val transactionAmount: BigDecimal

    private val tipPercentages: IntArray

    companion object {
        const val CLA = 210
        const val INS = 5
    }

    init {
        setP1(0)
        setP2(if (promptForName) 1 else 0)
        this.transactionAmount = amount
        this.tipPercentages = percentages
        // Define list to hold tip percentages [10,15,20...]; unused slots are padded with 254, the last with 255
        val tipList = ArrayList<Int>()
        // Only the first four percentages are sent. For [10, 15] the list becomes [10, 15, 254,
        // 255]; with four or more percentages no 255 marker is added.
        for (i in 0..3) {
            if (i < percentages.size) {
                tipList.add(percentages[i])
            } else {
                if (i < 3) {
                    tipList.add(254)
                } else {
                    tipList.add(255)
                }
            }
        }
        val data = TlvMap()
        data.put(TlvTag.MIURA_DFA217, HexUtil.encodeHexString(tipList))
        data.put(TlvTag.MIURA_DFA218, "01")
        data.put(TlvTag.EMV_5F2A, MiuraController.getCurrencyCode())
        data.put(TlvTag.EMV_5F36, "02")
        // The amount is brought to scale 2 and sent as its unscaled value; 12.34 is
        // sent as 1234, and 12.3 is sent as 1230.
        data.put(TlvTag.EMV_9F02, MiuraCommand.TRANSACTION_AMOUNT_FORMAT.format(amount.setScale(2, RoundingMode.HALF_UP).unscaledValue()))
        val tlvString = data.toString()
        val tlvDataMap = TlvMap()
        tlvDataMap.put(TlvTag.MIURA_E0, tlvString)
        // The inner TLV string becomes the value of E0, and the hex of the whole is decoded to
        // bytes for sending.
        setCommandData(HexUtil.decodeHexString(tlvDataMap.toString()))
    }

    /**
     * Returns only the tip share, amount times tip divided by 100, rounded up to cents. For
     * example, 12.34 at 15 gives 1.8510, which becomes 1.86. Dividing by 100 always terminates, so
     * divide needs no rounding mode.
     */
    private fun getDynamicTipTotal(amount: BigDecimal, tip: Int): String {
        return amount.multiply(BigDecimal(tip)).divide(BigDecimal(100)).setScale(2, RoundingMode.CEILING).toPlainString()
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        // Only a code equal to CANCELLED's 40769 stays CANCELLED, which skips log extraction; any
        // other code becomes UNKNOWN and extracts logs first.
        var error = GetDynamicTipError.CANCELLED
        if (errorCode != error.getCode()) {
            error = GetDynamicTipError.UNKNOWN
        }
        if (error.generateLogFile()) {
            MiuraLogExtractor().start("onGetDynamicTipError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onGetDynamicTipError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onGetDynamicTipError(error, null)
                }
            })
        } else {
            listener.onGetDynamicTipError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val tlvMap = TlvUtil.parse(messageBody)
        // Tip selected from list
        if (tlvMap.containsTag(TlvTag.MIURA_E1)) {
            val subMap = TlvUtil.parse(tlvMap.first(TlvTag.MIURA_E1))
            if (subMap.containsTag(TlvTag.MIURA_DFA208)) {
                // The index arrives as hex-encoded ASCII digits. Text that is not a decimal
                // integer is reported as UNKNOWN.
                val selectedIndex = HexUtil.hexToAsciiString(subMap.first(TlvTag.MIURA_DFA208))
                if (selectedIndex != null) {
                    val index = try {
                        selectedIndex.toInt()
                    } catch (e: Exception) {
                        listener.onGetDynamicTipError(GetDynamicTipError.UNKNOWN, null)
                        return
                    }
                    // Slots 1 to 4 map to tipPercentages by position, and a slot beyond the
                    // supplied percentages returns "OTHER". With [10, 15], slot 2 gives 15 percent
                    // and slot 3 gives "OTHER".
                    if (index in 1..4) {
                        if (index <= tipPercentages.size) {
                            listener.onGetDynamicTipComplete(getDynamicTipTotal(transactionAmount, tipPercentages[index - 1]))
                        } else {
                            listener.onGetDynamicTipComplete("OTHER")
                        }
                        return
                    }
                    listener.onGetDynamicTipError(GetDynamicTipError.UNKNOWN, null)
                    return
                }
            }
        }
        // A reply without E1 or without DFA208 ends up here. Errors raised in handleResponse pass
        // a null file and skip log extraction.
        listener.onGetDynamicTipError(GetDynamicTipError.UNKNOWN, null)
    }

    enum class GetDynamicTipError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        CANCELLED(40769, false),
        UNKNOWN(0, true);

        companion object {
            private val sValues = Collections.unmodifiableList(values().toList())

            /**
             * Searches the entries one by one by code and returns UNKNOWN when none matches.
             */
            fun fromValue(value: Int): GetDynamicTipError {
                var result = UNKNOWN
                for (error in sValues) {
                    if (error.getCode() == value) {
                        result = error
                        break
                    }
                }
                return result
            }

            /**
             * Reads the text as base 16. A string that does not parse yields UNKNOWN.
             */
            fun fromValue(value: String): GetDynamicTipError {
                var result = UNKNOWN
                try {
                    result = fromValue(value.toInt(16))
                } catch (e: Exception) {
                }
                return result
            }
        }

        override fun generateLogFile(): Boolean {
            return this.mGenerateLogFile
        }

        override fun getCode(): Int {
            return this.mCode
        }
    }
}
