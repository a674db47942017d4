/*
 * Builds a command that shows text on the device display. P1 selects the row layout from
 * DisplayMode, and P2 is 1 to auto-accept and 0 otherwise. Every error is reported as UNKNOWN with
 * no log, because that value does not request one, and any response signals completion.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.util.HexUtil

class DisplayText constructor(
        displayMode: DisplayMode,
        autoAccept: Boolean,
        text: String)
    : MiuraCommand(CLA, INS) {

    var text = text

    companion object {
        const val CLA : Int = 0xD2
        const val INS : Int = 0x01
    }

    enum class DisplayMode(val p1: Int) {
        FOUR_ROWS_21_CHARACTERS(0x00),
        THREE_ROWS_21_CHARACTERS_WITH_SYSTEM_ICONS(0x01)
    }

    enum class DisplayTextError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, false);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode
        }
    }

    init {
        // The payload is byte 0x02, the ASCII word "centre", byte 0x03, then the text's bytes. For
        // example, "Hi" gives 02 63 65 6E 74 72 65 03 48 69.
        val textData = ArrayList<Int>()
        textData.add(HexUtil.hexToInt("02"))
        textData.addAll(HexUtil.decodeHexString(HexUtil.asciiToHexString("centre")))
        textData.add(HexUtil.hexToInt("03"))
        // Reads the text property, which is already set because it is declared before this init
        // block. Changing text later does not rebuild commandData.
        textData.addAll(HexUtil.decodeHexString(HexUtil.asciiToHexString(this.text)))

        p1 = displayMode.p1
        p2 = if (autoAccept) 1 else 0
        commandData = textData
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        listener.onDisplayTextError(DisplayTextError.UNKNOWN, null)
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onDisplayTextComplete()
    }
}
