/*
 * Builds the reader's start-transaction command and sends the reader's answers to an
 * IMiuraListener. The constructor packs the amount, date, time, currency, transaction type, an
 * optional terminal id and two reader flags into an inner TLV map. It wraps that map in an E0
 * container and stores the result as commandData. handleResponse parses the reply, passes any E2
 * application lists to handleE2, then reports E3, E4 and E5 results in that order. Device errors
 * and AAC outcomes in E3 or E4 both end in _handleError, which may extract a log before it
 * notifies.
 */
package com.midavo.mobile.miura.command

import android.util.SparseArray
import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import com.midavo.mobile.miura.util.TransactionError
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

class StartTransaction(transactionAmount: BigDecimal, transactionTime: Date) : MiuraCommand(CLA, INS, 0, 0) {

    companion object {
        const val CLA = 0xDE
        const val INS = 0xD1

        private const val TRANSACTION_TYPE = "00"

        /**
         * Reports an error found here through the same path as a device error. It passes the
         * enum's ordinal as the code and an empty raw body, so the listener gets whatever
         * TransactionError.fromValue returns for that ordinal.
         */
        fun _handleError(error: TransactionError, listener: IMiuraListener, logName: String?) : Unit {
            _handleError("", error.ordinal, listener, logName)
        }

        /**
         * When the mapped error asks for a log file, the listener is notified only after
         * extraction ends, with the file on success or null on failure. Otherwise it is notified
         * at once with null.
         */
        fun _handleError(rawData: String?, code: Int, listener: IMiuraListener, logName: String?) : Unit {
            val error: TransactionError = TransactionError.fromValue(code)
            if (error.generateLogFile()) {
                val logExtractor = MiuraLogExtractor()
                logExtractor.start(logName, object : MiuraLogExtractor.MiuraLogExtractorListener {
                    override fun onLogExtracted(logFile: File) {
                        listener.onEmvTransactionError(error, logFile)
                    }

                    override fun onLogExtractionError() {
                        listener.onEmvTransactionError(error, null)
                    }
                })
            } else {
                listener.onEmvTransactionError(error, null)
            }
        }

        /**
         * Nothing is reported when E2 is absent, the listener is null, or E2 holds no 61 entries,
         * even if 62 entries exist. A missing 62 gives an empty blocked list.
         */
        fun handleE2(result: TlvMap, listener: IMiuraListener?) : Unit {
            // Handle optional E2 tag
            if (result.containsTag(TlvTag.MIURA_E2) && listener != null) {
                val tlvE2 = TlvUtil.parse(result.first(TlvTag.MIURA_E2))
                if (tlvE2.containsTag(TlvTag.EMV_61)) {
                    val aidList: SparseArray<TlvMap> = SparseArray()
                    val blockedAidList: SparseArray<TlvMap> = SparseArray()
                    val aidTlvList = tlvE2.get(TlvTag.EMV_61)
                    val count = aidTlvList.size
                    var index = 0
                    // Keys are the entries' positions in reply order, so three 61 entries land
                    // under keys 0, 1 and 2. Ascending keys like these suit SparseArray.append.
                    while (index < count) {
                        val aidTlv = aidTlvList.get(index)
                        aidList.append(index, TlvUtil.parse(aidTlv))
                        index++
                    }
                    if (tlvE2.containsTag(TlvTag.EMV_62)) {
                        val blockedAidTlvList = tlvE2.get(TlvTag.EMV_62)
                        val blockedCount = blockedAidTlvList.size
                        index = 0
                        while (index < blockedCount) {
                            val blockedAidTlv = blockedAidTlvList.get(index)
                            blockedAidList.append(index, TlvUtil.parse(blockedAidTlv))
                            index++
                        }
                    }
                    listener.onFilterAidList(aidList, blockedAidList)
                }
            }
        }
    }

    var trmStage: Boolean = true // Sent as MIURA_DFA203: "01" when set, else "00"
    var aidOnDevice: Boolean = false // Sent as MIURA_DFA204: "01" when set, else "82"

    /**
     * This block runs once at construction, after the two flags above take their defaults, so
     * commandData carries DFA203 "01" and DFA204 "82". Assigning trmStage or aidOnDevice later
     * does not change the bytes built here.
     */
    init {
        // The amount is rounded half-up to two decimals and sent as its unscaled integer: 12.345
        // becomes 12.35 and then 1235 before TRANSACTION_AMOUNT_FORMAT renders it. The same
        // currencyCode fills both 9F1A and 5F2A.
        val tlvData: TlvMap = TlvMap()

        // Amount
        tlvData.put(TlvTag.EMV_9F02, TRANSACTION_AMOUNT_FORMAT.format(transactionAmount.setScale(2, RoundingMode.HALF_UP).unscaledValue()))

        // Date
        tlvData.put(TlvTag.EMV_9A, DATE_FORMATTER.format(transactionTime))
        // Time
        tlvData.put(TlvTag.EMV_9F21, TIME_FORMATTER.format(transactionTime))

        // Currency
        tlvData.put(TlvTag.EMV_9F1A, MiuraController.currencyCode)

        // Transaction Type
        tlvData.put(TlvTag.EMV_9C, TRANSACTION_TYPE)

        // Terminal Transaction Id
        MiuraController.terminalId?.let {
            // Tag 9F1C is left out entirely when no terminal id is set.
            tlvData.put(TlvTag.EMV_9F1C, it)
        }

        // Transaction Currency Code
        tlvData.put(TlvTag.EMV_5F2A, MiuraController.currencyCode)

        // Miura tags
        tlvData.put(TlvTag.MIURA_DFA203, if (trmStage) "01" else TRANSACTION_TYPE)
        tlvData.put(TlvTag.MIURA_DFA204, if (aidOnDevice) "01" else "82")

        val tlvDataStr: String = tlvData.toString()

        val tlvCommand: TlvMap = TlvMap()
        // The inner map's text becomes the single value of E0, so the fields reach the reader
        // nested one level deep.
        tlvCommand.put(TlvTag.MIURA_E0, tlvDataStr)

        val tlvCommandStr: String = tlvCommand.toString()

        commandData = HexUtil.decodeHexString(tlvCommandStr)
    }

    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        _handleError(messageBody, code, listener, "StartTransaction")
    }

    /**
     * Each container is checked on its own, so a reply holding several can trigger several
     * callbacks. A reply with none of E3, E4 or E5 reports nothing beyond any E2 lists.
     */
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val result: TlvMap = TlvUtil.parse(messageBody)

        handleE2(result, listener)

        if (result.containsTag(TlvTag.MIURA_E3)) {
            val tlvE3 = TlvUtil.parse(result.first(TlvTag.MIURA_E3))
            // An E3 result that isAac flags is reported as TransactionError.UNKNOWN instead of a
            // TC. E4 below follows the same rule for ARQC, while E5 always goes to onReceivedAac.
            if (!tlvE3.isAac()) {
                listener.onReceivedTc(tlvE3.toString())
            } else {
                _handleError(TransactionError.UNKNOWN, listener, "StartTransaction")
            }
        }

        if (result.containsTag(TlvTag.MIURA_E4)) {
            val tlvE4 = TlvUtil.parse(result.first(TlvTag.MIURA_E4))
            if (!tlvE4.isAac()) {
                listener.onReceivedArqc(tlvE4.toString())
            } else {
                _handleError(TransactionError.UNKNOWN, listener, "StartTransaction")
            }
        }

        if (result.containsTag(TlvTag.MIURA_E5)) {
            val tlvE5 = TlvUtil.parse(result.first(TlvTag.MIURA_E5))
            listener.onReceivedAac(tlvE5.toString())
        }
    }
}
