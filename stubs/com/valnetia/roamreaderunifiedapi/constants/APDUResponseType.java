package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's APDUResponseType constants (the SDK is not served): the values its callers name. */
public enum APDUResponseType {
    Clear,
    RoamEncryption,
    OnGuardEncryption
}
