package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's BaseSystemException (the library is not served): an error code and message. */
public class BaseSystemException extends Exception {
    private final String errCode;
    private final String errMsg;

    public BaseSystemException(EBaseSystemException error) {
        this(String.valueOf(error.getErrCode()), error.getErrMsgEn());
    }

    public BaseSystemException(String errCode, String errMsg) {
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
