package com.brivetor.device.inventory;

/**
 * Lists all CFD device families.
 *
 */
enum CfdDevice {
    /**
     * The only CFD family listed.
     */
    TWO_LINE(CfdSupported.TWO_LINE) {
    };

    private CfdSupported supported;

    CfdDevice(CfdSupported supported) {
        this.supported = supported;
    }
}
