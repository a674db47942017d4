/*
 * STAND-IN for the nachos chips library's ChipTokenizer (not served by the registry): finds the
 * tokens (plain text runs) and chips of a text, turns tokens into chips and removes chips.
 */
package com.hootsuite.nachos.tokenizer;

import android.text.Editable;
import android.util.Pair;
import android.widget.MultiAutoCompleteTextView;

import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.chip.ChipSpan;

import java.util.List;

public interface ChipTokenizer extends MultiAutoCompleteTextView.Tokenizer {

    /** The [start, end) ranges of the text runs between chips that are not blank. */
    List<Pair<Integer, Integer>> findAllTokens(CharSequence text);

    /** The chips that overlap [start, end). */
    ChipSpan[] findAllChips(int start, int end, CharSequence text);

    /** [text] as a chip carrying [data]: the text with a chip span over it and a trailing space. */
    CharSequence terminateToken(CharSequence text, Object data);

    /** Removes [chip] and its text (and the space after it). */
    void deleteChip(ChipSpan chip, Editable text);

    /** Styles every chip of [text] with [configuration]. */
    void applyConfiguration(Editable text, ChipConfiguration configuration);
}
