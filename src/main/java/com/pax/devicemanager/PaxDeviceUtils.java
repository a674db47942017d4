package com.pax.devicemanager;

import android.os.Build;

/**
 * Util of pax device
 */
public class PaxDeviceUtils {
    private PaxDeviceUtils() {
    }

    /**
     * @return Whether support physical keyboard
     */
    public static boolean hasPhysicalKeyboard() {
        // Build.MODEL is upper-cased before lookup, so "a80" and "A80" both count as having a
        // keyboard.
        return Models.DEVICE_SUPPORT_PHYSICAL_KEYBOARD.contains(Build.MODEL.toUpperCase());
    }

    /**
     * @return Whether landscape screen
     */
    public static boolean isLandscapeScreen() {
        return Models.DEVICE_LANDSCAPE_SCREEN.contains(Build.MODEL.toUpperCase());
    }

    /**
     * @return is Low Resolution
     */
    public static boolean isLowResolutionLandDevice() {
        // Only Q10A counts as low resolution, whatever other landscape models exist.
        return Models.Q10A.equals(Build.MODEL.toUpperCase());
    }
}
