/*
 * Builds the stream-binary command and reports its outcome to an IMiuraListener. The constructor
 * sets P1 from the MD5 request and packs the file offset, between two fixed values, into an E0
 * container stored as commandData. The same request flag is kept so that handleResponse knows
 * whether to look for an MD5 in the reply. Device errors always surface as
 * StreamBinaryError.UNKNOWN, after a log extraction attempt.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File

class StreamBinary(fileName: String?, fileOffset: Int, name: String?, generateMd5: Boolean) : MiuraCommand(CLA, INS) {

    companion object {
        const val CLA = 0
        const val INS = 0xD7
    }

    enum class StreamBinaryError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    private val mRequestMd5: Boolean

    init {
        mRequestMd5 = generateMd5
        // P1 is 0x01 when an MD5 is wanted and 0x00 otherwise. mRequestMd5 mirrors this so the
        // reply is parsed only in that case.
        p1 = if (generateMd5) (0x01) else (0x00)
        p2 = (0x00)

        val tlvData: TlvMap = TlvMap()

        // The offset goes into DFA302 as a width-3 hex string from intToHexString, while DFA301
        // and DFA303 stay fixed.
        tlvData.put(TlvTag.MIURA_DFA301, "000000")
        // Data offset
        tlvData.put(TlvTag.MIURA_DFA302, HexUtil.intToHexString(fileOffset, 3))
        tlvData.put(TlvTag.MIURA_DFA303, "FF")

        val tlvDataStr: String = tlvData.toString()

        val tlvCommand: TlvMap = TlvMap()
        tlvCommand.put(TlvTag.MIURA_E0, tlvDataStr)

        val tlvCommandStr: String = tlvCommand.toString()

        commandData = HexUtil.decodeHexString(tlvCommandStr)
    }

    /**
     * The device code and body are ignored; UNKNOWN's log flag is true, so an extraction starts
     * first and the listener then gets the file or null.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error: StreamBinaryError = StreamBinaryError.UNKNOWN
        if (error.generateLogFile()) {
            val logExtractor = MiuraLogExtractor()
            logExtractor.start("StreamBinaryError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onStreamBinaryError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onStreamBinaryError(error, null)
                }
            })
        } else {
            listener.onStreamBinaryError(error, null)
        }
    }

    /**
     * Without an MD5 request the body is never parsed and null is passed. With one, the MD5 comes
     * from DFA304 inside E1, and null is passed when DFA304 is absent.
     */
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        var md5: String? = null
        if (mRequestMd5) {
            val result: TlvMap = TlvUtil.parse(messageBody)
            val tlvE1 = TlvUtil.parse(result.first(TlvTag.MIURA_E1))
            if (tlvE1.containsTag(TlvTag.MIURA_DFA304)) {
                md5 = tlvE1.first(TlvTag.MIURA_DFA304)
            }
        }
        listener.onStreamBinaryComplete(md5)
    }
}
