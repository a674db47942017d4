package com.midavo.mobile;

/**
 * The layout of the encrypted data a card reader produces.
 */
public enum EncryptedDataProfile {
    GENERIC
}
