package com.pax.poslink.peripheries;

/* Stand-in for the POSLink library's serial-port settings (the library is not served). */
public class SerialPortParameters {
    private int comPort;
    private int baudRate = 9600;
    private int dataBits = 8;
    private int parityCheck;
    private int stopBits = 1;

    public int getComPort() {
        return comPort;
    }

    public void setComPort(int comPort) {
        this.comPort = comPort;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    /** 0 none, 1 odd, 2 even. */
    public int getParityCheck() {
        return parityCheck;
    }

    public void setParityCheck(int parityCheck) {
        this.parityCheck = parityCheck;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }
}
