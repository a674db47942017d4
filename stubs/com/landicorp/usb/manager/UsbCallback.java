package com.landicorp.usb.manager;

/* Stand-in for the reader USB library's callback (the library is not served). */
public interface UsbCallback {
    void onReceive(byte[] data);

    void onError(int code);
}
