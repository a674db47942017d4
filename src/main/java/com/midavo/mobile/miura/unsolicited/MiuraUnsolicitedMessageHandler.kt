/*
 * Routes one unsolicited message to at most one listener callback. handleUnsolicitedMessage parses
 * the outer TLV, then checks nested maps in a fixed order: E1 for card status (MIURA_48), then E1
 * for a key press (DFA205), then E0 for battery (DFA209), then E6 for device status (C3). It
 * returns at the first match.
 */
package com.midavo.mobile.miura.unsolicited

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil

/**
 * Dispatches notifications sent by the MPI without a request (card status, key presses, battery
 * status and device status changes) to the given listener.
 */
object MiuraUnsolicitedMessageHandler {

    @JvmStatic
    fun handleUnsolicitedError(err: String?, rawData: String?, listener: IMiuraListener?) {
    }

    @JvmStatic
    fun handleUnsolicitedMessage(data: String?, listener: IMiuraListener) {
        val tlvMap = TlvUtil.parse(data)

        // Card status is tested first, so an E1 holding both MIURA_48 and DFA205 produces only
        // onUnsolicitedCardStatusChange.
        val miuraE1Tlv = TlvUtil.parse(tlvMap.first(TlvTag.MIURA_E1))
        if (miuraE1Tlv.containsTag(TlvTag.MIURA_48)) {
            listener.onUnsolicitedCardStatusChange(CardStatusInfo(miuraE1Tlv))
            return
        }

        if (miuraE1Tlv.containsTag(TlvTag.MIURA_DFA205)) {
            listener.onUnsolicitedKeyPressed(KeyPressedInfo.getValue(miuraE1Tlv))
            return
        }

        // E0 and E6 are parsed only when E1 matched nothing; a message with none of the four tags
        // triggers no callback.
        val miuraE0Tlv = TlvUtil.parse(tlvMap.first(TlvTag.MIURA_E0))
        if (miuraE0Tlv.containsTag(TlvTag.MIURA_DFA209)) {
            listener.onUnsolicitedBatteryStatusChange(BatteryStatusInfo(miuraE0Tlv))
            return
        }

        val miuraE6Tlv = TlvUtil.parse(tlvMap.first(TlvTag.MIURA_E6))
        if (miuraE6Tlv.containsTag(TlvTag.MIURA_C3)) {
            listener.onUnsolicitedDeviceStatusChange(DeviceStatusInfo(miuraE6Tlv))
        }
    }
}
