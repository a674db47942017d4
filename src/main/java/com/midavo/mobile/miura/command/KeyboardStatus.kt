package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener

/**
 * A command to manage the miura unit's keyboard.
 *
 * CLA: D0
 * INS: 61
 */
class KeyboardStatus(
    keyPressCommand: KeyPressCommand,
    backlightMode: BacklightMode) :
        MiuraCommand(CLA, INS, keyPressCommand.p1, backlightMode.p2) {

    companion object {
        const val CLA = 0xD0
        const val INS = 0x61
    }

    /**
     * Whether key press reporting should be enabled
     */
    enum class KeyPressCommand(val p1: Int) {
        DISABLE_UNSOLICITED_STATUS(0),
        ENABLE_UNSOLICITED_STATUS(1),
        /**
         * 255 leaves key press reporting as it is on the unit.
         */
        NO_CHANGE(255)
    }

    /**
     * Key backlight mode
     */
    enum class BacklightMode(val p2: Int) {
        DISABLE_KEY_BACKLIGHT(0x00),
        ENABLE_KEY_BACKLIGHT(0x01),
        /**
         * 0xFF leaves the backlight setting as it is on the unit.
         */
        NO_CHANGE(0xFF)
    }

    /**
     * Neither outcome reaches the listener, so callers get no confirmation that the keyboard
     * change took effect.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        // The result is ignored.
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        // The result is ignored.
    }
}
