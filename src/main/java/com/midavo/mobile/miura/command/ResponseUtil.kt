/*
 * Extracts name/value pairs from device replies by parsing the reply's E1 template, where each
 * entry under the requested tag becomes one map entry.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil

object ResponseUtil {

    fun getConfigInfo(messageBody: String): Map<String, String>? {
        return getInfo(messageBody, TlvTag.MIURA_ED.hex())
    }

    fun getSoftwareInfo(messageBody: String): Map<String, String>? {
        return getInfo(messageBody, TlvTag.MIURA_EF.hex())
    }

    /**
     * Returns null when the body has no E1 tag, and otherwise a map that may be empty. Each entry
     * is parsed for a DF0D key and a DF7F value, and both are decoded from hex to ASCII.
     */
    private fun getInfo(messageBody: String, tagHex: String): Map<String, String>? {
        var hashMap: HashMap<String, String>? = null
        val tlvMap = TlvUtil.parse(messageBody)
        if (tlvMap.containsTag(TlvTag.MIURA_E1.hex())) {
            hashMap = HashMap()
            val info = TlvUtil.parse(tlvMap.first(TlvTag.MIURA_E1.hex()))
            val tlvs = info.get(tagHex)
            for (tlv in tlvs) {
                val infoMap = TlvUtil.parse(tlv)
                val key = HexUtil.hexToAsciiString(infoMap.first(TlvTag.MIURA_DF0D))
                var value = HexUtil.hexToAsciiString(infoMap.first(TlvTag.MIURA_DF7F))
                // Entries without a usable key are dropped, a missing value is stored as "0", and
                // a repeated key keeps its last value.
                if (key != null && !key.isEmpty()) {
                    if (value == null) {
                        value = "0"
                    }
                    hashMap[key] = value
                }
            }
        }
        return hashMap
    }
}
