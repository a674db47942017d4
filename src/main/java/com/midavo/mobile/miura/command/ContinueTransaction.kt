/*
 * Builds the continue-transaction command for the Miura device and interprets its TLV reply. The
 * constructor wraps an optional reaction hex string in an E0 tag and decodes that TLV hex into the
 * command bytes. handleResponse parses the reply and checks tags E2, E3, E4 and E5 in that order,
 * so one reply can trigger several listener callbacks. E2 asks the caller for an application
 * choice or a risk-management decision. E3 and E4 report a TC or ARQC unless the nested data is an
 * AAC, and E5 reports an AAC. Errors go to StartTransaction's shared handler under this command's
 * name.
 */
package com.midavo.mobile.miura.command

import android.util.Pair

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag.*
import com.midavo.mobile.miura.util.TlvUtil
import com.midavo.mobile.miura.util.TransactionError

class ContinueTransaction(reaction: String?) : MiuraCommand(CLA, INS, 0, 0) {

    companion object {
        const val CLA : Int = 0xDE
        const val INS : Int = 0xD2

        /**
         * Does nothing unless E2 is present and a listener is given, then parses E2's nested TLV.
         * When both 9F06 and 50 are present, values are read in consecutive pairs: the even-index
         * value is the application id and the next one is a hex-encoded name converted to ASCII,
         * so four values give two pairs. Any other nested content goes whole to
         * onTRMDecisionRequired.
         */
        private fun handleE2(map : TlvMap, listener: IMiuraListener?) {
            if (map.containsTag(MIURA_E2) && listener != null) {
                val subMap = TlvUtil.parse(map.first(MIURA_E2))
                if (subMap.containsTag(EMV_9F06) && subMap.containsTag(EMV_50)) {
                    val aidList = arrayListOf<Pair<String, String>>()
                    val vals = subMap.values()
                    for (i in vals.indices step 2) {
                        val appId = vals[i].second
                        val appName = HexUtil.hexToAsciiString(vals[i+1].second)
                        aidList.add(Pair(appId, appName))
                    }

                    listener.onAidDecisionRequired(aidList)
                } else {
                    listener.onTRMDecisionRequired(subMap)
                }
            }
        }
    }

    init {
        val map = TlvMap()
        // A null or empty reaction adds no E0 tag, so the command carries only what an empty
        // TlvMap encodes to.
        reaction?.let {
            if (!reaction.isEmpty()) {
                map.put(MIURA_E0, reaction)
            }
        }
        commandData = HexUtil.decodeHexString(map.toString())
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        StartTransaction._handleError(messageBody, errorCode, listener, "ContinueTransaction")
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val messageBodyMap = TlvUtil.parse(messageBody)

        handleE2(messageBodyMap, listener)

        if (messageBodyMap.containsTag(MIURA_E3)) {
            val responseMap = TlvUtil.parse(messageBodyMap.first(MIURA_E3))
            // An AAC inside E3 (and likewise E4 below) is reported as an UNKNOWN transaction error
            // instead of the usual callback.
            if (!responseMap.isAac()) {
                listener.onReceivedTc(responseMap.toString())
            } else {
                StartTransaction._handleError(TransactionError.UNKNOWN, listener, "ContinueTransaction")
            }
        }

        if (messageBodyMap.containsTag(MIURA_E4)) {
            val responseMap = TlvUtil.parse(messageBodyMap.first(MIURA_E4))
            if (!responseMap.isAac()) {
                listener.onReceivedArqc(responseMap.toString())
            } else {
                StartTransaction._handleError(TransactionError.UNKNOWN, listener, "ContinueTransaction")
            }
        }

        if (messageBodyMap.containsTag(MIURA_E5)) {
            listener.onReceivedAac(TlvUtil.parse(messageBodyMap.first(MIURA_E5)).toString())
        }
    }
}
