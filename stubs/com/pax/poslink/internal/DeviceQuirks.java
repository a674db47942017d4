package com.pax.poslink.internal;

/* Byte helpers the POSLink peripherals use (the library's own class is not served). */
public final class DeviceQuirks {
    private DeviceQuirks() {
    }

    /** Copies the first length bytes of source into target from offset on, as far as target reaches. */
    public static void copyBytes(byte[] target, int offset, byte[] source, int length) {
        int count = Math.min(length, Math.min(source.length, target.length - offset));
        if (count > 0) {
            System.arraycopy(source, 0, target, offset, count);
        }
    }
}
