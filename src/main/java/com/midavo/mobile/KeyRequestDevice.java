package com.midavo.mobile;

/**
 * A card reader model that can ask the gateway for its encryption keys.
 */
public enum KeyRequestDevice {
    MIURA_M010("Miura", "M010");

    private final String make;
    private final String model;

    KeyRequestDevice(String make, String model) {
        this.make = make;
        this.model = model;
    }

    public String getMake() { return make; }

    public String getModel() { return model; }
}
