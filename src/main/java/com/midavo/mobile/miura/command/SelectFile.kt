/*
 * Builds a select-file command whose P1 chooses append or truncate mode and whose data is the file
 * name's ASCII bytes, then turns the device's reply into listener calls. A successful reply yields
 * a count read from the FCI template, which defaults to 0. Any error is reported as UNKNOWN, and a
 * log file is attempted first when that error asks for one.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File

/**
 * Select file.
 * <p>
 * This command selects the log file with the given name.
 * The P1 byte indicates whether log data is appended to the file or the file is truncated.
 * <p>
 * On a successful response the file info reported by the device is passed to the listener.
 */
class SelectFile(selectFileMode: SelectFileMode, dedicatedFileName: String) :
    MiuraCommand(CLA, INS) {

    enum class SelectFileMode(val p1: Int) {
        APPEND(0x00),
        TRUNCATE(0x01),
    }

    enum class SelectFileError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0x0000, true);

        override fun getCode(): Int = mCode

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    /**
     * The parent receives only CLA and INS, so P1, P2 and the command data must be set here before
     * the command is sent.
     */
    init {
        setP1(selectFileMode.p1)
        setP2(0x00)
        // The name is converted to a hex string and decoded back again, which gives its ASCII
        // bytes as the command data.
        setCommandData(HexUtil.decodeHexString(HexUtil.asciiToHexString(dedicatedFileName)))
    }

    override fun handleError(
        messageBody: String,
        code: Int,
        listener: IMiuraListener
    ) {
        // The code argument is ignored, so every failure is reported as UNKNOWN.
        val e = SelectFileError.UNKNOWN
        if (e.generateLogFile()) {
            val logExtractor = MiuraLogExtractor()
            logExtractor.start("SelectFileError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onSelectFileError(e, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onSelectFileError(e, null)
                }
            })
        } else {
            listener.onSelectFileError(e, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val decoded = TlvUtil.parse(messageBody)
        // Stays 0 when tag 6F is absent or its tag 80 is missing or empty, so the listener is
        // always called with some count.
        var numOfDownloadedTimes = 0
        if (decoded.containsTag(TlvTag.EMV_6F)) {
            val emvFCI = TlvUtil.parse(decoded.first(TlvTag.EMV_6F))
            val dftFileInfo = emvFCI.first(TlvTag.EMV_6F_80)
            if (!dftFileInfo.isNullOrEmpty()) {
                numOfDownloadedTimes = HexUtil.hexToInt(dftFileInfo)
            }
        } else {
            MiuraController.instance.logger.e("SelectFile", "The file info was not provided in the response, despite no error code reported.")
        }
        listener.onSelectFileComplete(numOfDownloadedTimes)
    }

    companion object {
        const val CLA = 0x00
        const val INS = 0xa4
    }
}
