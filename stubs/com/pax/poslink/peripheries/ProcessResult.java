package com.pax.poslink.peripheries;

/* Stand-in for the POSLink library's peripheral result (the library is not served): "000000" is success. */
public class ProcessResult {
    public static final String CODE_OK = "000000";

    private final String code;
    private final String message;

    public ProcessResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
