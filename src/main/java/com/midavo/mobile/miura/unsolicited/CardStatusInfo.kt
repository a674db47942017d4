/*
 * Decodes a card status notification's TLV map into presence flags and card data, and renders them
 * as a readable block. The init block reads the status word under MIURA_48 as hex and tests it
 * against the companion's bit masks. It then copies the track, ATR, encrypted-data, KSN and
 * masked-track values from their tags, converting some from hex to ASCII. toString uses the flags
 * to choose one summary line, then appends each non-empty value.
 */
package com.midavo.mobile.miura.unsolicited

import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag

class CardStatusInfo(miuraE0Tlv: TlvMap) {
    /**
     * All six flags stay false when MIURA_48 is absent.
     */
    var isCardPresent: Boolean = false
    var isEmvCompatible: Boolean = false
    var isMsrDataAvailable: Boolean = false
    var isTrack1Available: Boolean = false
    var isTrack2Available: Boolean = false
    var isTrack3Available: Boolean = false

    private val track1: String?
    private val track2: String?
    private val track3: String?
    private val answerToReset: String?
    val encryptedCombinedTrackData: String?
    val ksn: String?
    val maskedTrack2: String?

    init {
        val cardStatusData = miuraE0Tlv.first(TlvTag.MIURA_48)
        if (cardStatusData != null) {
            // Example: "0103" gives 0x103, so card present, MSR data and Track 1 are true while
            // EMV compatible is false. A non-hex value throws out of the constructor.
            val cardStatus = cardStatusData.toInt(16)
            // EMV Card present.
            isCardPresent = (cardStatus and CARD_PRESENT_MASK) == CARD_PRESENT_MASK
            // True if EMV compatible.
            isEmvCompatible = (cardStatus and EMV_COMPATIBLE_MASK) == EMV_COMPATIBLE_MASK
            // True if MSR Data Available
            isMsrDataAvailable = (cardStatus and MSR_DATA_AVAILABLE_MASK) == MSR_DATA_AVAILABLE_MASK
            // True if Track 1 data available
            isTrack1Available = (cardStatus and TRACK_1_AVAILABLE_MASK) == TRACK_1_AVAILABLE_MASK
            // True if Track 2 data available
            isTrack2Available = (cardStatus and TRACK_2_AVAILABLE_MASK) == TRACK_2_AVAILABLE_MASK
            // True if Track 3 data available
            isTrack3Available = (cardStatus and TRACK_3_AVAILABLE_MASK) == TRACK_3_AVAILABLE_MASK
        }

        // Track 1-3 and the masked track are decoded from hex to text, while ATR, encrypted data
        // and KSN are kept as hex strings.
        track1 = HexUtil.hexToAsciiString(miuraE0Tlv.first(TlvTag.EMV_5F21))
        track2 = HexUtil.hexToAsciiString(miuraE0Tlv.first(TlvTag.EMV_5F22))
        track3 = HexUtil.hexToAsciiString(miuraE0Tlv.first(TlvTag.EMV_5F23))
        answerToReset = miuraE0Tlv.first(TlvTag.MIURA_63)
        encryptedCombinedTrackData = miuraE0Tlv.first(TlvTag.MIURA_DFAE02)
        ksn = miuraE0Tlv.first(TlvTag.MIURA_DFAE03)
        maskedTrack2 = HexUtil.hexToAsciiString(miuraE0Tlv.first(TlvTag.MIURA_DFAE22))
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("\n--------------------------------------------\n")

        // The card-present branch wins: with 0x103 only "Card Present: NOT ICC" is printed, and
        // the MSR track list is skipped.
        if (this.isCardPresent) {
            sb.append("Card Present: ")
            if (this.isEmvCompatible) {
                sb.append("ICC")
            } else {
                sb.append("NOT ICC")
            }
        } else if (this.isMsrDataAvailable) {
            sb.append("MSR Data: ")
            if (this.isTrack1Available) {
                sb.append("Track1 ")
            }

            if (this.isTrack2Available) {
                sb.append("Track2 ")
            }

            if (this.isTrack3Available) {
                sb.append("Track3 ")
            }
        } else {
            sb.append("NO CARD PRESENT")
        }
        sb.append("\n")
        // Detail lines depend only on the value being non-null and non-empty, not on the flags
        // above.
        if (!answerToReset.isNullOrEmpty()) {
            sb.append("ICC ATR: " + answerToReset + "\n")
        }

        if (!track1.isNullOrEmpty()) {
            sb.append("Track 1: " + track1 + "\n")
        }

        if (!track2.isNullOrEmpty()) {
            sb.append("Track 2: " + track2 + "\n")
        }

        if (!track3.isNullOrEmpty()) {
            sb.append("Track 3: " + track3 + "\n")
        }

        if (!encryptedCombinedTrackData.isNullOrEmpty()) {
            sb.append("Combined Track Data (encrypted): " + encryptedCombinedTrackData + "\n")
        }

        if (!ksn.isNullOrEmpty()) {
            sb.append("KSN: " + ksn + "\n")
        }

        if (!maskedTrack2.isNullOrEmpty()) {
            sb.append("Masked Track 2: " + maskedTrack2 + "\n")
        }
        sb.append("--------------------------------------------\n")

        return sb.toString()
    }

    companion object {
        /**
         * Card-present and EMV bits sit in the second byte of the status word; MSR and track bits
         * sit in the low byte.
         */
        private const val CARD_PRESENT_MASK = 0x100
        private const val EMV_COMPATIBLE_MASK = 0x200
        private const val MSR_DATA_AVAILABLE_MASK = 0x1
        private const val TRACK_1_AVAILABLE_MASK = 0x2
        private const val TRACK_2_AVAILABLE_MASK = 0x4
        private const val TRACK_3_AVAILABLE_MASK = 0x8
    }
}
