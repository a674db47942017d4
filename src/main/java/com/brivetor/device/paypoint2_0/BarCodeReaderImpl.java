/*
 * Talks to a scanner through an HEDCUsbCom link. exchange sends one command and returns the reply.
 * The inner HEDCListener turns driver notifications into state changes and barcode callbacks.
 * Runnables waiting in pendingActions run under lock when a Connected notification arrives. Any
 * other state resets everything to IDLE.
 */
package com.brivetor.device.paypoint2_0;

import android.util.Log;

import com.brivetor.device.peripherals.BarCodeReader;

import honeywell.hedc_usb_com.HEDCUsbCom;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

/**
 * An Impl of a {@link BarCodeReader} on the Paypoint 2.0 device.
 *
 */
public class BarCodeReaderImpl implements BarCodeReader {
    /**
     * Becomes CONNECTED on a Connected notification and IDLE on any other state.
     */
    private enum ConnectState { IDLE, CONNECTING, CONNECTED }

    HEDCUsbCom usbCom;
    private ConnectState connectState = ConnectState.IDLE;
    /**
     * Raw queue whose elements are cast to Runnable when drained, so anything else would throw
     * ClassCastException.
     */
    private Queue pendingActions = new ArrayDeque();
    private BarcodeReadCallback callback;
    private Object lock = new Object();

    /**
     * Logs the current connectState and whether a callback is set.
     */
    private void logState(String msg) {
        Log.d("BarCodeReaderImpl", "State: " + connectState.toString() +
            ", CB: " + ((callback == null) ? "F" : "T") + ".  " + msg);
    }

    private void logDisconnectIgnored() {
        logState("Disconnect requested, but not disconnecting");
    }

    /*
     * Sends data as a Barcode command, returns response. NULL on error.
     */
    final byte[] exchange(byte[] data) {
        // The reply lands in a 512-byte buffer, and the driver reports its length through the
        // one-element readLen array.
        byte[] buf = new byte[512];
        int[] readLen = new int[1];
        int timeout = 500;
        byte[] result;

        int rc = usbCom.sendCommand(data, data.length, buf, 512, readLen, timeout);
        // rc 0 means success, so a 9-byte reply yields a 9-element array; any other code yields
        // null.
        if (rc == 0) {
            result = Arrays.copyOf(buf, readLen[0]);
        } else {
            result = null;
        }
        return result;
    }

    private class HEDCListener implements HEDCUsbCom.OnConnectionStateListener,
                                  HEDCUsbCom.OnBarcodeListener,
                                  HEDCUsbCom.OnImageListener {
        BarCodeReaderImpl reader = BarCodeReaderImpl.this;

        // Connection state changed
        @Override
        public void onConnectionStateChanged(HEDCUsbCom.ConnectionState connectionState) {
            synchronized (reader.lock) {
                if (connectionState == HEDCUsbCom.ConnectionState.Connected) {
                    reader.logState("Received Connect notification");
                    // Actions run in FIFO order on the notification thread, while the lock is held
                    // and before connectState reads CONNECTED.
                    while (!reader.pendingActions.isEmpty()) {
                        Runnable runnable = (Runnable)reader.pendingActions.poll();
                        runnable.run();
                    }
                    reader.connectState = ConnectState.CONNECTED;
                    if (reader.callback == null)
                        reader.logDisconnectIgnored();
                } else {
                    reader.logState("Received Disconnect notification");
                    Log.e("BarCodeReaderImpl", "Received disconnect from Barcode device!");
                    reader.connectState = ConnectState.IDLE;
                    // Queued actions are discarded, not replayed, after any non-Connected state.
                    reader.pendingActions.clear();
                }
            }
            reader.logState("Exiting notification");
        }

        // Called when Barcode has been scanned
        @Override
        public void onBarcode(byte[] barcodeDataBytes, int barcodeDataLength) {
            reader.logState("Received barcode data");
            if (reader.callback != null) {
                // Only barcodeDataLength bytes are copied, giving the callback an array sized to
                // the barcode, for example 12 bytes out of a longer driver buffer.
                byte[] copy = Arrays.copyOf(barcodeDataBytes, barcodeDataLength);
                reader.callback.onBarcodeRead(copy);
            }
        }

        // Image data is ignored
        @Override
        public void onImage(byte[] data, int dataLength) {

        }
    }

}
