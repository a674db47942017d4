/*
 * Holds an encrypted card swipe as card data: the combined tracks with their KSN, and a PIN block
 * with its own KSN when one is set.
 */
package com.midavo.mobile;

/**
 * An encrypted swipe, with the PIN block when a debit PIN was entered.
 */
public class MagstripeCardData extends CardData {
    /**
     * False unless set true, and the PIN fields stay null when no PIN is set.
     */
    private boolean emvFallback;
    private String encryptedCombinedTrackData;
    private String encryptedTrackDataKsn;
    /**
     * The PIN block and the track data each carry their own KSN, kept in separate fields and set
     * separately.
     */
    private String pinBlock;
    private String pinKsn;

    public boolean isEmvFallback() { return emvFallback; }
    public void setEmvFallback(boolean emvFallback) { this.emvFallback = emvFallback; }
    public String getEncryptedCombinedTrackData() { return encryptedCombinedTrackData; }
    public void setEncryptedCombinedTrackData(String data) { this.encryptedCombinedTrackData = data; }
    public String getEncryptedTrackDataKsn() { return encryptedTrackDataKsn; }
    public void setEncryptedTrackDataKsn(String ksn) { this.encryptedTrackDataKsn = ksn; }
    public String getPinBlock() { return pinBlock; }
    public void setPinBlock(String pinBlock) { this.pinBlock = pinBlock; }
    public String getPinKsn() { return pinKsn; }
    public void setPinKsn(String pinKsn) { this.pinKsn = pinKsn; }
}
