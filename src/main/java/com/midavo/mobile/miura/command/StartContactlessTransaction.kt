/*
 * Builds the contactless start command from an amount, a date/time and optional extra data, all
 * wrapped in an E0 TLV template, and turns the device's reply into listener calls. Error codes are
 * mapped to StartContactlessTransactionError values. Errors flagged for logging first start a log
 * extraction, and its outcome decides whether a log file is passed on. A successful reply is
 * handed to StartTransaction.handleE2 and then checked for E3, E4 and E5 templates, each of which
 * can produce its own callback.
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
import java.util.Date

/**
 * Start contactless transaction.
 * <p>
 * This command starts the contactless transaction.
 * <p>
 * The transaction amount, date, time, type, currency code and, if set, the transaction id
 * are sent in the command data.
 *
 * @param transactionAmount the transaction amount.
 * @param transactionTime transaction time.
 * @param additionalData additional data (optional), sent under tag 80. Default null value for it.
 */
class StartContactlessTransaction(
    transactionAmount: BigDecimal,
    transactionTime: Date,
    additionalData: String? = null
) : MiuraCommand(CLA, INS, 0x03, 0x00) {

    enum class StartContactlessTransactionError(
        private val mCode: Int,
        private val mGenerateLogFile: Boolean
    ) : MiuraCommandError {
        /**
         * Only HARDWARE_ERROR and UNKNOWN set generateLogFile to true, so the other outcomes are
         * reported without a log.
         */
        TRANSACTION_CANCELLED(0x9f01, false),
        TRANSACTION_TIMED_OUT(0x9f02, false),
        ABORTED_BY_INSERT(0x9f03, false),
        ABORTED_BY_SWIPE(0x9f04, false),
        NO_APPLICATIONS(0x9fc1, false),
        TRANSACTION_NOT_POSSIBLE(0x9fc2, false),
        CARD_ASKED_FOR_CHIP(0x9fc3, false),
        HARDWARE_ERROR(0x9fCF, true),
        UNKNOWN(0x0000, true);

        override fun getCode(): Int = mCode

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        companion object {

            private val sValues = Collections.unmodifiableList(values().asList())

            /**
             * Parses the text as hex, so "9f02" becomes 0x9f02 and maps to TRANSACTION_TIMED_OUT,
             * while text that fails to parse yields UNKNOWN.
             */
            fun fromValue(value: String): StartContactlessTransactionError {
                var result = UNKNOWN
                try {
                    val valueInt = Integer.parseInt(value, 16)
                    result = fromValue(valueInt)
                } catch (e: Exception) {
                }

                return result
            }

            /**
             * Does a linear scan over all values, and a code that matches none of them, including
             * 0, yields UNKNOWN.
             */
            fun fromValue(value: Int): StartContactlessTransactionError {
                var result = UNKNOWN
                for (e in sValues) {
                    if (e.getCode() == value) {
                        result = e
                        break
                    }
                }
                return result
            }
        }
    }

    init {
        val commandDataTlv = TlvMap()
        // The amount is rounded half up to two decimals and its unscaled integer is formatted, so
        // 12.345 becomes 12.35 and then 1235.
        commandDataTlv.put(
            TlvTag.EMV_9F02,
            MiuraCommand.TRANSACTION_AMOUNT_FORMAT.format(transactionAmount.setScale(2, RoundingMode.HALF_UP).unscaledValue())
        )
        commandDataTlv.put(TlvTag.EMV_9A, MiuraCommand.DATE_FORMATTER.format(transactionTime))
        commandDataTlv.put(TlvTag.EMV_9F21, MiuraCommand.TIME_FORMATTER.format(transactionTime))
        commandDataTlv.put(TlvTag.EMV_9C, TRANSACTION_TYPE)
        commandDataTlv.put(TlvTag.EMV_5F2A, MiuraController.currencyCode)
        // Tag 9F1C is added only when a terminal id is configured.
        if (MiuraController.terminalId != null) {
            commandDataTlv.put(TlvTag.EMV_9F1C, MiuraController.terminalId!!)
        }
        if (additionalData != null) {
            // Extra data is sent as the hex of its ASCII text under tag 80.
            commandDataTlv.put(TlvTag.EMV_80, HexUtil.asciiToHexString(additionalData))
        }

        // The EMV TLVs are serialized first and then nested as the value of E0, and the resulting
        // hex string is decoded into the command bytes.
        val emvData = commandDataTlv.toString()

        TlvMap().apply {
            put(TlvTag.MIURA_E0, emvData)
        }.toString().run {
            setCommandData(HexUtil.decodeHexString(this))
        }
    }

    /**
     * Lets handleResponse report a locally chosen error, with an empty message body, through the
     * same logging path as device errors.
     */
    fun handleError(error: StartContactlessTransactionError, listener: IMiuraListener) {
        handleError("", error.getCode(), listener)
    }

    override fun handleError(
        messageBody: String,
        errorCode: Int,
        listener: IMiuraListener
    ) {
        val e = StartContactlessTransactionError.fromValue(errorCode)
        if (e.generateLogFile()) {
            val logExtractor = MiuraLogExtractor()
            logExtractor.start("StartContactlessTransaction", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onStartContactlessTransactionError(e, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onStartContactlessTransactionError(e, null)
                }
            })
        } else {
            listener.onStartContactlessTransactionError(e, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val parsed = TlvUtil.parse(messageBody)
        // The E2 template is passed on before the E3, E4 and E5 checks, and each check runs on its
        // own, so one reply can trigger several callbacks.
        StartTransaction.handleE2(parsed, listener)

        if (parsed.containsTag(TlvTag.MIURA_E3)) {
            val tc = TlvUtil.parse(parsed.first(TlvTag.MIURA_E3))
            // A TC for which isAac is true is not passed on; it is reported as UNKNOWN instead,
            // which also starts log extraction.
            if (!tc.isAac()) {
                listener.onReceivedTc(tc.toString())
            } else {
                handleError(StartContactlessTransactionError.UNKNOWN, listener)
            }
        }

        if (parsed.containsTag(TlvTag.MIURA_E4)) {
            val arqc = TlvUtil.parse(parsed.first(TlvTag.MIURA_E4))
            // The same rule holds for an ARQC: one for which isAac is true becomes an UNKNOWN
            // error instead of reaching onReceivedArqc.
            if (!arqc.isAac()) {
                listener.onReceivedArqc(arqc.toString())
            } else {
                handleError(StartContactlessTransactionError.UNKNOWN, listener)
            }
        }

        // An AAC template is forwarded as it is, without the isAac check.
        if (parsed.containsTag(TlvTag.MIURA_E5)) {
            val aac = TlvUtil.parse(parsed.first(TlvTag.MIURA_E5))
            listener.onReceivedAac(aac.toString())
        }
    }

    companion object {
        private const val CLA = 0xde
        private const val INS = 0xc1
        private const val TRANSACTION_TYPE = "00"
    }
}
