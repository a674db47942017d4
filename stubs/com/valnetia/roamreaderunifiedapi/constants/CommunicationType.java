package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's CommunicationType constants (the SDK is not served): the values its callers name. */
public enum CommunicationType {
    AudioJack,
    Bluetooth,
    Usb,
    Local,
    UNKNOWN
}
