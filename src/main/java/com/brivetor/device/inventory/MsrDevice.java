/*
 * The single constant MAGTEK pairs a productId with MsrSupported.MAGTEK through the two-argument
 * constructor, so its secondaryProductId is -1.
 */
package com.brivetor.device.inventory;

/**
 * Lists all MSR device families.
 *
 */
enum MsrDevice {
    MAGTEK(0x0801, MsrSupported.MAGTEK) {
    };

    private int productId;
    private int secondaryProductId;
    private MsrSupported supported;

    /**
     * Delegates to the full constructor, passing -1 for secondaryProductId.
     */
    MsrDevice(int productId, MsrSupported supported) {
        this(productId, -1, supported);
    }

    MsrDevice(int productId, int secondaryProductId, MsrSupported supported) {
        this.productId = productId;
        this.secondaryProductId = secondaryProductId;
        this.supported = supported;
    }
}
