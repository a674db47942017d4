package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's CalibrationResult constants (the SDK is not served): the values its callers name. */
public enum CalibrationResult {
    Succeeded,
    Failed,
    Interrupted,
    Ignored
}
