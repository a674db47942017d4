package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's BaseSystemException error list (the library is not served). */
public enum EBaseSystemException {
    DEVICES_ERR_CONNECT(-1, "DEVICES ERR CONNECT"),
    DEVICES_ERR_INVALID_ARGUMENT(-2, "DEVICES ERR INVALID ARGUMENT"),
    DEVICES_ERR_NO_PERMISSION(-3, "DEVICES ERR NO PERMISSION"),
    DEVICES_ERR_NO_SUPPORT(-4, "DEVICES ERR NO SUPPORT"),
    DEVICES_ERR_UNEXPECTED(-5, "DEVICES ERR UNEXPECTED"),
    ERROR_CLOCK_CHIP(-6, "ERROR CLOCK CHIP"),
    ERROR_DAY(-7, "ERROR DAY"),
    ERROR_DISABLED(-8, "ERROR DISABLED"),
    ERROR_HOUR(-9, "ERROR HOUR"),
    ERROR_MIN(-10, "ERROR MIN"),
    ERROR_MONTH(-11, "ERROR MONTH"),
    ERROR_SECOND(-12, "ERROR SECOND"),
    ERROR_TIME_LENGTH(-13, "ERROR TIME LENGTH"),
    ERROR_WRITE_CSN(-14, "ERROR WRITE CSN"),
    ERROR_YEAR(-15, "ERROR YEAR");

    private final int errCode;
    private String errMsgEn;

    EBaseSystemException(int errCode, String errMsgEn) {
        this.errCode = errCode;
        this.errMsgEn = errMsgEn;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsgEn() {
        return errMsgEn;
    }

    /** Replaces the English message carried with this error. */
    public EBaseSystemException setErrMsgEn(String errMsgEn) {
        this.errMsgEn = errMsgEn;
        return this;
    }
}
