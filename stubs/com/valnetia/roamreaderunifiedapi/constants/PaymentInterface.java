package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's PaymentInterface constants (the SDK is not served): the values its callers name. */
public enum PaymentInterface {
    ICC,
    SAM,
    RF,
    MifareRF,
    ICC_ISO,
    SAM_ISO
}
