package com.midavo.mobile;

/**
 * EMV TLV data split into the encrypted sensitive tags (with their KSN) and the plain rest.
 */
public class ProtectedTlvData {
    private String encryptedSensitiveTlv;
    private String encryptedSensitiveTlvKsn;
    private String nonsensitiveTlv;

    public String getEncryptedSensitiveTlv() { return encryptedSensitiveTlv; }
    public void setEncryptedSensitiveTlv(String tlv) { this.encryptedSensitiveTlv = tlv; }
    public String getEncryptedSensitiveTlvKsn() { return encryptedSensitiveTlvKsn; }
    public void setEncryptedSensitiveTlvKsn(String ksn) { this.encryptedSensitiveTlvKsn = ksn; }
    public String getNonsensitiveTlv() { return nonsensitiveTlv; }
    public void setNonsensitiveTlv(String tlv) { this.nonsensitiveTlv = tlv; }
}
