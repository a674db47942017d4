package com.brivetor.device.inventory;

/**
 * Manages the registration and enumeration of Barcode devices.
 *
 */
class BcrInventory {
}
