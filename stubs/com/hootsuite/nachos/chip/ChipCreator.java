/*
 * STAND-IN for the nachos chips library's ChipCreator (not served by the registry): makes chips
 * from text or from other chips, and styles them.
 */
package com.hootsuite.nachos.chip;

import android.content.Context;

import com.hootsuite.nachos.ChipConfiguration;

public interface ChipCreator<C> {
    C createChip(Context context, CharSequence text, Object data);

    C createChip(Context context, C existingChip);

    void configureChip(C chip, ChipConfiguration chipConfiguration);
}
