/*
 * Holds the parsed fields of an ID TECH enhanced card read: names, masked PAN, clear, encrypted
 * and hashed tracks, KSN and expiry. Three BitSets record which track, clear-data and
 * encrypted-data items are present. Each status check reads the BitSet bit at the enum constant's
 * ordinal. toString reports every field and uses IDTechEnhancedEncryptionParser for each status
 * line, which calls back into the isXSet methods here.
 */
package com.midavo.mobile.aprivapay.common.data.peripherals.internal;

import java.util.BitSet;

public class IDTechEnhancedCardData {
  /**
   * The declaration order of the constants is the bit layout. For example, Track2SampleData has
   * ordinal 4, so it reads bit 4 of trackStatusBits, and reordering the constants changes which
   * bit each one checks.
   */
  public enum TrackStatus {
    Track1DecodedData,
    Track2DecodedData,
    Track3DecodedData,
    Track1SampleData,
    Track2SampleData,
    Track3SampleData
  }

  /**
   * The ordinals 0 to 2 are used as indexes into clearDataStatusBits.
   */
  public enum ClearDataStatus {
    Track1ClearData,
    Track2ClearData,
    Track3ClearData
  }

  /**
   * The ordinals 0 to 6 index encryptedDataStatusBits, and KSN is bit 6.
   */
  public enum EncryptedDataStatus {
    Track1EncryptedData,
    Track2EncryptedData,
    Track3EncryptedData,
    Track1HashData,
    Track2HashData,
    Track3HashData,
    KSN
  }

  public enum CardEncodeType {
    StdISO_ABA,
    StdAAMVA,
    StdOther,
    StdRaw,
    EnhISO_ABA,
    EnhAAMVA,
    EnhOther,
    EnhRaw
  }

  public String cardholderName;
  public int track1Length;
  public int track2Length;
  public int track3Length;
  public String maskedPan;
  public String encryptedTrack1;
  public String encryptedTrack2;
  public String encryptedTrack3;
  public String clearTrack1;
  public String clearTrack2;
  public String clearTrack3;
  public String hashedTrack1;
  public String hashedTrack2;
  public String hashedTrack3;
  public String ksn;
  public String expirationDate;
  public String last4Digits;
  /**
   * A status method throws NullPointerException if its BitSet is null, so these must be set before
   * any isXSet call or toString.
   */
  public BitSet trackStatusBits;
  public BitSet clearDataStatusBits;
  public BitSet encryptedDataStatusBits;
  public CardEncodeType cardEncodeType;

  /**
   * BitSet.get returns false for any bit never set, so an unset or short BitSet reads as "not
   * present" rather than failing.
   */
  public boolean isClearDataStatusSet(final IDTechEnhancedCardData.ClearDataStatus clearDataStatus) {
    return clearDataStatusBits.get(clearDataStatus.ordinal());
  }

  public boolean isEncryptedDataStatusSet(final IDTechEnhancedCardData.EncryptedDataStatus encryptedDataStatus) {
    return encryptedDataStatusBits.get(encryptedDataStatus.ordinal());
  }

  public boolean isTrackStatusSet(final IDTechEnhancedCardData.TrackStatus trackStatus) {
    return trackStatusBits.get(trackStatus.ordinal());
  }

  /**
   * Needs encryptedTrack2 and all three BitSets to be non-null. Other fields print as "null" when
   * unset.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("\n");
    // A swipe counts as valid here whenever encrypted track 2 is non-empty. The other fields are
    // not checked.
    sb.append("Valid swipe: " + (encryptedTrack2.length() > 0));
    sb.append("\n");
    sb.append("Card Encode Type: " + cardEncodeType);
    sb.append("\n");
    sb.append("Track 1-3 Status:");
    sb.append("\n");
    for (final IDTechEnhancedCardData.TrackStatus trackStatus : IDTechEnhancedCardData.TrackStatus.values()) {
      // Every constant is listed, so the output shows both set and unset items.
      sb.append(trackStatus + " = " + IDTechEnhancedEncryptionParser.isTrackSet(this, trackStatus));
      sb.append("\n");
    }
    sb.append("Track 1 length: " + track1Length);
    sb.append("\n");
    sb.append("Track 2 length: " + track2Length);
    sb.append("\n");
    sb.append("Track 3 length: " + track3Length);
    sb.append("\n");
    sb.append("Clear Data Status:");
    sb.append("\n");
    for (final IDTechEnhancedCardData.ClearDataStatus clearDataStatus : ClearDataStatus.values()) {
      sb.append(clearDataStatus + " = " + IDTechEnhancedEncryptionParser.isClearDataSet(this, clearDataStatus));
      sb.append("\n");
    }
    sb.append("Encrypted Data Status:");
    sb.append("\n");
    for (final IDTechEnhancedCardData.EncryptedDataStatus encryptedDataStatus : EncryptedDataStatus.values()) {
      sb.append(encryptedDataStatus + " = " + IDTechEnhancedEncryptionParser.isEncryptedDataSet(this, encryptedDataStatus));
      sb.append("\n");
    }
    sb.append("Clear Track Data:");
    sb.append("\n");
    sb.append("Track 1: " + clearTrack1);
    sb.append("\n");
    sb.append("Track 2: " + clearTrack2);
    sb.append("\n");
    sb.append("Track 3: " + clearTrack3);
    sb.append("\n");
    sb.append("Encrypted Track Data:");
    sb.append("\n");
    sb.append("Track 1: " + encryptedTrack1);
    sb.append("\n");
    sb.append("Track 2: " + encryptedTrack2);
    sb.append("\n");
    sb.append("Track 3: " + encryptedTrack3);
    sb.append("\n");
    sb.append("Hashed Track Data:");
    sb.append("\n");
    sb.append("Track 1: " + hashedTrack1);
    sb.append("\n");
    sb.append("Track 2: " + hashedTrack2);
    sb.append("\n");
    sb.append("Track 3: " + hashedTrack3);
    sb.append("\n");
    sb.append("KSN value: " + ksn);
    sb.append("\n");
    sb.append("Cardholder Name: " + cardholderName);
    sb.append("\n");
    sb.append("Masked PAN: " + maskedPan);
    sb.append("\n");
    sb.append("Last 4 Digits: " + last4Digits);
    sb.append("\n");
    sb.append("Expiration Date: " + expirationDate);
    sb.append("\n");
    return sb.toString();
  }
}
