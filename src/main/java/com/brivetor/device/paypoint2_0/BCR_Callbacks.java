/*
 * Listener for HEDCUsbCom connection, barcode and image events that only writes one debug log line
 * per event. Payload bytes are never read, and only the connection state's toString appears in the
 * log.
 */
package com.brivetor.device.paypoint2_0;

import android.util.Log;

import honeywell.hedc_usb_com.HEDCUsbCom;

public class BCR_Callbacks implements HEDCUsbCom.OnConnectionStateListener,
                                      HEDCUsbCom.OnBarcodeListener,
                                      HEDCUsbCom.OnImageListener {
    /**
     * Tag for every log line; nothing in this class assigns it.
     */
    String tag;

    // Image data received
    @Override
    public void onImage(byte[] imageData, int imageDataLength) {
        Log.d(tag, "OnImageData Received");
    }

    // Connection state changed
    @Override
    public void onConnectionStateChanged(HEDCUsbCom.ConnectionState connectionState) {
        Log.d(tag, "OnConnectionStateEvent Received, " + connectionState.toString());
    }

    // Barcode data received
    @Override
    public void onBarcode(byte[] barcodeDataBytes, int barcodeDataLength) {
        Log.d(tag, "OnBarcodeData Received");
    }
}
