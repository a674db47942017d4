package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's FirmwareChecksumType constants (the SDK is not served): the values its callers name. */
public enum FirmwareChecksumType {
    Overall,
    StaticSoftware,
    DynamicConfiguration
}
