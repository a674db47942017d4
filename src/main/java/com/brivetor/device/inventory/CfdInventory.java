package com.brivetor.device.inventory;

/**
 * Manages the registration and enumeration of CFD devices.
 * 
 */
class CfdInventory {
}
