/*
 * STAND-IN for the nachos chips library's ChipConfiguration (not served by the registry): the look
 * every new chip of a NachoTextView gets (colours and maximum width; unset values are -1 or null).
 */
package com.hootsuite.nachos;

import android.content.res.ColorStateList;

public class ChipConfiguration {
    public final ColorStateList chipBackground;
    public final int chipTextColor;
    public final int maxAvailableWidth;

    /**
     * Lacks the library's spacing, corner radius, text size and height settings.
     */
    public ChipConfiguration(ColorStateList chipBackground, int chipTextColor, int maxAvailableWidth) {
        this.chipBackground = chipBackground;
        this.chipTextColor = chipTextColor;
        this.maxAvailableWidth = maxAvailableWidth;
    }
}
