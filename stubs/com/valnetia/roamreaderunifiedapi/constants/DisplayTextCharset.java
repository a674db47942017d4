package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's DisplayTextCharset constants (the SDK is not served): the values its callers name. */
public enum DisplayTextCharset {
    EMVL2,
    UTF8,
    EMVL9
}
