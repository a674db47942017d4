package com.midavo.mobile;

/**
 * Why an EMV transaction that reached the host has to be reversed.
 */
public enum EmvReversalReason {
    CardRemoved,
    ChipError,
    Canceled
}
