package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's PaxIccException (the library is not served): an error code and message. */
public class PaxIccException extends Exception {
    private final String errCode;
    private final String errMsg;

    public PaxIccException(EIccPaxException error) {
        this(String.valueOf(error.getErrCode()), error.getErrMsgEn());
    }

    public PaxIccException(String errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
