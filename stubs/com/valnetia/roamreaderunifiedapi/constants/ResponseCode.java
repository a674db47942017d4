package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's ResponseCode constants (the SDK is not served): the values its callers name. */
public enum ResponseCode {
    Success,
    Suspended,
    Error
}
