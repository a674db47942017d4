package com.landicorp.usb.parser;

import com.landicorp.usb.driver.ReadThread;
import com.landicorp.usb.manager.UsbCallback;

import java.io.ByteArrayOutputStream;

/*
 * Collects what the read thread receives into whole frames (two length bytes, then the frame) and
 * hands each frame to the callback (the library's own class is not served).
 */
public class ParserThread {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final UsbCallback callback;
    private ReadThread readThread;

    public ParserThread(UsbCallback callback) {
        this.callback = callback;
    }

    public void setReadThread(ReadThread readThread) {
        this.readThread = readThread;
    }

    public ReadThread getReadThread() {
        return readThread;
    }

    public synchronized void addData(byte[] data) {
        pending.write(data, 0, data.length);
        byte[] all = pending.toByteArray();
        int offset = 0;
        while (all.length - offset >= 2) {
            int length = ((all[offset] & 0xFF) << 8) | (all[offset + 1] & 0xFF);
            if (all.length - offset - 2 < length) {
                break;
            }
            byte[] frame = new byte[length];
            System.arraycopy(all, offset + 2, frame, 0, length);
            offset += 2 + length;
            if (callback != null) {
                callback.onReceive(frame);
            }
        }
        pending.reset();
        pending.write(all, offset, all.length - offset);
    }
}
