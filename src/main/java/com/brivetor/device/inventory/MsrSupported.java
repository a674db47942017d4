package com.brivetor.device.inventory;

/**
 * Magnetic stripe reader models the inventory supports.
 */
public enum MsrSupported {
    MAGTEK
}
