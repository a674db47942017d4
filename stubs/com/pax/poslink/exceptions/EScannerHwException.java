package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's ScannerHwException error list (the library is not served). */
public enum EScannerHwException {
    DEVICES_ERR_INVALID_ARGUMENT(-1, "DEVICES ERR INVALID ARGUMENT"),
    DEVICES_ERR_NO_SUPPORT(-2, "DEVICES ERR NO SUPPORT"),
    DEVICES_ERR_UNEXPECTED(-3, "DEVICES ERR UNEXPECTED"),
    SCANNER_HW_ERR_COMMUNICATION(-4, "SCANNER HW ERR COMMUNICATION"),
    SCANNER_HW_ERR_EXECUTE(-5, "SCANNER HW ERR EXECUTE"),
    SCANNER_HW_ERR_NO_MODULE(-6, "SCANNER HW ERR NO MODULE"),
    SCANNER_HW_ERR_OUT_OF_TIME(-7, "SCANNER HW ERR OUT OF TIME"),
    SCANNER_HW_ERR_SEND_SIGNAL(-8, "SCANNER HW ERR SEND SIGNAL"),
    SCANNER_HW_ERR_USER_STOP_OP(-9, "SCANNER HW ERR USER STOP OP"),
    SERVICE_NOT_AVAILABLE(-10, "SERVICE NOT AVAILABLE");

    private final int errCode;
    private String errMsgEn;

    EScannerHwException(int errCode, String errMsgEn) {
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
    public EScannerHwException setErrMsgEn(String errMsgEn) {
        this.errMsgEn = errMsgEn;
        return this;
    }
}
