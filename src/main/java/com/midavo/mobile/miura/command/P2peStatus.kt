/*
 * Queries the key state and turns the reply into a DukptKeyState for the listener. handleResponse
 * parses the body as TLV, looks inside an E1 template for the DFAE01 value and decodes its hex bit
 * flags. Any error reply is reported as P2peStatusError.UNKNOWN, which always goes through log
 * extraction before the listener hears of it.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File

/**
 * DUKPT key status
 */
class P2peStatus : MiuraCommand(CLA, INS, 0, 0) {

    companion object {

        const val CLA = 0xEE
        const val INS = 0xE0

    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        // The error code and body are not read here; every failure becomes UNKNOWN.
        val error = P2peStatusError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start(P2peStatusError::class.java.simpleName, object: MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onP2peStatusError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onP2peStatusError(error, null)
                }
            })
        } else {
            listener.onP2peStatusError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val e1TlvData = TlvUtil.parse(messageBody)
        // Stays null when the reply has no E1 tag, which fromString turns into UNKNOWN.
        var keyState: String? = null

        if (e1TlvData.containsTag("E1")) {
            keyState = TlvUtil.parse(e1TlvData.first("E1")).first("DFAE01")
        }

        listener.onP2peStatusComplete(P2peStatus.DukptKeyState.fromString(keyState))
    }


    enum class P2peStatusError private constructor(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0x0, true);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode
        }
    }


    enum class DukptKeyState {
        UNINITIALISED,
        PREPARED,
        PIN,
        SRED,
        PIN_AND_SRED,
        UNKNOWN;

        companion object {

            private const val PREPARED_MASK = 0x01
            private const val PIN_MASK = 0x02
            private const val SRED_MASK = 0x04

            /**
             * Bit 0 marks prepared, bit 1 PIN and bit 2 SRED. The checks run in order, so zero
             * gives UNINITIALISED and the prepared bit outranks the others: "03" gives PREPARED,
             * "06" gives PIN_AND_SRED, "04" gives SRED and "08" gives UNKNOWN. Null or non-hex
             * text throws inside the try and leaves UNKNOWN.
             */
            fun fromString(state: String?): DukptKeyState {
                var keyState = UNKNOWN
                try {
                    val value = Integer.parseInt(state!!, 16)
                    val uninitialised = value == 0
                    val prepared = value and PREPARED_MASK == PREPARED_MASK
                    val sred = value and SRED_MASK == SRED_MASK
                    val pin = value and PIN_MASK == PIN_MASK

                    keyState = when {
                        uninitialised -> UNINITIALISED
                        prepared -> PREPARED
                        sred && pin -> PIN_AND_SRED
                        sred -> SRED
                        pin -> PIN
                        else -> UNKNOWN
                    }
                } catch (e: Exception) {
                    // Do nothing
                }

                return keyState
            }
        }
    }
}
