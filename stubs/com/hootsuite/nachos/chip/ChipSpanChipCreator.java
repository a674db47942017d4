/*
 * STAND-IN for the nachos chips library's ChipSpanChipCreator (not served by the registry): makes
 * plain ChipSpans and gives them the configuration's colours and width.
 */
package com.hootsuite.nachos.chip;

import android.content.Context;

import com.hootsuite.nachos.ChipConfiguration;

public class ChipSpanChipCreator implements ChipCreator<ChipSpan> {

    @Override
    public ChipSpan createChip(Context context, CharSequence text, Object data) {
        return new ChipSpan(context, text, null, data);
    }

    @Override
    public ChipSpan createChip(Context context, ChipSpan existingChip) {
        return new ChipSpan(context, existingChip);
    }

    /**
     * The library's version also applies spacing, corner radius, text size and height; this one
     * skips them.
     */
    @Override
    public void configureChip(ChipSpan chip, ChipConfiguration chipConfiguration) {
        if (chipConfiguration.chipBackground != null) {
            chip.setBackgroundColor(chipConfiguration.chipBackground);
        }
        if (chipConfiguration.chipTextColor != -1) {
            chip.setTextColor(chipConfiguration.chipTextColor);
        }
        if (chipConfiguration.maxAvailableWidth != -1) {
            chip.setMaxAvailableWidth(chipConfiguration.maxAvailableWidth);
        }
    }
}
