package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's E2EEMode constants (the SDK is not served): the values its callers name. */
public enum E2EEMode {
    Disabled,
    Enabled
}
