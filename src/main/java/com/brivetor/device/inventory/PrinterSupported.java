package com.brivetor.device.inventory;

/**
 * Printer models the inventory supports.
 */
public enum PrinterSupported {
    RONGTA,
    STAR,
    EPSON
}
