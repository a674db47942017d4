package com.pax.poslink.peripheries.tech;

/* Stand-in for the POSLink library's detected contactless card (the library is not served). */
public class CardInfo {
    /** Technology number of MIFARE Classic. */
    public static final int TECH_MIFARE_CLASSIC = 8;
    private static final int[] CLASSIC_SAKS = {0x01, 0x08, 0x09, 0x10, 0x11, 0x18, 0x19, 0x28, 0x38, 0x88, 0x98, 0xB8};

    private final byte cardType;
    private final byte[] serialInfo;

    public CardInfo(byte cardType, byte[] serialInfo) {
        this.cardType = cardType;
        this.serialInfo = serialInfo;
    }

    public byte getCardType() {
        return cardType;
    }

    public byte[] getSerialInfo() {
        return serialInfo;
    }

    /** The select-acknowledge byte(s); the card type reported at detection is the SAK. */
    public byte[] getSakData() {
        return new byte[]{cardType};
    }

    public boolean hasTech(int tech) {
        if (tech != TECH_MIFARE_CLASSIC) {
            return false;
        }
        for (int sak : CLASSIC_SAKS) {
            if ((cardType & 0xFF) == sak) {
                return true;
            }
        }
        return false;
    }
}
