/*
 * Reads EMV tag data from TlvMap objects or hex strings and turns it into app-level answers:
 * whether a response was approved, the contactless type, the cardholder verification type, and
 * whether an AID is in a debit list or starts with a given prefix. Hex is parsed two characters
 * per byte with Integer.valueOf(..., 16), so malformed hex in tags 9F39 or 9F34 throws
 * NumberFormatException back to the caller. The static knownAids set is shared by every call and
 * can grow at run time, because isDebitAid adds a configured AID to it before matching.
 */
package com.midavo.mobile.aprivapay.util;

import android.text.TextUtils;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment;
import com.midavo.mobile.aprivapayplus.R;
import com.midavo.mobile.miura.util.TlvMap;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;

public final class EmvUtil {

    /**
     * Prefixes that isDebitAid matches against; a raw HashSet of Strings, filled by the static
     * block and extended by isDebitAid.
     */
    private static HashSet knownAids = new HashSet();

    static {
        knownAids.add("A0000000033010"); //visa
        knownAids.add("A0000000980840"); //VISA US
        knownAids.add("A0000000042203"); //Maestro
        knownAids.add("A0000001524010"); //discover
        knownAids.add("A0000006200620");
        knownAids.add("A000000333010101");
        knownAids.add("A000000333010108");
        knownAids.add("A0000002771010");
    }




    /**
     * Returns true only when tag 8A exists and its first value is exactly the text 3030; a missing
     * tag, an empty value or any other value gives false.
     */
    public static boolean isApprovedResponse(String tlv) {
        String data = null;
        TlvMap map = TlvUtils.parseTlv(tlv);
        if (map.containsTag("8A")) {
            data = map.first("8A");
        }

        return (!TextUtils.isEmpty(data) && data.equals("3030"));
    }

    /**
     * Gives the same result as hexToAscii.
     */
    public static String hexToString(String hex) {
        return hexToAscii(hex);
    }

    /**
     * Decodes each pair of hex digits to one byte and reads the bytes as ISO-8859-1, one char per
     * byte; any failure, such as null or odd-length input, is logged and returns an empty string.
     */
    public static String hexToAscii(String hex) {
        String result = "";
        try {
            Charset charset = Charset.forName("ISO-8859-1");
            ByteBuffer bytes = ByteBuffer.wrap(hexToBytes(hex));
            result = charset.decode(bytes).toString();
        } catch (Throwable t) {
            Logger.logException(t);
        }
        return result;
    }

    /**
     * Picks the type from the first byte of tag 9F39: 0x07 gives EMV_CONTACTLESS, 0x91 (145) gives
     * MSD_CONTACTLESS, and a missing, short or other value keeps the EMV_CONTACTLESS default; for
     * example 91 gives MSD_CONTACTLESS.
     */
    public static ContactlessCardPayment.ContactlessType getContactlessType(TlvMap associatedBytes) {
        ContactlessCardPayment.ContactlessType result = ContactlessCardPayment.ContactlessType.EMV_CONTACTLESS;

        String ptu = associatedBytes.first("9F39");
        if (!TextUtils.isEmpty(ptu) && ptu.length() >= 2) {
            int first2 = Integer.valueOf(ptu.substring(0, 2), 16);
            if (first2 == 7) result = ContactlessCardPayment.ContactlessType.EMV_CONTACTLESS;
            else if (first2 == 145) result = ContactlessCardPayment.ContactlessType.MSD_CONTACTLESS;
        }

        return result;
    }

    /**
     * Reads tag 9F34 as hex byte pairs. With bForce3 true and at least three bytes, a third byte
     * of 02 returns NO_CVM_REQUIRED at once; otherwise the low six bits of the first byte pick the
     * type, and a missing tag, 00, 1E or an unlisted code leaves SIGNATURE. Example: 5E0302 with
     * bForce3 true gives NO_CVM_REQUIRED; with bForce3 false, 0x5E & 0x3F = 0x1E gives SIGNATURE.
     */
    public static CardPayment.CvmType getCvmType(TlvMap associatedBytes, Boolean bForce3) {
        CardPayment.CvmType result = CardPayment.CvmType.SIGNATURE; //default to signature

        String cvmResults = associatedBytes.first("9F34");

        if (!TextUtils.isEmpty(cvmResults) && cvmResults.length() >= 6) {
            //if bForce3 is false then we fall back to the logic below
            if (bForce3) {
                int condition = Integer.valueOf(cvmResults.substring(4, 6), 16);
                if (condition == 0x02) {
                    return CardPayment.CvmType.NO_CVM_REQUIRED;
                }
            }
        }

        if (!TextUtils.isEmpty(cvmResults) && cvmResults.length() >= 2) {
            int firstByte = Integer.valueOf(cvmResults.substring(0, 2), 16);
            // Masking with 0x3F drops the top two bits so that only the method code is switched
            // on, e.g. 0x41 & 0x3F = 0x01.
            int method = firstByte & 0x3F;

            switch (method) {
                case 0x00:
                    //Fail Cardholder Verification
                    break;

                case 0x01:
                    result = CardPayment.CvmType.OFFLINE_PIN_PLAINTEXT;
                    break;

                case 0x02:
                    result = CardPayment.CvmType.ONLINE_PIN_ENCIPHERED;
                    break;

                case 0x03:
                    result = CardPayment.CvmType.OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE;
                    break;

                case 0x04:
                    result = CardPayment.CvmType.OFFLINE_PIN_ENCIPHERED;
                    break;

                case 0x05:
                    result = CardPayment.CvmType.OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE;
                    break;

                case 0x1E:
                    //Signature
                    break;

                case 0x1F:
                    result = CardPayment.CvmType.NO_CVM_REQUIRED;
                    break;

                case 0x3F:
                    result = CardPayment.CvmType.NO_CVM_PERFORMED;
                    break;
            }
        }

        return result;
    }

    /**
     * Works on a raw hex string and switches on the second hex digit alone, which is the low four
     * bits of the first byte, so the codes run from 0 to F here rather than 00 to 3F. Example:
     * 1F0000 gives method F and NO_CVM_REQUIRED; 420302 with bForce3 true returns NO_CVM_REQUIRED
     * early because the third byte is 02 and the method is not F.
     */
    public static CardPayment.CvmType getCvmTypeFromString(String cvmData, Boolean bForce3) {

        CardPayment.CvmType result = CardPayment.CvmType.SIGNATURE; //default to signature

        if (cvmData == null || cvmData.isEmpty()) return result;

        if (cvmData.length() >= 6) {
            //if bForce3 is false then we fall back to the logic below
            if (bForce3) {
                int sigCondition = Integer.valueOf(cvmData.substring(4, 6), 16);
                int sigMethod = Integer.valueOf(cvmData.substring(1, 2), 16);

                // Returns early when the third byte is 02 and the method digit is not F, or when
                // both are zero; 000000 returns here with bForce3 true, but with bForce3 false it
                // reaches the switch and stays SIGNATURE.
                if ((sigCondition == 0x02 && sigMethod != 0xf) || (sigMethod == 0x0 && sigCondition == 0x0)) {
                    return CardPayment.CvmType.NO_CVM_REQUIRED;
                }
            }
        }

        if (!TextUtils.isEmpty(cvmData) && cvmData.length() >= 2) {
            int method = Integer.valueOf(cvmData.substring(1, 2), 16);

            switch (method) {
                case 0x00:
                    //Fail Cardholder Verification
                    break;

                case 0x01:
                    result = CardPayment.CvmType.OFFLINE_PIN_PLAINTEXT;
                    break;

                case 0x02:
                    result = CardPayment.CvmType.ONLINE_PIN_ENCIPHERED;
                    break;

                case 0x03:
                    result = CardPayment.CvmType.OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE;
                    break;

                case 0x04:
                    result = CardPayment.CvmType.OFFLINE_PIN_ENCIPHERED;
                    break;

                case 0x05:
                    result = CardPayment.CvmType.OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE;
                    break;

                case 0x0E:
                    //Signature
                    break;

                case 0x0F:
                    result = CardPayment.CvmType.NO_CVM_REQUIRED;
                    break;

            }
        }

        return result;
    }


/**
 * Turns each pair of hex digits into one byte, high digit first; the input must have even length
 * because every pair reads charAt(i+1). Example: 3041 gives bytes 0x30 and 0x41.
 */
private static byte[] hexToBytes (String hexString) {
	int len = hexString.length();
	byte[] bytes = new byte[len / 2];
	for (int i = 0; i < len; i += 2) {
		bytes[i/2] = (byte)((Character.digit(hexString.charAt(i), 16) << 4)
				+ Character.digit(hexString.charAt(i+1), 16));
	}
	return bytes;
}

/**
 * Uppercases the AID and returns true when it starts with any entry of knownAids, compared in
 * uppercase; null or empty gives false. Before matching, the FLAVOR_additionalDebitAID string is
 * added to the set when it is not empty, and it stays there for later calls.
 */
public static boolean isDebitAid(String aid) {
		if(aid==null) return false;
		aid = aid.toUpperCase();
		String aidString;
		aidString = Application.instance.getString(R.string.FLAVOR_additionalDebitAID);
		if (!aidString.isEmpty())
			knownAids.add(aidString);
		if (!TextUtils.isEmpty(aid)) {
			Iterator iterator = knownAids.iterator();
			while(iterator.hasNext()){
				if (aid != null && aid.startsWith(((String) iterator.next()).toUpperCase())) return true;
			}
		}
		return false;
	}

/**
 * Searches the whole text form of the map, so it reports a hit wherever that AID text appears, not
 * only under one particular tag.
 */
public static boolean containsInteracAid(TlvMap tlvMap) {
	String m = tlvMap.toString();
	return !TextUtils.isEmpty(m) && m.contains("A0000002771010");
}

/**
 * Prefix test that is case-insensitive on the AID; null or empty gives false.
 */
public static boolean isMastercardAid(String aid) {
	return !TextUtils.isEmpty(aid) && aid.toUpperCase().startsWith("A000000004");
}

} // end of EmvUtil
