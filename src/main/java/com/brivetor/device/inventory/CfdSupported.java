package com.brivetor.device.inventory;

/**
 * Customer facing display kinds the inventory supports.
 */
public enum CfdSupported {
    TWO_LINE
}
