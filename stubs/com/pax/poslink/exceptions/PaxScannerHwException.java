package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's PaxScannerHwException (the library is not served): an error code and message. */
public class PaxScannerHwException extends Exception {
    private final String errCode;
    private final String errMsg;

    public PaxScannerHwException(EScannerHwException error) {
        this(String.valueOf(error.getErrCode()), error.getErrMsgEn());
    }

    public PaxScannerHwException(String errCode, String errMsg) {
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
