/*
 * STAND-IN for the nachos chips library's NachoTextView (not served by the registry). A text field
 * that turns what is typed into chips: typing a terminator character (see addChipTerminator) or
 * picking a suggestion chipifies the text, chips are read back with getAllChips/getChipValues, and
 * with enableEditChipOnTouch a touched chip turns back into editable text.
 */
package com.hootsuite.nachos;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.hootsuite.nachos.chip.ChipSpan;
import com.hootsuite.nachos.tokenizer.ChipTokenizer;
import com.hootsuite.nachos.validator.NachoValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NachoTextView extends AppCompatMultiAutoCompleteTextView
        implements TextWatcher, AdapterView.OnItemClickListener {

    /** A terminator turns every token of the text into a chip. */
    public static final int BEHAVIOR_CHIPIFY_ALL = 0;
    /** A terminator turns the token it ends into a chip. */
    public static final int BEHAVIOR_CHIPIFY_CURRENT_TOKEN = 1;
    /** A terminator turns all the text before it into chips. */
    public static final int BEHAVIOR_CHIPIFY_TO_TERMINATOR = 2;

    private final Map<Character, Integer> chipTerminators = new HashMap<>();
    private ChipTokenizer chipTokenizer;
    private NachoValidator nachoValidator;
    private boolean editChipOnTouch;
    private boolean chipifyOnEdit;
    private boolean changing;

    public NachoTextView(Context context) {
        this(context, null);
    }

    public NachoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    /**
     * No tokenizer is set here, so getAllChips, getChipValues and getTokenValues give empty lists
     * and terminators do nothing until setChipTokenizer is called; the library's view starts with
     * a span-based tokenizer already set.
     */
    public NachoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
        setOnItemClickListener(this);
    }

    public ChipTokenizer getChipTokenizer() {
        return chipTokenizer;
    }

    public void setChipTokenizer(ChipTokenizer chipTokenizer) {
        this.chipTokenizer = chipTokenizer;
        setTokenizer(chipTokenizer);
        if (chipTokenizer != null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The chip colours are fixed to light grey and black here, and the view's XML chip
            // attributes are never read, unlike the library, which styles chips from those
            // attributes. A width of 0 is passed on as -1 when the view has not been laid out.
            chipTokenizer.applyConfiguration(getText(),
                    new ChipConfiguration(ColorStateList.valueOf(Color.LTGRAY), Color.BLACK, width > 0 ? width : -1));
        }
    }

    public void addChipTerminator(char terminator, int behavior) {
        chipTerminators.put(terminator, behavior);
    }

    public void setNachoValidator(NachoValidator validator) {
        this.nachoValidator = validator;
    }

    /**
     * A touched chip turns back into text to edit; with [chipifyUnterminatedTokens], any other text
     * is chipified first.
     */
    public void enableEditChipOnTouch(boolean moveChipToEnd, boolean chipifyUnterminatedTokens) {
        // moveChipToEnd is ignored here: editChip always deletes the touched chip and appends its
        // text at the end of the field. The library edits the chip's text in place when
        // moveChipToEnd is false.
        this.editChipOnTouch = true;
        this.chipifyOnEdit = chipifyUnterminatedTokens;
    }

    public List<ChipSpan> getAllChips() {
        if (chipTokenizer == null) {
            return new ArrayList<>();
        }
        Editable text = getText();
        return new ArrayList<>(Arrays.asList(chipTokenizer.findAllChips(0, text.length(), text)));
    }

    public List<String> getChipValues() {
        List<String> values = new ArrayList<>();
        for (ChipSpan chip : getAllChips()) {
            values.add(chip.getText().toString());
        }
        return values;
    }

    public List<String> getTokenValues() {
        List<String> values = new ArrayList<>();
        if (chipTokenizer != null) {
            Editable text = getText();
            for (Pair<Integer, Integer> token : chipTokenizer.findAllTokens(text)) {
                values.add(text.subSequence(token.first, token.second).toString());
            }
        }
        return values;
    }

    /** Turns every run of text that is not a chip into a chip. */
    public void chipifyAllUnterminatedTokens() {
        if (chipTokenizer == null) {
            return;
        }
        Editable text = getText();
        List<Pair<Integer, Integer>> tokens = chipTokenizer.findAllTokens(text);
        boolean wasChanging = changing;
        changing = true;
        for (int i = tokens.size() - 1; i >= 0; i--) {
            Pair<Integer, Integer> token = tokens.get(i);
            CharSequence chip = chipTokenizer.terminateToken(text.subSequence(token.first, token.second), null);
            text.replace(token.first, token.second, chip);
        }
        changing = wasChanging;
        setSelection(text.length());
    }

    private void chipifyRange(int start, int end) {
        Editable text = getText();
        List<Pair<Integer, Integer>> tokens = chipTokenizer.findAllTokens(text);
        for (int i = tokens.size() - 1; i >= 0; i--) {
            Pair<Integer, Integer> token = tokens.get(i);
            if (token.first >= start && token.second <= end) {
                text.replace(token.first, token.second,
                        chipTokenizer.terminateToken(text.subSequence(token.first, token.second), null));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Each terminator typed is removed, and the text it ends becomes chips. */
    @Override
    public void afterTextChanged(Editable editable) {
        if (changing || chipTokenizer == null || chipTerminators.isEmpty()) {
            return;
        }
        changing = true;
        for (int i = editable.length() - 1; i >= 0; i--) {
            Integer behavior = chipTerminators.get(editable.charAt(i));
            if (behavior == null) {
                continue;
            }
            editable.delete(i, i + 1);
            if (behavior == BEHAVIOR_CHIPIFY_ALL) {
                chipifyRange(0, editable.length());
            } else if (behavior == BEHAVIOR_CHIPIFY_CURRENT_TOKEN) {
                int tokenStart = chipTokenizer.findTokenStart(editable, i);
                chipifyRange(tokenStart, i);
            } else {
                chipifyRange(0, i);
            }
            i = Math.min(i, editable.length());
        }
        changing = false;
        setSelection(editable.length());
    }

    /** A picked suggestion replaces the token being typed, as a chip. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || chipTokenizer == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        Object item = adapter.getItem(position);
        Editable text = getText();
        int end = getSelectionEnd();
        int start = chipTokenizer.findTokenStart(text, end);
        changing = true;
        // Chips made from a picked suggestion carry null data here; the library gives the chip the
        // picked adapter item as its data.
        text.replace(start, end, chipTokenizer.terminateToken(convertSelectionToString(item), null));
        changing = false;
        setSelection(text.length());
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Suggestions are applied by onItemClick.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editChipOnTouch && chipTokenizer != null && event.getAction() == MotionEvent.ACTION_UP) {
            ChipSpan chip = chipAt(event.getX(), event.getY());
            if (chip != null) {
                editChip(chip);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private ChipSpan chipAt(float x, float y) {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical((int) y - getTotalPaddingTop() + getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft() + getScrollX());
        Editable text = getText();
        for (ChipSpan chip : chipTokenizer.findAllChips(offset, offset, text)) {
            if (text.getSpanStart(chip) <= offset && offset <= text.getSpanEnd(chip)) {
                return chip;
            }
        }
        return null;
    }

    private void editChip(ChipSpan chip) {
        changing = true;
        if (chipifyOnEdit) {
            chipifyAllUnterminatedTokens();
        }
        Editable text = getText();
        String chipText = chip.getText().toString();
        chipTokenizer.deleteChip(chip, text);
        text.append(chipText);
        changing = false;
        setSelection(text.length());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && nachoValidator != null && chipTokenizer != null
                && !nachoValidator.isValid(chipTokenizer, getText())) {
            setText(nachoValidator.fixText(chipTokenizer, getText()));
        }
    }
}
