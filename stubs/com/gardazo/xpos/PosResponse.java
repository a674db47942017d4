package com.gardazo.xpos;

/**
 * Stand-in for the Gardazo reader SDK's answer (own code written from its callers): the fields of a
 * received Packet; the sub-command byte of an answer is its result code.
 */
class PosResponse implements ResponseData, ResponsePacket {
    private final byte[] raw;
    private final byte[] data;

    PosResponse(Packet packet) {
        raw = packet.getRawData();
        int length = Math.max(0, Math.min(packet.dataLength(), raw.length - 7));
        data = new byte[length];
        if (length > 0) {
            System.arraycopy(raw, 6, data, 0, length);
        }
    }

    private Byte type;

    byte getType() {
        return type != null ? type : raw.length > 0 ? raw[0] : 0;
    }

    /** Marks the kind of frame read from a text answer. */
    void setType(byte type) {
        this.type = type;
    }

    byte getCommandCode() {
        return raw.length > 1 ? raw[1] : 0;
    }

    byte getSubCommandCode() {
        return raw.length > 2 ? raw[2] : 0;
    }

    int getResultCode() {
        return getSubCommandCode() & 0xff;
    }

    int getDataLength() {
        return data.length;
    }

    byte getDataByte(int index) {
        return data[index];
    }

    byte[] getAllData() {
        return data.clone();
    }

    @Override
    public byte[] getBytes(int offset, int length) {
        byte[] out = new byte[Math.max(0, Math.min(length, data.length - offset))];
        System.arraycopy(data, offset, out, 0, out.length);
        return out;
    }

    @Override
    public byte getByte(int index) {
        return data[index];
    }

    @Override
    public int getErrorCode() {
        return getResultCode();
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public byte getCommand() {
        return getCommandCode();
    }

    @Override
    public boolean isInvalid() {
        return raw.length < 7;
    }

    @Override
    public byte[] subBytes(int offset, int length) {
        return getBytes(offset, length);
    }
}
