/*
 * Both constants hold CashDrawerSupported.GENERIC, so only the constant itself tells them apart;
 * no product IDs are stored.
 */
package com.brivetor.device.inventory;

/**
 * Lists all Cash Drawer device families.
 *
 */
enum CashDrawerDevice {
    GENERIC_VIA_PRINTER(CashDrawerSupported.GENERIC) {
    },
    GENERIC_VIA_GPIO(CashDrawerSupported.GENERIC) {
    };

    private CashDrawerSupported supported;

    CashDrawerDevice(CashDrawerSupported supported) {
        this.supported = supported;
    }
}
