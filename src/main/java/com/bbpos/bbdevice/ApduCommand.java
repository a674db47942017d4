/*
 * Holds one reader command with its two parameter bytes and optional data, and serializes them
 * into a single byte array for sending.
 */
package com.bbpos.bbdevice;

// BBDevice SDK helper the SDK files here rest on: one command sent to the reader (code, P1, P2, data); plain logic written from its users.
class ApduCommand {
    final byte[] command;
    final byte p1;
    final byte p2;
    private final byte[] data;

    ApduCommand(byte[] command, byte p1, byte p2, byte[] data) {
        this.command = command;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
    }

    byte[] getCommand() {
        return command;
    }

    /** The command as sent in reply to the reader: code, P1, P2, a two-byte length and the data. */
    byte[] getResponse() {
        // Null data counts as zero length, so the output still carries the four header bytes with
        // a 0x0000 length.
        int length = data == null ? 0 : data.length;
        byte[] out = new byte[command.length + 4 + length];
        System.arraycopy(command, 0, out, 0, command.length);
        out[command.length] = p1;
        out[command.length + 1] = p2;
        // The length goes high byte first, e.g. 300 data bytes gives 0x01, 0x2C; lengths above
        // 65535 keep only their low 16 bits.
        out[command.length + 2] = (byte) (length >> 8);
        out[command.length + 3] = (byte) length;
        if (data != null) {
            System.arraycopy(data, 0, out, command.length + 4, length);
        }
        return out;
    }

    byte[] getData() {
        return data;
    }
}
