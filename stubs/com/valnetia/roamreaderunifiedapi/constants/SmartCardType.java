package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's SmartCardType (the SDK is not served); P2 is the slot byte sent. */
public enum SmartCardType {
    ICC(0),
    SAM(1);

    private final int p2;

    SmartCardType(int p2) {
        this.p2 = p2;
    }

    public int getP2() {
        return p2;
    }
}
