/*
 * Each constant pairs a productId with a BcrSupported value, and both are built through the
 * two-argument constructor.
 */
package com.brivetor.device.inventory;

/**
 * Lists all Barcode device families.
 *
 */
enum BcrDevice {
    NUMA(0x0483, BcrSupported.NUMA) {
    },
    HONEYWELL(0x0c2e, BcrSupported.HONEYWELL_N3680) {
    };

    private int productId;
    private int secondaryProductId;
    private BcrSupported supported;

    /**
     * Delegates to the three-argument constructor, so secondaryProductId becomes -1.
     */
    BcrDevice(int productId, BcrSupported supported) {
        this(productId, -1, supported);
    }

    BcrDevice(int productId, int secondaryProductId, BcrSupported supported) {
        this.productId = productId;
        this.secondaryProductId = secondaryProductId;
        this.supported = supported;
    }
}
