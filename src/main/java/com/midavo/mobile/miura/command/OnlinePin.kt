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

/**
 * A command to get an online pin.
 *
 * CLA: DE
 * INS: D6
 */
class OnlinePin(totalAmount: BigDecimal, label: String, maskedTrack2: String) :
        MiuraCommand(CLA, INS, 0x01, 0x00) {

    companion object {
        const val CLA = 0xDE
        const val INS = 0xD6
    }

    enum class OnlinePinError(
        private val mCode: Int,
        private val mGenerateLogFile: Boolean
    ) : MiuraCommandError{

        UNKNOWN(0x00, true),
        CANCELED_OR_TIMED_OUT(0x08, false),
        INTERNAL_ERROR_09(0x09, true),
        INTERNAL_ERROR_0A(0x0A, true),
        INTERNAL_ERROR_0B(0x0B, true),
        PIN_BYPASS(0x0C, false);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        companion object {
            private val sValues = OnlinePinError.values().toList()

            fun fromValue(code: Int): OnlinePinError {
                var error = UNKNOWN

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

    init {
        // convert decimal places into an integer (BigDecimal is a signed multiprecision integer and a non-negative 32-bit integer scale)
        val unscaledTotal = totalAmount.setScale(2, RoundingMode.HALF_UP).unscaledValue().toLong()

        // Build up the command data
        val commandData = TlvMap()
        // The label and the masked track 2 are ASCII, so they are converted to hex before they go
        // into the hex-based TLV map.
        commandData.put(TlvTag.EMV_50, HexUtil.asciiToHexString(label))
        commandData.put(TlvTag.EMV_9F02, TRANSACTION_AMOUNT_FORMAT.format(unscaledTotal))
        commandData.put(TlvTag.EMV_5F2A, MiuraController.currencyCode)
        // The exponent 02 declares two decimal places, which agrees with the unscaled amount
        // because the BigDecimal is brought to a scale of 2.
        commandData.put(TlvTag.EMV_5F36, "02")
        commandData.put(TlvTag.MIURA_DFAE22, HexUtil.asciiToHexString(maskedTrack2))

        // Get the string representation of command data
        val commandDataString = commandData.toString()

        // Now build up the overall tags and data
        val tlvMap = TlvMap()
        // The EMV and Miura tags are sent together inside a single E0 template.
        tlvMap.put(TlvTag.MIURA_E0, commandDataString)

        // Get the string representation of tlvs and data
        val overallTlvMapString = tlvMap.toString()

        // ... and finally set the command data
        this.setCommandData(HexUtil.decodeHexString(overallTlvMapString))
    }


    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error = OnlinePinError.fromValue(code)

        if (error.generateLogFile()) {
            MiuraLogExtractor().start("OnlinePinError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onOnlinePinError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onOnlinePinError(error, null)
                }
            })
        }
        else {
            listener.onOnlinePinError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        // A two-character body is an error code
        if (messageBody.length == 2) {
            this.handleError("", HexUtil.hexToInt(messageBody), listener)
            return
        }

        val tlvs = TlvUtil.parse(messageBody)

        // If there is no E1 template, neither the complete nor the error callback is called.
        if (tlvs.containsTag(TlvTag.MIURA_E1)) {
            val innerTlvs = TlvUtil.parse(tlvs.first(TlvTag.MIURA_E1))

            // The encrypted PIN block and its KSN are passed on unchanged, as hex text.
            val encryptedPin = innerTlvs.first(TlvTag.MIURA_DFAE04)
            val ksn = innerTlvs.first(TlvTag.MIURA_DFAE05)
            listener.onOnlinePinComplete(encryptedPin, ksn)
        }
    }
}
