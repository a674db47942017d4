package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's PiccException (the library is not served): an error code and message. */
public class PiccException extends Exception {
    private final String errCode;
    private final String errMsg;

    public PiccException(EPiccException error) {
        this(String.valueOf(error.getErrCode()), error.getErrMsgEn());
    }

    public PiccException(String errCode, String errMsg) {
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
