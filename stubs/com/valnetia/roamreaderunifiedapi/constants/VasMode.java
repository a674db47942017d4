package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's VasMode constants (the SDK is not served): the values its callers name. */
public enum VasMode {
    VASOnly,
    DualMode,
    PayOnly,
    SignUp,
    Single
}
