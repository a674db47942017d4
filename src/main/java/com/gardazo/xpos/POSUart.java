/*
 * Serial Vpos that writes requests to an OutputStream and reads replies from an InputStream.
 * sendBytes writes a request and marks data ready, then readPacket gathers incoming bytes in
 * receiveBuffer until a whole frame is recognised or the quit flag stops the read. Two frame
 * formats are parsed: in upgrade mode, a frame with a 12-byte header, a two-byte length at offset
 * 4 and an XOR checksum at index 11; otherwise, a frame whose bytes 1-2 give the payload length
 * plus 4 bytes of overhead.
 */
package com.gardazo.xpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class POSUart extends Vpos {
    /**
     * Set true only after a write succeeds; readPacket returns an empty array while it is false.
     * setBusy writes the same flag.
     */
    private boolean dataReady;//数据是否准备好
    private boolean upgrading;
    private InputStream inputStream;
    private OutputStream outputStream;
    // Sized for the longest frame a two-byte length field can describe, plus the 12-byte header.
    private byte[] receiveBuffer = new byte[0xFFFF + 12];
    private boolean receiveDone;
    /**
     * Bytes gathered so far for the current reply; readResponse resets it to 0 before each read.
     */
    private int receivedLength;
    private int lastLength;

    protected enum UPDATE_STATE {
        SUCCESS,
        FAIL,
        LOWPOWER,
        PACKED_ERROR,
    }

    /**
     * 读取校验和返回
     */
    private byte[] readChecksumFrame() {
        byte[] packet = new byte[0];
        try {
            int LeftHight = 0;
            byte[] data = new byte[2];

            // The header is checked once 6 bytes have arrived: the two fixed bytes at 0-1 must
            // match, and bytes 4-5 give the payload length.
            if (receivedLength >= 6) {
                if (receiveBuffer[0] != 0x44) {
                    setNeedQuit(true);
                    return new byte[0];
                }
                if (receiveBuffer[1] != 0x50) {
                    setNeedQuit(true);
                    return new byte[0];
                }
                int index = 4;
                for (int i = 0; i < 2; i++) {
                    if (isNeedQuit()) {
                        return new byte[0];
                    }
                    data[i] = receiveBuffer[index++];
                }
                LeftHight = HexUtil.toShort(data);

            }
            // The frame is accepted only when exactly length + 12 bytes are present, so a length
            // field of 100 means waiting for 112 bytes.
            if (receivedLength >= 13 || LeftHight == 0) {
                int length;
                length = LeftHight + 12;
                if (receivedLength == length) {
                    byte[] value = new byte[length];
                    System.arraycopy(receiveBuffer, 0, value, 0, length);
                    // XOR of all bytes except the checksum byte at index 11
                    byte crc = 0;
                    for (int i = 0; i < length; i++) {
                        if (i == 11) {
                            continue;
                        }
                        crc = (byte) (crc ^ value[i]);
                    }
                    // A checksum mismatch discards the frame and sets the quit flag, which ends
                    // readResponse with an empty result.
                    if (crc != value[11]) {
                        setNeedQuit(true);
                        return new byte[0];
                    } else {
                        packet = value;
                    }
                }

            }
        } catch (Exception e) {
            setNeedQuit(true);
            packet = new byte[0];
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * 读固定长度返回
     */
    private byte[] readLengthPrefixedFrame() {
        byte[] packet = new byte[0];
        try {
            if (receivedLength > 0) {
                if (receivedLength != lastLength) {
                    byte[] value = new byte[receivedLength];
                    System.arraycopy(receiveBuffer, 0, value, 0, receivedLength);
                }
            }

            lastLength = receivedLength;
            // Once 4 bytes are present, byte 0 must be the frame marker. The total is bytes 1-2 as
            // a big-endian count plus 4, so 00 10 means 20 bytes. Fewer bytes keep the read
            // waiting, and more abort it.
            if (receivedLength > 3) {
                if (receiveBuffer[0] != (byte) 0x4D) {
                    setNeedQuit(true);
                    return new byte[0];
                }
                int packetLength = (receiveBuffer[2] < 0 ? receiveBuffer[2] + 256 : receiveBuffer[2]) + (int) receiveBuffer[1] * 256 + 4;
                if (packetLength == receivedLength) {
                    byte[] value = new byte[receivedLength];
                    System.arraycopy(receiveBuffer, 0, value, 0, receivedLength);
                    packet = value;
                } else if (packetLength < receivedLength) {
                    setNeedQuit(true);
                    return new byte[0];
                }
            }
        } catch (Exception e) {
            packet = new byte[0];
            setNeedQuit(true);
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * 读返回串口原始数据
     *
     * @param is
     */
    private byte[] readResponse(InputStream is) throws IOException {
        // Resets all per-read state so bytes from an earlier reply are not counted. The loop then
        // polls available(), appends up to 1024 bytes per pass and re-parses the buffer after each
        // chunk, returning the first non-empty frame.
        receivedLength = 0;
        setNeedQuit(false);
        byte[] value = new byte[0];
        receiveDone = false;
        lastLength = 0;
        while (!receiveDone) {
            if (is.available() != 0) {
                byte currentBuffer[] = new byte[1024];
                int nch = is.read(currentBuffer, 0, 1024);
                // A chunk that would overrun receiveBuffer, or an end-of-stream result, aborts the
                // read with an empty array.
                if (nch < 0 || nch > receiveBuffer.length - receivedLength) {
                    setNeedQuit(true);
                    return new byte[0];
                }
                System.arraycopy(currentBuffer, 0, receiveBuffer, receivedLength, nch);
                receivedLength += nch;
                if (isUpgrading()) {
                    value = readChecksumFrame();
                } else {
                    value = readFrame();
                }
                if (isNeedQuit()) {
                    return value;
                }
                if (value != null && value.length > 0) {
                    break;
                }
            }
            if (isNeedQuit()) {
                break;
            }
        }
        return value;
    }

    /**
     * 读返回数据
     */
    private byte[] readFrame() {
        // Any quit raised while parsing turns the result into an empty array.
        byte[] packet = readLengthPrefixedFrame();
        if (isNeedQuit()) {
            return new byte[0];
        }
        if (packet.length <= 0) {
            return packet;
        }
        return packet;
    }

    @Override
    public void closeConnection() {
        // Only sets the quit flag that readResponse's loop checks on each pass.
        setNeedQuit(true);
    }

    @Override
    protected void resetDevice() {

    }

    @Override
    protected void openConnection(String devicePath) {

    }

    @Override
    public boolean isOpened() {
        return false;
    }

    @Override
    protected boolean isDeviceReady() {
        return false;
    }

    @Override
    protected boolean isUpgrading() {
        return upgrading;
    }

    @Override
    protected void setUpgrading(boolean b) {
        upgrading = b;
    }

    @Override
    protected void setBusy(boolean busy) {
        dataReady = busy;
    }

    @Override
    public byte[] readPacket() {
        // Nothing is read until a write has succeeded, and read exceptions are turned into an
        // empty array.
        if (!dataReady) {
            return new byte[0];
        }
        try {
            return readResponse(inputStream);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    protected String getModel() {
        return null;
    }

    @Override
    public void sendBytes(byte[] data) {
        // Clearing the flag first means an IOException leaves it false, so the next readPacket
        // returns empty instead of waiting for a reply.
        dataReady = false;
        setBusy(false);
        try {
            outputStream.write(data);
            outputStream.flush();
            dataReady = true;
            setBusy(true);
        } catch (IOException e) {
        }
    }
}
