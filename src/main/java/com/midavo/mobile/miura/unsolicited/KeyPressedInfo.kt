/*
 * Maps key codes from a key-press message to named keys. getValue reads the MIURA_DFA205 value,
 * the string fromValue parses it as hex, and the integer fromValue scans the cached list, with
 * UNKNOWN as the fallback for unmatched or unparsable input.
 */
package com.midavo.mobile.miura.unsolicited

import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import java.util.Collections

enum class KeyPressedInfo (val code: Int) {
    BACKSPACE(0x1B),
    ESCAPE(0x82),
    CARRIAGE_RETURN(0x0D),
    UP_ARROW(0x74),
    DOWN_ARROW(0x76),
    NUMERIC(0x00),
    UNKNOWN(-1);

    companion object {

        /**
         * Built once so lookups don't create a fresh array from values() each time.
         */
        private val sValues = Collections.unmodifiableList(listOf(*values()))

        /**
         * Return [KeyPressedInfo] for given tlv [String]
         */
        fun fromValue(value: String): KeyPressedInfo {
            var returnVal = UNKNOWN

            try {
                // Example: "74" gives 0x74 and UP_ARROW; "zz" throws, the exception is swallowed,
                // and UNKNOWN is returned.
                val code = value.toInt(16)

                returnVal = fromValue(code)
            } catch (ignored: Exception) {
            }

            return returnVal
        }

        /**
         * Return [KeyPressedInfo] for given key code
         */
        fun fromValue(code: Int): KeyPressedInfo {
            var returnVal = UNKNOWN

            for (keyInfo in sValues) {
                if (keyInfo.code == code) {
                    returnVal = keyInfo
                    break
                }
            }
            return returnVal
        }

        /**
         * Returns [KeyPressedInfo] value pulled from KEY_PRESSED tlv data for given E1Map
         * @param miuraE1Tlv
         * @return KeyPressedInfo
         */
        @JvmStatic
        fun getValue(miuraE1Tlv: TlvMap): KeyPressedInfo? {
            val keyPressedValue = miuraE1Tlv.first(TlvTag.MIURA_DFA205)
            // Returns null rather than UNKNOWN when the tag is missing or empty, so absent key
            // data stays distinguishable.
            if (keyPressedValue.isNullOrEmpty()) {
                return null
            }
            return fromValue(keyPressedValue)
        }
    }
}
