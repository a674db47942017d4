package com.landicorp.usb.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.landicorp.usb.parser.ParserThread;

import java.util.Arrays;

/* Reads the reader's IN endpoint and hands what arrives to the parser (the library's own class is not served). */
public class ReadThread extends Thread {
    private final UsbDeviceConnection connection;
    private final UsbEndpoint inEndpoint;
    private final ParserThread parserThread;
    private volatile boolean running = true;

    public ReadThread(UsbDeviceConnection connection, UsbEndpoint inEndpoint, ParserThread parserThread) {
        super("usb-read");
        this.connection = connection;
        this.inEndpoint = inEndpoint;
        this.parserThread = parserThread;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[inEndpoint != null ? Math.max(inEndpoint.getMaxPacketSize(), 64) : 64];
        while (running && connection != null && inEndpoint != null) {
            int read = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 200);
            if (read > 0 && parserThread != null) {
                parserThread.addData(Arrays.copyOf(buffer, read));
            }
        }
    }

    public void cancel() {
        running = false;
        interrupt();
    }
}
