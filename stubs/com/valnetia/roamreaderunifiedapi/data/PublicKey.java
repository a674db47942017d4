package com.valnetia.roamreaderunifiedapi.data;

/* Stand-in for the reader SDK's PublicKey (the SDK is not served): a CA public key of a card scheme. */
public class PublicKey {
    private final String rid;
    private final String caPublicKeyIndex;
    private final String modulus;
    private final String exponent;
    private final String checksum;

    public PublicKey(String rid, String caPublicKeyIndex, String modulus, String exponent, String checksum) {
        this.rid = rid;
        this.caPublicKeyIndex = caPublicKeyIndex;
        this.modulus = modulus;
        this.exponent = exponent;
        this.checksum = checksum;
    }

    public String getRID() {
        return rid;
    }

    public String getCAPublicKeyIndex() {
        return caPublicKeyIndex;
    }

    public String getModulus() {
        return modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public String getChecksum() {
        return checksum;
    }

    /** RID, index, modulus length (2 bytes), modulus, exponent length (1 byte), exponent, checksum. */
    public String getFormattedString() {
        String mod = modulus == null ? "" : modulus;
        String exp = exponent == null ? "" : exponent;
        return rid + caPublicKeyIndex + String.format("%04X", mod.length() / 2) + mod
                + String.format("%02X", exp.length() / 2) + exp + (checksum == null ? "" : checksum);
    }
}
