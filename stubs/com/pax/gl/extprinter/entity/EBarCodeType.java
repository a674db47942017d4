package com.pax.gl.extprinter.entity;

/* Stand-in for the external-printer library's EBarCodeType values (the library is not served). */
public enum EBarCodeType {
    UPC_A,
    UPC_E,
    EAN_13,
    EAN_8,
    CODE_39,
    CODE_128,
    QR_CODE
}
