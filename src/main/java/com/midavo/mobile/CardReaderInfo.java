/*
 * Holds mutable details of the reader that produced a transaction's card data, filled through
 * setters after the no-argument constructor.
 */
package com.midavo.mobile;

/**
 * The card reader a transaction's card data came from.
 */
public class CardReaderInfo {
    /**
     * Every field starts unset: the strings and encryptedDataProfile as null and emvCapable as
     * false, so a reader never marked EMV capable reads as not capable.
     */
    private String name;
    private String serialNumber;
    private String configurationVersion;
    private EncryptedDataProfile encryptedDataProfile;
    private boolean emvCapable;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getConfigurationVersion() { return configurationVersion; }
    public void setConfigurationVersion(String configurationVersion) { this.configurationVersion = configurationVersion; }
    public EncryptedDataProfile getEncryptedDataProfile() { return encryptedDataProfile; }
    public void setEncryptedDataProfile(EncryptedDataProfile encryptedDataProfile) { this.encryptedDataProfile = encryptedDataProfile; }
    public boolean isEmvCapable() { return emvCapable; }
    public void setEmvCapable(boolean emvCapable) { this.emvCapable = emvCapable; }
}
