package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's KeyUsage constants (the SDK is not served): the values its callers name. */
public enum KeyUsage {
    Unknown,
    Data,
    Pin,
    Mac
}
