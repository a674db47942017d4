package com.pax.poslink.entity;

/* Stand-in for the POSLink library's chip-card APDU answer (the library is not served). */
public class ApduRespInfo {
    private final byte swA;
    private final byte swB;
    private final byte[] dataOut;
    private final short lenOut;

    public ApduRespInfo(byte swA, byte swB, byte[] dataOut, Short lenOut) {
        this.swA = swA;
        this.swB = swB;
        this.dataOut = dataOut;
        this.lenOut = lenOut == null ? 0 : lenOut;
    }

    public byte getSwA() {
        return swA;
    }

    public byte getSwB() {
        return swB;
    }

    public byte[] getDataOut() {
        return dataOut;
    }

    public short getLenOut() {
        return lenOut;
    }
}
