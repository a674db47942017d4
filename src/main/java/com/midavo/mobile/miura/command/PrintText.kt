/*
 * Builds the command that sends lines of text to the printer and interprets its replies. The
 * constructor encodes the text as ASCII bytes for the command data and sets P1 to mark a new print
 * job or a continuation; a success reply calls onPrintTextComplete. Only error code 0x9F0D is
 * handled: its body is read as a hex PrintError code, and errors flagged for logging wait for
 * MiuraLogExtractor before the listener is told. PrintImage reuses PrintError and ERROR_CODE.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import java.io.File
import java.util.Collections

/**
 * Prints linefeed separated text
 */
class PrintText
/**
 * Constructs a print text command.
 *
 * @param first True if this is the first print text command, and false if you are sending additional lines to the same print job.
 * @param text  Lines of text to print, separated by newline characters
 */
(first: Boolean, text: String) : MiuraCommand(CLA, INS) {

    // Entries with the log flag set (NO_PAPER_IN_PRINTER, INTERNAL_ERROR and UNKNOWN) cause a log
    // file to be extracted before the listener is called.
    enum class PrintError private constructor(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {

        NO_PRINTER_AVAILABLE(0x1, false),
        NO_PAPER_IN_PRINTER(0x2, true),
        BATTERY_TOO_LOW(0x3, false),
        INTERNAL_ERROR(0x4, true),
        IMAGE_FILE_NOT_PRESENT(0x5, false),
        IMAGE_FILE_FORMAT(0x6, false),
        UNKNOWN(0x0, true);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode
        }

        companion object {

            private val sValues = Collections.unmodifiableList(values().toList())

            /**
             * For a body of "2" this gives NO_PAPER_IN_PRINTER; unparsable text or an unmatched
             * code gives UNKNOWN.
             */
            fun fromValue(value: String): PrintError {
                var error = UNKNOWN
                try {
                    error = fromValue(Integer.parseInt(value, 16))
                } catch (e: Exception) {
                    // Do nothing
                }

                return error
            }

            fun fromValue(code: Int): PrintError {
                var error = UNKNOWN
                for (e in sValues) {
                    if (e.getCode() == code) {
                        error = e
                        break
                    }
                }

                return error
            }
        }
    }

    companion object {

        const val CLA = 0xD2
        const val INS = 0xA1
        const val ERROR_CODE = 0x9F0D
    }

    init {
        // P1 is 0 for the first command of a job and 1 for later commands adding lines to the same
        // job.
        setP1(if (first) 0 else 1)
        setP2(0)
        commandData = HexUtil.decodeHexString(HexUtil.asciiToHexString(text))
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        // Other error codes produce no listener call here.
        if (errorCode == ERROR_CODE) {
            val error = PrintError.fromValue(messageBody)
            if (error.generateLogFile()) {
                MiuraLogExtractor().start("PrintTextError", object: MiuraLogExtractor.MiuraLogExtractorListener {
                    override fun onLogExtracted(logFile: File) {
                        listener.onPrintTextError(error, logFile)
                    }

                    override fun onLogExtractionError() {
                        listener.onPrintTextError(error, null)
                    }
                })
            } else {
                listener.onPrintTextError(error, null)
            }
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onPrintTextComplete()
    }
}
