package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's MacAlgorithm constants (the SDK is not served): the values its callers name. */
public enum MacAlgorithm {
    Algorithm1,
    Algorithm3
}
