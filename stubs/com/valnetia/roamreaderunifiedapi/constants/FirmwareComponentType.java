package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's FirmwareComponentType constants (the SDK is not served): the values its callers name. */
public enum FirmwareComponentType {
    Overall,
    StaticSoftware,
    DynamicConfiguration
}
