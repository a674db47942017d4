package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's EMVFormat constants (the SDK is not served): the values its callers name. */
public enum EMVFormat {
    Default,
    Custom
}
