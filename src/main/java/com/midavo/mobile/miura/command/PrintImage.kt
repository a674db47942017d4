package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import java.io.File

/**
 * Sends an image to the printer
 */
class PrintImage
/**
 * Creates the command structure for sending a file to the printer.
 *
 * @param imgFileName The file name of the bitmap to print.
 */
(imgFileName: String) : MiuraCommand(0xD2, 0xA2, 0, 0) {

    init {
        // The file name is sent as its ASCII bytes. "a.bmp" becomes 61 2E 62 6D 70.
        commandData = HexUtil.decodeHexString(HexUtil.asciiToHexString(imgFileName))
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        // Only the printer error code 0x9F0D is decoded, using the PrintText error table. For any
        // other code no listener callback is made.
        if (errorCode == PrintText.ERROR_CODE) {
            val error = PrintText.PrintError.fromValue(messageBody)
            if (error.generateLogFile()) {
                MiuraLogExtractor().start("PrintImageError", object: MiuraLogExtractor.MiuraLogExtractorListener {
                    override fun onLogExtracted(logFile: File) {
                        listener.onPrintImageError(error, logFile)
                    }

                    override fun onLogExtractionError() {
                        listener.onPrintImageError(error, null)
                    }
                })
            } else {
                listener.onPrintImageError(error, null)
            }
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onPrintImageComplete()
    }
}
