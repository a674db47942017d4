package com.pax.poslink.peripheries;

/* Stand-in for the POSLink library's base-system constants (the library is not served). */
public final class BaseSystemManager {
    private BaseSystemManager() {
    }

    /** How a terminal LED is driven. */
    public enum LedMode {
        OFF((byte) 0),
        ON((byte) 1),
        BLINK((byte) 2);

        private final byte mode;

        LedMode(byte mode) {
            this.mode = mode;
        }

        public byte getMode() {
            return mode;
        }
    }
}
