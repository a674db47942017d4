/*
 * Builds the reset command, taking P1 and P2 from the chosen reset type, and turns the device's
 * reply into listener calls. A successful reply is parsed for software info and reported. Any
 * error is reported as UNKNOWN, after first trying to extract a device log file when that error
 * asks for one.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

/**
 * Reset device.
 * <p>
 * This command allows to reset the POS and restart the terminal application.
 * <p>
 * On a successful response the device's software info is passed to the listener.
 */
class ResetDevice(resetType: ResetType) :
    MiuraCommand(CLA, INS, resetType.p1, resetType.p2) {

    /**
     * Each type supplies the P1 and P2 bytes passed to the parent constructor, and P2 is 0x00 for
     * all of them.
     */
    enum class ResetType(val p1: Int, val p2: Int) {
        SOFT_RESET(0x00, 0x00),
        HARD_RESET(0x01, 0x00),
        CLEAR_FILES(0x02, 0x00),
        CLEAR_FILES_AND_REINITIALIZE_MSD(0x03, 0x00),
    }

    enum class ResetDeviceError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0x0000, true);

        override fun getCode(): Int = mCode

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    override fun handleError(
        messageBody: String,
        code: Int,
        listener: IMiuraListener
    ) {
        // Neither the error code nor the message body is read, so every failure maps to UNKNOWN.
        val e = ResetDeviceError.UNKNOWN
        if (e.generateLogFile()) {
            val logExtractor = MiuraLogExtractor()
            // Exactly one of the two callbacks reports the error: with the log file when
            // extraction succeeds, or with null when it fails.
            logExtractor.start("ResetDeviceError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onResetDeviceError(e, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onResetDeviceError(e, null)
                }
            })
        } else {
            listener.onResetDeviceError(e, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val softwareinfo = ResponseUtil.getSoftwareInfo(messageBody)
        // When the reply has no E1 template, getSoftwareInfo returns null and no listener callback
        // is made.
        if (softwareinfo != null) {
            listener.onResetDeviceComplete(softwareinfo)
        }
    }

    companion object {
        const val CLA = 0xd0
        const val INS = 0x00
    }
}
