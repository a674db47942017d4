/*
 * Builds command D0 60, whose P1 is a bit mask choosing which card-status notifications the device
 * enables. The response and error handlers do nothing.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener

class CardStatus(
    enableUnsolicitedErrorCodes: Boolean,
    enableIcc: Boolean,
    enableTrack1: Boolean,
    enableTrack2: Boolean,
    enableTrack3: Boolean
) : MiuraCommand(CLA, INS) {
    override fun handleResponse(messageBody: String, listener: IMiuraListener) {}
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {}

    companion object {
        const val CLA = 0xD0
        const val INS = 0x60
        private const val ENABLE_UNSOLICITED_STATUS_FLAG = 0x01
        private const val ENABLE_ICC_FLAG = 0x02
        private const val ENABLE_TRACK1_FLAG = 0x04
        private const val ENABLE_TRACK2_FLAG = 0x08
        private const val ENABLE_TRACK3_FLAG = 0x10
    }

    init {
        // The local p1 shadows the property, so the result is stored through this.p1. For example,
        // ICC plus Track 2 gives 0x02 | 0x08 = 0x0A.
        var p1 = 0
        if (enableUnsolicitedErrorCodes) p1 = p1 or ENABLE_UNSOLICITED_STATUS_FLAG
        if (enableIcc) p1 = p1 or ENABLE_ICC_FLAG
        if (enableTrack1) p1 = p1 or ENABLE_TRACK1_FLAG
        if (enableTrack2) p1 = p1 or ENABLE_TRACK2_FLAG
        if (enableTrack3) p1 = p1 or ENABLE_TRACK3_FLAG
        this.p1 = p1
        p2 = 0
    }
}
