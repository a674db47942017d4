/*
 * STAND-IN for the nachos chips library's SpanChipTokenizer (not served by the registry). Chips
 * are spans of the chip class laid over their text; a chip is followed by one space. Tokens are
 * the runs of text between chips. Chips are made and styled by the given ChipCreator.
 */
package com.hootsuite.nachos.tokenizer;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;

import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.chip.ChipCreator;
import com.hootsuite.nachos.chip.ChipSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpanChipTokenizer<C extends ChipSpan> implements ChipTokenizer {

    private final Context context;
    private final ChipCreator<C> chipCreator;
    private final Class<C> chipClass;
    private ChipConfiguration configuration;

    public SpanChipTokenizer(Context context, ChipCreator<C> chipCreator, Class<C> chipClass) {
        this.context = context;
        this.chipCreator = chipCreator;
        this.chipClass = chipClass;
    }

    private ChipSpan[] chips(CharSequence text, int start, int end) {
        if (!(text instanceof Spanned)) {
            return new ChipSpan[0];
        }
        Spanned spanned = (Spanned) text;
        ChipSpan[] found = spanned.getSpans(start, end, chipClass);
        Arrays.sort(found, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        return found;
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int start = 0;
        for (ChipSpan chip : chips(text, 0, cursor)) {
            int chipEnd = ((Spanned) text).getSpanEnd(chip);
            if (chipEnd <= cursor) {
                start = Math.max(start, chipEnd);
            }
        }
        while (start < cursor && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        return start;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        for (ChipSpan chip : chips(text, cursor, text.length())) {
            int chipStart = ((Spanned) text).getSpanStart(chip);
            if (chipStart >= cursor) {
                return chipStart;
            }
        }
        return text.length();
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        return terminateToken(text, null);
    }

    @Override
    public List<Pair<Integer, Integer>> findAllTokens(CharSequence text) {
        List<Pair<Integer, Integer>> tokens = new ArrayList<>();
        int position = 0;
        for (ChipSpan chip : chips(text, 0, text.length())) {
            Spanned spanned = (Spanned) text;
            addToken(tokens, text, position, spanned.getSpanStart(chip));
            position = spanned.getSpanEnd(chip);
        }
        addToken(tokens, text, position, text.length());
        return tokens;
    }

    private static void addToken(List<Pair<Integer, Integer>> tokens, CharSequence text, int start, int end) {
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        if (start < end) {
            tokens.add(new Pair<>(start, end));
        }
    }

    @Override
    public ChipSpan[] findAllChips(int start, int end, CharSequence text) {
        return chips(text, start, end);
    }

    /**
     * The library wraps a chip's text in separator characters on both sides; here the span covers
     * the trimmed text alone, followed by one plain space.
     */
    @Override
    public CharSequence terminateToken(CharSequence text, Object data) {
        String trimmed = text.toString().trim();
        C chip = chipCreator.createChip(context, trimmed, data);
        if (configuration != null) {
            chipCreator.configureChip(chip, configuration);
        }
        SpannableString result = new SpannableString(trimmed + " ");
        result.setSpan(chip, 0, trimmed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    @Override
    public void deleteChip(ChipSpan chip, Editable text) {
        int start = text.getSpanStart(chip);
        int end = text.getSpanEnd(chip);
        if (start < 0 || end < 0) {
            return;
        }
        text.removeSpan(chip);
        if (end < text.length() && text.charAt(end) == ' ') {
            end++;
        }
        text.delete(start, end);
    }

    @Override
    public void applyConfiguration(Editable text, ChipConfiguration configuration) {
        this.configuration = configuration;
        for (ChipSpan chip : chips(text, 0, text.length())) {
            chipCreator.configureChip(chipClass.cast(chip), configuration);
        }
    }
}
