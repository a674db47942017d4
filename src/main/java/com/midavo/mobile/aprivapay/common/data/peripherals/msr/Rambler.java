/*
 * Turns the map a Rambler reader reports for a swipe into an EncryptedCardData in one static pass,
 * copying each expected key across, with the vendor fixed to Rambler.
 */
package com.midavo.mobile.aprivapay.common.data.peripherals.msr;

import com.midavo.mobile.aprivapay.common.data.models.EncryptedCardData;
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils;

import java.util.HashMap;

public class Rambler {

    /**
     * Builds EncryptedCardData from the values reported by the Rambler reader.
     */
    public static EncryptedCardData parseCardData(HashMap cardData) {

        if (cardData == null) {
            throw new NullPointerException("cardData must not be null");
        }

        EncryptedCardData swipeData = new EncryptedCardData();

        String cardVendor = "Rambler";
        swipeData.setVendor(cardVendor);

        // Each value is cast to String, so a key holding another type throws ClassCastException; a
        // missing key stores an empty string instead.
        swipeData.setKeyId((String) (null != cardData.get("formatID") ? cardData.get("formatID") : ""));

        swipeData.setKsn((String) (null != cardData.get("ksn") ? cardData.get("ksn") : ""));

        swipeData.setEncryptedCardData((String) (null != cardData.get("encTracks") ? cardData.get("encTracks") : ""));

        swipeData.setExpirationDate(CardUtils.formatExpiryDate((String) cardData.get("expiryDate")));

        // Only the cardholder name is trimmed of surrounding spaces; the other fields are stored
        // as given.
        swipeData.setCardHolderName(null != cardData.get("cardholderName") ? ((String) cardData.get("cardholderName")).trim() : "");

        swipeData.setTrack1((String) (null != cardData.get("encTrack1") ? cardData.get("encTrack1") : ""));

        swipeData.setTrack2((String) (null != cardData.get("encTrack2") ? cardData.get("encTrack2") : ""));

        String maskedPan = (String) cardData.get("maskedPAN");

        if (maskedPan != null) {
            swipeData.setMaskedPan(maskedPan);

            // Last four comes from the tail of the masked PAN, e.g. "1234********5678" gives
            // "5678"; a PAN of four or fewer characters leaves it unset.
            if (maskedPan.length() > 4) {
                swipeData.setLastFour(maskedPan.substring((maskedPan.length() - 4)));
            }
        } else {
            swipeData.setLastFour("");
            swipeData.setMaskedPan("");
        }
        return swipeData;
    }
}
