package com.brivetor.device.inventory;

/**
 * Barcode reader models the inventory supports.
 */
public enum BcrSupported {
    NUMA,
    HONEYWELL_N3680
}
