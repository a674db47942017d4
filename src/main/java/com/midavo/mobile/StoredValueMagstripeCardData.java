/*
 * Holds an encrypted swipe of a stored value card as card data: the combined track data, the KSN
 * that goes with it and a campusId, each null until its setter runs.
 */
package com.midavo.mobile;

/**
 * An encrypted swipe of a stored value (campus) card.
 */
public class StoredValueMagstripeCardData extends CardData {
    private String encryptedCombinedTrackData;
    private String encryptedTrackDataKsn;
    private String campusId;

    public String getEncryptedCombinedTrackData() { return encryptedCombinedTrackData; }
    public void setEncryptedCombinedTrackData(String data) { this.encryptedCombinedTrackData = data; }
    public String getEncryptedTrackDataKsn() { return encryptedTrackDataKsn; }
    public void setEncryptedTrackDataKsn(String ksn) { this.encryptedTrackDataKsn = ksn; }
    public String getCampusId() { return campusId; }
    public void setCampusId(String campusId) { this.campusId = campusId; }
}
