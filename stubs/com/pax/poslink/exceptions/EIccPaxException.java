package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's IccPaxException error list (the library is not served). */
public enum EIccPaxException {
    DEVICES_ERR_CONNECT(-1, "DEVICES ERR CONNECT"),
    DEVICES_ERR_INVALID_ARGUMENT(-2, "DEVICES ERR INVALID ARGUMENT"),
    DEVICES_ERR_NO_PERMISSION(-3, "DEVICES ERR NO PERMISSION"),
    DEVICES_ERR_NO_SUPPORT(-4, "DEVICES ERR NO SUPPORT"),
    DEVICES_ERR_UNEXPECTED(-5, "DEVICES ERR UNEXPECTED"),
    ERROR_DISABLED(-6, "ERROR DISABLED"),
    ICC_ERR_CHANNEL(-7, "ICC ERR CHANNEL"),
    ICC_ERR_DATA_LEN(-8, "ICC ERR DATA LEN"),
    ICC_ERR_NO_RESET(-9, "ICC ERR NO RESET"),
    ICC_ERR_PARITY(-10, "ICC ERR PARITY"),
    ICC_ERR_PROTOCOL(-11, "ICC ERR PROTOCOL"),
    ICC_ERR_PULLOUT_CARD(-12, "ICC ERR PULLOUT CARD"),
    ICC_ERR_TIMEOUT(-13, "ICC ERR TIMEOUT");

    private final int errCode;
    private String errMsgEn;

    EIccPaxException(int errCode, String errMsgEn) {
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
    public EIccPaxException setErrMsgEn(String errMsgEn) {
        this.errMsgEn = errMsgEn;
        return this;
    }
}
