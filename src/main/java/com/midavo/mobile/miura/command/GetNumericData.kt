/*
 * Builds a keypad-entry request and turns the device's reply into a BigDecimal for the listener.
 * The constructor puts the source flags in P1 and P2 and packs PIN lengths, timeout, data lengths
 * and an optional prompt into TLV entries inside an E0 container. The reply's E1/DFA208 ASCII text
 * is parsed as the number. Errors split into CANCELLED for device code 0x9F41 and UNKNOWN for
 * anything else, and only UNKNOWN triggers log extraction before the listener is told.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File
import java.math.BigDecimal
import java.util.Collections

/**
 * Command that initiates a keypad entry of a numeric amount from the device. Returns the numeric value keyed in by the user.
 */
class GetNumericData(alphanumericSourceAllowed: Boolean
                     , pinSourceAllowed: Boolean
                     , minPinLength: Int
                     , maxPinLength: Int
                     , inputTimeoutSeconds: Int
                     , minDataLength: Int
                     , maxDataLength: Int
                     , alphaNumericPrompt: String?) : MiuraCommand(CLA, INS) {
    init {
        // Each flag is sent as 1 when allowed and 0 otherwise.
        val alphanumericSource = if (alphanumericSourceAllowed) 1 else 0
        val pinSource = if (pinSourceAllowed) 1 else 0
        setP1(alphanumericSource)
        setP2(pinSource)
        // PIN lengths and timeout use the two-argument converter, while data lengths below use the
        // one-argument form.
        val minPinLengthHex = HexUtil.intToHexString(minPinLength, 2)
        val maxPinLengthHex = HexUtil.intToHexString(maxPinLength, 2)
        val pinTimeoutHex = HexUtil.intToHexString(inputTimeoutSeconds, 2)
        val minDataLengthHex = HexUtil.intToHexString(minDataLength)
        val maxDataLengthHex = HexUtil.intToHexString(maxDataLength)
        val dataOptionsValueBuilder = StringBuilder()
        dataOptionsValueBuilder.append(minPinLengthHex)
        dataOptionsValueBuilder.append(maxPinLengthHex)
        dataOptionsValueBuilder.append(pinTimeoutHex)
        val dfa207 = TlvMap()
        // DFA206 holds min PIN length, max PIN length and timeout concatenated in that order;
        // DFA207 holds min then max data length.
        dfa207.put(TlvTag.MIURA_DFA206, dataOptionsValueBuilder.toString())
        dfa207.put(TlvTag.MIURA_DFA207, minDataLengthHex + maxDataLengthHex)
        // A null or empty prompt omits DFA208 entirely rather than sending an empty value.
        if (!(alphaNumericPrompt == null || alphaNumericPrompt.isEmpty())) {
            dfa207.put(TlvTag.MIURA_DFA208, HexUtil.asciiToHexString(alphaNumericPrompt))
        }
        val e0 = TlvMap()
        e0.put(TlvTag.MIURA_E0, dfa207.toString())
        commandData = HexUtil.decodeHexString(e0.toString())
    }

    override fun handleError(messageBody: String, error: Int, listener: IMiuraListener) {
        // Starts from CANCELLED and falls back to UNKNOWN for any other code, e.g. 0x9F41 stays
        // CANCELLED while 0x6F00 becomes UNKNOWN.
        var value = GetNumericDataError.CANCELLED
        if (error != value.getCode()) {
            value = GetNumericDataError.UNKNOWN
        }
        // Only UNKNOWN has generateLogFile true, so a cancellation is reported immediately without
        // a log.
        if (value.generateLogFile()) {
            MiuraLogExtractor().start("GetNumericDataError", object : MiuraLogExtractor.MiuraLogExtractorListener {

                override fun onLogExtracted(logFile: File) {
                    listener.onGetNumericDataError(value, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onGetNumericDataError(value, null)
                }
            })
        } else {
            listener.onGetNumericDataError(value, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val tlvMap = TlvUtil.parse(messageBody)
        if (tlvMap.containsTag(TlvTag.MIURA_E1)) {
            // The entered value is read from DFA208 inside E1; a missing container or tag falls
            // through to the UNKNOWN error below.
            val dfa207 = TlvUtil.parse(tlvMap.first(TlvTag.MIURA_E1))
            if (dfa207.containsTag(TlvTag.MIURA_DFA208)) {
                val numeric = HexUtil.hexToAsciiString(dfa207.first(TlvTag.MIURA_DFA208))
                // BigDecimal throws NumberFormatException if the decoded text is not a valid
                // number.
                listener.onGetNumericDataComplete(BigDecimal(numeric))
                return
            }
        }
        listener.onGetNumericDataError(GetNumericDataError.UNKNOWN, null)
    }

    enum class GetNumericDataError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        CANCELLED(0x9F41, false),
        UNKNOWN(0x0000, true);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        companion object {
            private val sValues = Collections.unmodifiableList(listOf(*GetNumericDataError.values()))
            /**
             * Returns the entry whose code matches, or UNKNOWN when none does.
             */
            fun fromValue(code: Int): GetNumericDataError {
                var errorSelected = UNKNOWN
                for (error in sValues) {
                    if (error.getCode() == code) {
                        errorSelected = error
                        break
                    }
                }
                return errorSelected
            }

            /**
             * Reads the string as hex, so "9F41" gives CANCELLED; unparsable text yields UNKNOWN.
             */
            fun fromValue(code: String): GetNumericDataError {
                var errorSelected: GetNumericDataError = UNKNOWN
                try {
                    errorSelected = fromValue(code.toInt(16))
                } catch (ignore: Exception) {
                }
                return errorSelected
            }
        }
    }

    companion object {
        const val CLA = 0xD2
        const val INS = 0x04
    }
}
