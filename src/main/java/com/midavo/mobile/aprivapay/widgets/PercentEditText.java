/*
 * Edits a percentage held as a four-place BigDecimal and shown as its plain digits followed by
 * "%". The caret is pinned to the end, so each typed digit lands after the "%" and each deletion
 * removes the "%". The watcher rebuilds the value from those two cases and rewrites the whole
 * text. Internally values are in percent units, while getValue and setValue exchange fractions, so
 * 12.5% is 0.125.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.midavo.mobile.aprivapay.util.TextUtil;

import java.math.BigDecimal;

public class PercentEditText extends AppCompatEditText {
    private static final BigDecimal MAX_VALUE = new BigDecimal("100.0000").setScale(4, BigDecimal.ROUND_UNNECESSARY);
    private int scale = 4;
    private BigDecimal value = BigDecimal.ZERO.setScale(scale, BigDecimal.ROUND_UNNECESSARY);
    private BigDecimal maxValue = MAX_VALUE;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Detached because showFormatted calls setText, which would re-enter this watcher.
            removeTextChangedListener(textWatcher);
            String text;
            String normalizedValue;
            boolean backspace = false;
            // No "%" means it was just deleted, and the last digit then goes too, so from 12.3456%
            // the text used is 12.345.
            boolean typedValueIntoTextView = editable.toString().contains("%");
            if (!typedValueIntoTextView) {
                if (editable.length() > 1) {
                    text = editable.toString().substring(0, editable.length() - 1);
                    backspace = true;
                } else {
                    text = null;
                }
            } else {
                text = getText().toString();
            }
            normalizedValue = TextUtil.normalizeNumber(text);
            if(TextUtils.isEmpty(normalizedValue)){
                value = BigDecimal.ZERO;
                // Gives scale 4, so the field shows 0.0000% rather than 0%.
                value = value.movePointLeft(scale);
            }else {
                // For example, a normalized 123456 becomes 12.3456.
                BigDecimal bigDecimal = new BigDecimal(normalizedValue).movePointLeft(scale);
                // Growth past maxValue keeps the old value and redraws it, while backspace skips
                // the check.
                if (backspace || bigDecimal.compareTo(maxValue) <= 0)
                    value = bigDecimal;
            }
            showFormatted(PercentEditText.this, value);
            addTextChangedListener(textWatcher);
        }
    };

    public PercentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initView(this, value);
        addTextChangedListener(textWatcher);
    }

    static void initView(TextView textView, BigDecimal value) {
        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
        textView.setSingleLine(true);
        textView.setLines(1);
        showFormatted(textView, value);
    }

    static void showFormatted(TextView textView, BigDecimal value) {
        textView.setText(value.toPlainString() + "%");
    }

    public BigDecimal getValue() {
        // A stored 12.5000 returns 0.125000.
        return value.movePointLeft(2);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        // Collapses any caret move to the end; setSelection calls back here with end positions,
        // which then reach super.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length(), text.length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * Given in percent units, for example 50 for 50%, not the fraction that getValue returns.
     */
    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    public void setValue(BigDecimal value) {
        BigDecimal scaledValue = null;

        if (value != null && BigDecimal.ZERO.compareTo(value) != 0) {
            // 0.125 becomes 12.5000; more than four places after the shift makes setScale with
            // ROUND_UNNECESSARY throw ArithmeticException.
            scaledValue = value.movePointRight(2).setScale(scale, BigDecimal.ROUND_UNNECESSARY);
        }else {
            scaledValue = BigDecimal.ZERO.setScale(scale, BigDecimal.ROUND_UNNECESSARY);
        }

        removeTextChangedListener(textWatcher);
        this.value = scaledValue;
        scale = this.value.scale();
        showFormatted(this, this.value);
        addTextChangedListener(textWatcher);
    }
}
