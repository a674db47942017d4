/*
 * Assigns a named file to one of the device's image slots with command D2 B0. P1 carries the slot
 * index and the command data carries the filename. Success calls onConfigureImageComplete. Any
 * error is reported as UNKNOWN, after a log extraction whose file, or null, goes to the listener.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import java.io.File

class ConfigureImage(image: Image, imageFilename: String) : MiuraCommand(CLA, INS) {
    /**
     * imageIndex is the slot number sent in P1, not the ordinal. The numbers skip values such as 8
     * and 15, so SOFTWARE_UPDATE_IN_PROGRESS is ordinal 8 but sends 9.
     */
    enum class Image(val imageIndex: Int) {
        BOOT_LOGO(0),
        REVIVE_MENU(1),
        CONFIRMATION_FOR_SYSTEM_RESTORE(2),
        WAITING_FOR_TOTAL_FACTORY_RESET(3),
        SOFTWARE_RESTORE_IN_PROGRESS(4),
        SOFTWARE_RESTORE_SUCCESSFUL(5),
        SYSTEM_RESTORE_FAILED(6),
        TOTAL_FACTORY_RESET_FAILED(7),
        SOFTWARE_UPDATE_IN_PROGRESS(9),
        SOFTWARE_UPDATE_FAILED(10),
        TWENTY_FOUR_HOUR_SECURITY_CHECK_IN_PROGRESS(11),
        LOW_BATTERY_WARNING_PLEASE_CHARGE(12),
        MEMORY_TEST_FAILURE(13),
        REQUEST_TO_DISCONNECT_EXTERNAL_POWER(14),
        CHARGING_BATTERY_PLEASE_WAIT(16),
        TERMINAL_INFO_EXPORT_IN_PROGRESS(17),
        DIAGNOSTICS_DATA_EXPORT_IN_PROGRESS(18),
        SYSTEM_TAMPERED(21),
        INTERNAL_ERROR(22),
        READY_TO_INSTALL(26),
        RESTORE_PROGRAM_NOT_FOUND(27),
        TERMINAL_INFORMATION_READY_IN_MSD(28),
        DIAGNOSTICS_DATA_READY_IN_MSD(29);
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onConfigureImageComplete()
    }

    /**
     * The code and the body are ignored, so every failure reaches the listener as UNKNOWN.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        val error = ConfigureImageError.UNKNOWN

        if (error.generateLogFile()) {
            MiuraLogExtractor().start("ConfigureImageError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onConfigureImageError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onConfigureImageError(error, null)
                }
            })
        } else {
            listener.onConfigureImageError(error, null)
        }
    }

    /**
     * UNKNOWN is the only entry and it asks for a log file, so handleError always takes the
     * extraction path.
     */
    enum class ConfigureImageError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int = mCode

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    companion object {
        const val CLA = 0xD2
        const val INS = 0xB0
    }

    init {
        // The slot index goes in P1, and P2 stays 0.
        p1 = image.imageIndex
        p2 = 0
        // The filename passes through HexUtil's ASCII-to-hex and hex-decode helpers to become the
        // list of byte values sent as the command data.
        commandData = HexUtil.decodeHexString(HexUtil.asciiToHexString(imageFilename))
    }
}
