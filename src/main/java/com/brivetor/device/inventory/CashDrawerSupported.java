package com.brivetor.device.inventory;

/**
 * Cash drawer kinds the inventory supports.
 */
public enum CashDrawerSupported {
    GENERIC
}
