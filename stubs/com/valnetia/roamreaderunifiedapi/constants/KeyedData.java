package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's KeyedData (the SDK is not served): what to key in; key is the code sent. */
public enum KeyedData {
    CardNumber(0x01),
    ExpiryDate(0x02),
    SecurityCode(0x04),
    ZipCode(0x08),
    CardNumberExpiryDateAndSecurityCode(0x07);

    public final int key;

    KeyedData(int key) {
        this.key = key;
    }
}
