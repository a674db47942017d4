package com.brivetor.device.inventory;

/**
 * Manages the registration and enumeration of MSR devices.
 *
 */
class MsrInventory {
}
