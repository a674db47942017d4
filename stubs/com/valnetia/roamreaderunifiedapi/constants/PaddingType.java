package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's PaddingType constants (the SDK is not served): the values its callers name. */
public enum PaddingType {
    None,
    Zero
}
