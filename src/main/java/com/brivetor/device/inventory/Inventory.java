package com.brivetor.device.inventory;

/**
 * Manages the registration and enumeration of supported peripherals.
 *
 */
public class Inventory {
}
