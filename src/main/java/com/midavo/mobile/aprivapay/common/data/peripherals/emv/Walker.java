/*
 * Turns the key-value table read from a Walker card reader into an EncryptedCardData tagged with
 * vendor "Walker". Most entries are copied over, and a missing key becomes an empty string. The
 * last four digits come from the end of the masked PAN.
 */
package com.midavo.mobile.aprivapay.common.data.peripherals.emv;

import com.midavo.mobile.aprivapay.common.data.models.EncryptedCardData;
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils;

import java.util.Hashtable;

public class Walker {
  /**
   * Builds an cardData object (EncryptedCardData) given the Hastable<String, String> input.
   *
   * @param hashtable holds the encrypted card data.
   * @return the encrypted cardData.
   */
  public static EncryptedCardData buildCardData(Hashtable hashtable) {
    EncryptedCardData cardData = new EncryptedCardData();
    cardData.setVendor("Walker");
    // Each value is cast to String, so a present but non-String value throws ClassCastException.
    cardData.setKeyId(hashtable.get("formatID") != null ? (String) hashtable.get("formatID") : "");
    cardData.setKsn(hashtable.get("ksn") != null ? (String) hashtable.get("ksn") : "");
    // Unlike the other fields, a missing expiryDate is not replaced with "". A null is passed to
    // CardUtils.formatExpiryDate as it is.
    cardData.setExpirationDate(CardUtils.formatExpiryDate((String) hashtable.get("expiryDate")));
    cardData.setCardHolderName(hashtable.get("cardholderName") != null ? ((String) hashtable.get("cardholderName")).trim() : "");
    cardData.setTrack1(hashtable.get("encTrack1") != null ? (String) hashtable.get("encTrack1") : "");
    cardData.setTrack2(hashtable.get("encTrack2") != null ? (String) hashtable.get("encTrack2") : "");
    cardData.setEncryptedCardData(hashtable.get("encTracks") != null ? (String) hashtable.get("encTracks") : "");
    String pan = (String) hashtable.get("maskedPAN");
    if (pan != null) {
      cardData.setMaskedPan(pan);
      // Last four is set only when the PAN is longer than 4 characters. For example,
      // "XXXXXXXXXXXX1234" gives "1234", while a PAN of exactly 4 characters leaves last four
      // unset.
      if (pan.length() > 4) {
        cardData.setLastFour(pan.substring(pan.length() - 4));
      }
    } else {
      cardData.setLastFour("");
      cardData.setMaskedPan("");
    }
    return cardData;
  }
}
