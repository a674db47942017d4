package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's ApplicationSelectionOption constants (the SDK is not served): the values its callers name. */
public enum ApplicationSelectionOption {
    External,
    PinPad
}
