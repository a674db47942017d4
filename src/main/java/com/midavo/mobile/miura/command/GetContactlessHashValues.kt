/*
 * Sends a fixed command with class 222, instruction 194, P1 1 and P2 0, and turns the reply into a
 * map from menu item number to hash value. A reply that starts with the E1 tag is read as nested
 * TLV: the E1 value holds one EF entry per menu item, and each entry carries a DF0D number and a
 * DF7F hash. Every failure is reported as UNKNOWN through the listener's error callback once log
 * extraction has finished.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File
import java.util.Locale

class GetContactlessHashValues : MiuraCommand(222, 194, 1, 0) {

    companion object {
        const val CLA = 222
        const val INS = 194
    }

    /**
     * The device error code is not consulted, so every failure becomes UNKNOWN. Its log flag is
     * set, so the listener hears back only after extraction succeeds or fails.
     */
    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        val error = GetContactlessHashValuesError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start("GetContactlessHashValuesError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onGetContactlessHashValuesError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onGetContactlessHashValuesError(error, null)
                }
            })
        } else {
            listener.onGetContactlessHashValuesError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val hashValueMap = HashMap<String, String>()
        // The prefix test ignores case. Any other reply skips parsing, and the listener still
        // receives an empty map.
        if (messageBody.uppercase(Locale.ROOT).startsWith(TlvTag.MIURA_E1.hex())) {
            val outerMap: TlvMap = TlvUtil.parse(messageBody)
            for (menuItemTlv in TlvUtil.parse(outerMap.first(TlvTag.MIURA_E1)).get(TlvTag.MIURA_EF)) {
                val menuItemMap: TlvMap = TlvUtil.parse(menuItemTlv)
                // DF0D is decoded from hex to ASCII for the key, while DF7F stays as hex. An item
                // with a missing or empty field is skipped, and a repeated number keeps the last
                // hash.
                val menuItemNumber = HexUtil.hexToAsciiString(menuItemMap.first(TlvTag.MIURA_DF0D))
                val menuItemHashValue = menuItemMap.first(TlvTag.MIURA_DF7F)
                if (menuItemNumber != null && menuItemNumber.length != 0 && menuItemHashValue != null && menuItemHashValue.length != 0) {
                    hashValueMap.put(menuItemNumber, menuItemHashValue)
                }
            }
        }
        listener.onGetContactlessHashValuesComplete(hashValueMap)
    }

    enum class GetContactlessHashValuesError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun generateLogFile(): Boolean {
            return this.mGenerateLogFile
        }

        override fun getCode(): Int {
            return this.mCode
        }
    }
}
