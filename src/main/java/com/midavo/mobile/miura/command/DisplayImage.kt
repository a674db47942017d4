/*
 * Asks the device to show an image file by name, with P2 set to 1 for automatic confirmation and 0
 * otherwise. The filename's characters become the command data. Every error is reported as
 * UNKNOWN. Because that value requests a log, a device log is extracted first and passed to the
 * listener, or null is passed if extraction fails.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import java.io.File

class DisplayImage constructor(autoOk: Boolean, imageFilename: String) : MiuraCommand(CLA, INS) {

    companion object {
        const val CLA : Int = 0xD2
        const val INS : Int = 0xD2
    }

    /**
     * Has a single value, so generateLogFile is fixed by UNKNOWN's flag, which is true.
     */
    enum class DisplayImageError constructor(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode;
        }
    }

    init {
        p1 = 0
        p2 = if (autoOk) 1 else 0

        // The ASCII-to-hex-to-bytes round trip leaves the filename's character codes as the
        // payload.
        val imageFilenameHex = HexUtil.asciiToHexString(imageFilename)
        setCommandData(HexUtil.decodeHexString(imageFilenameHex))
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        val error = DisplayImageError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start("DisplayImageError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onDisplayImageError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onDisplayImageError(error, null)
                }
            })
        } else {
            listener.onDisplayImageError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onDisplayImageComplete();
    }
}
