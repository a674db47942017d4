/*
 * Decodes a device status notification's TLV map into a status code, status text and an optional
 * PIN-entry status. Each field is parsed in its own try block, so a bad value logs an error and
 * leaves only that field at its default while the others are still read. The two nested enums map
 * hex codes to named values with the same linear lookup, falling back to UNKNOWN for unrecognised
 * codes.
 */
package com.midavo.mobile.miura.unsolicited

import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import java.util.EnumSet

class DeviceStatusInfo(miuraE6Tlv: TlvMap) {
    var status: DeviceStatus = DeviceStatus.UNKNOWN
    var statusText: String? = null
    var pinEntryStatus: PinEntryStatus? = null

    init {
        try {
            val statusValue = miuraE6Tlv.first(TlvTag.MIURA_C3)
            if (statusValue != null) {
                // An unmatched code yields UNKNOWN; non-hex text throws and is caught below.
                status = DeviceStatus.fromHexString(statusValue)
            }
        } catch (e: Exception) {
            MiuraController.getInstance().logger.e("Miura", "Device Status data failure", e)
        }

        try {
            val statusTextValue = miuraE6Tlv.first(TlvTag.MIURA_C4)

            // The tag value, possibly null, is passed straight to hexToAsciiString.
            statusText = HexUtil.hexToAsciiString(statusTextValue)
        } catch (e: Exception) {
            MiuraController.getInstance().logger.e("Miura", "Device Status data failure", e)
        }

        try {
            // pinEntryStatus stays null, not UNKNOWN, when the tag is missing, so callers can tell
            // an absent value from an unrecognised one.
            if (miuraE6Tlv.containsTag(TlvTag.MIURA_DFA102)) {
                val pinEntryValue = miuraE6Tlv.first(TlvTag.MIURA_DFA102)
                if (pinEntryValue != null) {
                    pinEntryStatus = PinEntryStatus.fromHexString(pinEntryValue)
                }
            }
        } catch (e: Exception) {
            MiuraController.getInstance().logger.e("Miura", "Pin Entry Status data failure", e)
        }
    }

    enum class DeviceStatus (private val mStatusCode: Int){
        UNKNOWN(0x00),
        DEVICE_POWERED_ON(0x01),
        PIN_ENTRY_EVENT_VARIABLE_TEXT_CHECK_DFA102_FOR_SPECIFIC_REASON(0x02),
        APPLICATION_SELECTION(0x03),
        DEVICE_POWERING_OFF(0x0A),
        DEVICE_REBOOTING(0x0B),
        MPI_RESTARTING(0x0C),
        SEE_PHONE(0xC0),
        SUCCESS_BEEP(0xCB),
        ERROR_BEEP(0xCE);

        companion object {
            /**
             * Example: "0B" is 11, giving DEVICE_REBOOTING; "FF" matches nothing and gives
             * UNKNOWN. Empty or non-hex input throws NumberFormatException, which init catches.
             */
            fun fromHexString(hexString: String): DeviceStatus {
                var returnVal = UNKNOWN

                val code = hexString.toInt(16)
                for (status in EnumSet.allOf(DeviceStatus::class.java)) {
                    if (status.mStatusCode == code) {
                        returnVal = status
                        break
                    }
                }
                return returnVal
            }
        }
    }

    enum class PinEntryStatus (private val mPinEntryStatus: Int){
        UNKNOWN(0x00),
        LAST_POSSIBLE_ATTEMPT(0x01),
        PIN_OK(0x02),
        INCORRECT_PIN(0x03),
        PIN_ENTRY_ERROR(0x04),
        PIN_ENTRY_COMPLETED(0x05);

        companion object {
            /**
             * Same lookup as DeviceStatus: "03" gives INCORRECT_PIN and "07" gives UNKNOWN.
             */
            fun fromHexString(hexString: String): PinEntryStatus {
                var returnVal = UNKNOWN

                val code = hexString.toInt(16)
                for (status in EnumSet.allOf(PinEntryStatus::class.java)) {
                    if (status.mPinEntryStatus == code) {
                        returnVal = status
                        break
                    }
                }
                return returnVal
            }
        }
    }
}
