/*
 * Each constant pairs a productId with a PrinterSupported value; all three use the two-argument
 * constructor, so secondaryProductId is -1 for every one.
 */
package com.brivetor.device.inventory;

/**
 * Lists all Printer device families.
 *
 */
enum PrinterDevice {
    /**
     * RONGTA's productId is also -1, the same value used for an absent secondaryProductId.
     */
    RONGTA(-1, PrinterSupported.RONGTA) {
    },
    STAR(0x0519, PrinterSupported.STAR) {
    },
    EPSON(0x04b8, PrinterSupported.EPSON) {
    };

    private int productId;
    private int secondaryProductId;
    private PrinterSupported supported;

    PrinterDevice(int productId, PrinterSupported supported) {
        this(productId, -1, supported);
    }

    PrinterDevice(int productId, int secondaryProductId, PrinterSupported supported) {
        this.productId = productId;
        this.secondaryProductId = secondaryProductId;
        this.supported = supported;
    }
}
