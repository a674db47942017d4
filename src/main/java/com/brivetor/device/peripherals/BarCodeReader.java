/*
 * Peripheral interface whose only member is a nested callback that receives a byte array through
 * onBarcodeRead.
 */
package com.brivetor.device.peripherals;

public interface BarCodeReader {

    interface BarcodeReadCallback {

        void onBarcodeRead(byte[] src);
    }

}
