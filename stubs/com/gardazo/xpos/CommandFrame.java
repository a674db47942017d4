package com.gardazo.xpos;

/**
 * Stand-in for the Gardazo reader SDK's command frame (own code written from its callers): the
 * bytes sent to the reader, laid out as Packet reads them: type 0x4D, command, sub-command,
 * timeout, a two-byte data length, the data and an XOR check byte.
 */
class CommandFrame {
    private final Packet packet;

    CommandFrame(int command, int subCommand, int timeout, byte[] data) {
        packet = new Packet(6 + (data == null ? 0 : data.length) + 1);
        packet.setType((byte) 0x4D);
        packet.setCommandCode((byte) command);
        packet.setSubCommandCode((byte) subCommand);
        packet.setTimeout((byte) timeout);
        packet.setData(data == null ? new byte[0] : data);
        packet.computeCrc();
    }

    /** A frame with no data. */
    CommandFrame(int command, int subCommand, int unused, int timeout) {
        this(command, subCommand, timeout, (byte[]) null);
    }

    byte[] toBytes() {
        return packet.getRawData();
    }
}
