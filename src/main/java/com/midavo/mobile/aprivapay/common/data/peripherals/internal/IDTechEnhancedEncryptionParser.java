/*
 * Static helpers that answer status questions about an IDTechEnhancedCardData by calling its own
 * isXSet methods. They are package-private, so only this package can call them.
 * IDTechEnhancedCardData.toString is where they are used.
 */
package com.midavo.mobile.aprivapay.common.data.peripherals.internal;

public class IDTechEnhancedEncryptionParser {
  /**
   * Uppercase hex digit characters, indexed by a value from 0 to 15.
   */
  protected static final char[]  hexDigits = "0123456789ABCDEF".toCharArray();

  static boolean isClearDataSet(final IDTechEnhancedCardData cardData, final IDTechEnhancedCardData.ClearDataStatus clearDataStatus) {
    return cardData.isClearDataStatusSet(clearDataStatus);
  }

  static boolean isEncryptedDataSet(final IDTechEnhancedCardData cardData, final IDTechEnhancedCardData.EncryptedDataStatus encryptedDataStatus) {
    return cardData.isEncryptedDataStatusSet(encryptedDataStatus);
  }

  static boolean isTrackSet(final IDTechEnhancedCardData cardData, final IDTechEnhancedCardData.TrackStatus trackStatus) {
    return cardData.isTrackStatusSet(trackStatus);
  }
}
