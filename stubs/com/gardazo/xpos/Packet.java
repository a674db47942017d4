package com.gardazo.xpos;

/**
 * Stand-in for the Gardazo reader SDK's packet (own code written from its callers): one frame as
 * raw bytes: type, command, sub-command (the result code in an answer), timeout, a two-byte data
 * length, the data and a check byte that is the XOR of all bytes before it.
 */
class Packet {
    private byte[] raw;

    /** A received frame. */
    Packet(byte[] raw) {
        this.raw = raw == null ? new byte[0] : raw;
    }

    /** A frame to be filled in, with room for capacity bytes. */
    Packet(int capacity) {
        this.raw = new byte[7];
    }

    byte[] getRawData() {
        return raw;
    }

    void setType(byte type) {
        raw[0] = type;
    }

    void setCommandCode(byte code) {
        raw[1] = code;
    }

    void setSubCommandCode(byte code) {
        raw[2] = code;
    }

    void setTimeout(byte timeout) {
        raw[3] = timeout;
    }

    void setData(byte[] data) {
        byte[] out = new byte[6 + data.length + 1];
        System.arraycopy(raw, 0, out, 0, 4);
        out[4] = (byte) (data.length >> 8);
        out[5] = (byte) data.length;
        System.arraycopy(data, 0, out, 6, data.length);
        raw = out;
    }

    void computeCrc() {
        raw[raw.length - 1] = crc();
    }

    boolean isCrcValid() {
        return raw.length >= 7 && raw[raw.length - 1] == crc() && dataLength() == raw.length - 7;
    }

    int dataLength() {
        return raw.length < 6 ? 0 : ((raw[4] & 0xff) << 8) | (raw[5] & 0xff);
    }

    private byte crc() {
        byte c = 0;
        for (int i = 0; i < raw.length - 1; i++) {
            c ^= raw[i];
        }
        return c;
    }
}
