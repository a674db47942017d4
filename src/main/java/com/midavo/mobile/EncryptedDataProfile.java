package com.midavo.mobile;

/**
 * The layout of the encrypted data a card reader produces.
 */
public enum EncryptedDataProfile {
    GENERIC,
    /** Tracks enciphered as ANSI/ISO binary-coded decimal, as the Miura reader sends them. */
    ANSI_ISO_BCD
}
