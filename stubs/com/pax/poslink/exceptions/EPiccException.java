package com.pax.poslink.exceptions;

/* Stand-in for the POSLink library's PiccException error list (the library is not served). */
public enum EPiccException {
    CARD_IS_STILL_IN_SENSING_AREA(-1, "CARD IS STILL IN SENSING AREA"),
    CARD_NO_ACTIVATION(-2, "CARD NO ACTIVATION"),
    CARD_STATUS_ERROR(-3, "CARD STATUS ERROR"),
    COMMUNICATION_CONFLICT(-4, "COMMUNICATION CONFLICT"),
    COMMUNICATION_TRANSMISSION_ERROR(-5, "COMMUNICATION TRANSMISSION ERROR"),
    DEVICES_ERR_CONNECT(-6, "DEVICES ERR CONNECT"),
    DEVICES_ERR_INVALID_ARGUMENT(-7, "DEVICES ERR INVALID ARGUMENT"),
    DEVICES_ERR_NO_PERMISSION(-8, "DEVICES ERR NO PERMISSION"),
    DEVICES_ERR_NO_SUPPORT(-9, "DEVICES ERR NO SUPPORT"),
    DEVICES_ERR_UNEXPECTED(-10, "DEVICES ERR UNEXPECTED"),
    INTERFACE_CHIP_DOES_NOT_EXIST_OR_ABNORMAL(-11, "INTERFACE CHIP DOES NOT EXIST OR ABNORMAL"),
    M1_CARD_AUTHENTICATION_FAILURE(-12, "M1 CARD AUTHENTICATION FAILURE"),
    MULTI_CARD_CONFLICT(-13, "MULTI CARD CONFLICT"),
    NOT_DETECT_CARD(-14, "NOT DETECT CARD"),
    NO_RESPONSE_TIMEOUT(-15, "NO RESPONSE TIMEOUT"),
    PARAMETER_ERROR(-16, "PARAMETER ERROR"),
    PROTOCOL_ERROR(-17, "PROTOCOL ERROR"),
    PROTOCOL_ERROR_DATA(-18, "PROTOCOL ERROR DATA"),
    RF_MODULE_CLOSE(-19, "RF MODULE CLOSE"),
    RPC_BUSY(-20, "RPC BUSY"),
    SECTOR_IS_NOT_CERTIFIED(-21, "SECTOR IS NOT CERTIFIED"),
    UNKNOWN_ERROR(-22, "UNKNOWN ERROR"),
    VALUE_BLOCK_FORMAT_ERROR(-23, "VALUE BLOCK FORMAT ERROR");

    private final int errCode;
    private String errMsgEn;

    EPiccException(int errCode, String errMsgEn) {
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
    public EPiccException setErrMsgEn(String errMsgEn) {
        this.errMsgEn = errMsgEn;
        return this;
    }
}
