package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's MSRFormat constants (the SDK is not served): the values its callers name. */
public enum MSRFormat {
    Default,
    Custom
}
