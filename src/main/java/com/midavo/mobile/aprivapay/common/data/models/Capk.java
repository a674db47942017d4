package com.midavo.mobile.aprivapay.common.data.models;

/**
 * A C/APK public key entry.
 */
public class Capk {

    public String rid;
    public String index;
    public String modulus;
    public String exponent;
    public String checksum;
    public String modulusLengthHex;

    /**
     * Instantiate a new Capk object from the given data.
     *
     * @param rid the RID.
     * @param index the index of the C/APK; a single digit is padded with a leading zero.
     * @param modulus the modulus of the C/APK.
     * @param exponent the exponent of the C/APK.
     * @param checksum the checksum of the C/APK.
     */
    public Capk(String rid, String index, String modulus, String exponent, String checksum) {
        // Only a one-character index is padded, so "5" becomes "05"; longer values pass through
        // unchanged, and a null index throws.
        if (index.length() == 1) {
            index = "0" + index;
        }
        this.rid = rid;
        this.index = index;
        this.modulus = modulus;
        this.exponent = exponent;
        this.checksum = checksum;
        // Each hex digit holds 4 bits, so a 256-character modulus gives 1024 bits, stored as
        // "400".
        this.modulusLengthHex = Integer.toHexString(modulus.length() * 4);
    }

    @Override
    public String toString() {
        return ("Rid: " + rid + ", Index: " + index + ", Modulus: " + modulus + ", Exponent: "
                + exponent + ", Checksum: " + checksum);
    }
}
