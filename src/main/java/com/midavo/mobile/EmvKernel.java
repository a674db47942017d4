package com.midavo.mobile;

/**
 * The EMV kernel that read a card: the contact kernel or one of the contactless brand kernels.
 */
public enum EmvKernel {
    CONTACT,
    PAYPASS,
    PAYWAVE,
    EXPRESSPAY,
    JCB,
    DPAS,
    QUICKPASS,
    FLASH,
    VAS
}
