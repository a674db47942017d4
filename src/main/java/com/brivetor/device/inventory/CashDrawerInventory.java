package com.brivetor.device.inventory;

/**
 * Manages the registration and enumeration of Cash Drawer devices.
 * 
 */
class CashDrawerInventory {
}
