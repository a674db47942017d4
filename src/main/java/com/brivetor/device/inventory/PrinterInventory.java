package com.brivetor.device.inventory;

/**
 * Manages the registration and enumeration of Printer devices.
 *
 */
class PrinterInventory {
}
