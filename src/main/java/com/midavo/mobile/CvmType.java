package com.midavo.mobile;

/**
 * How the cardholder was verified for a card read.
 */
public enum CvmType {
    NO_CVM,
    SIGNATURE,
    OFFLINE_PIN_PLAINTEXT,
    OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE,
    OFFLINE_PIN_ENCIPHERED,
    OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE,
    ONLINE_PIN_ENCIPHERED,
    CONTACTLESS_MOBILE_VERIFICATION
}
