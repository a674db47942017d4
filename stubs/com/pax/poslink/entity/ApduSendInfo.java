package com.pax.poslink.entity;

/* Stand-in for the POSLink library's APDU to a chip card (the library is not served). */
public class ApduSendInfo {
    private byte[] command = new byte[4];
    private byte[] dataIn = new byte[0];
    private int lc;
    private int le;

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public byte[] getDataIn() {
        return dataIn;
    }

    public void setDataIn(byte[] dataIn) {
        this.dataIn = dataIn;
        this.lc = dataIn == null ? 0 : dataIn.length;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public int getLe() {
        return le;
    }

    public void setLe(int le) {
        this.le = le;
    }
}
