/*
 * Displays a percentage read-only: setValue takes a fraction, stores it in percent units and shows
 * it through TextUtil.stripTrailingZeros plus "%", and getValue converts it back. It borrows
 * PercentEditText.initView for its single-line setup.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.midavo.mobile.aprivapay.util.TextUtil;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class PercentTextView extends AppCompatTextView {
    private BigDecimal value;
    private static Pattern PERCENT_PATTERN = Pattern.compile("0.0000\\%");
    private int scale = 4;

    public PercentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        value = BigDecimal.ZERO.setScale(scale, BigDecimal.ROUND_UNNECESSARY);
        PercentEditText.initView(this, value);
        // Replaces the text that initView just set with the stripped form.
        displayValue(this, value);
    }

    public static void displayValue(TextView textView, BigDecimal value) {
        textView.setText(TextUtil.stripTrailingZeros(value.toPlainString()) + "%");
    }

    public BigDecimal getValue() {
        return value.movePointLeft(2);
    }

    public void setValue(BigDecimal value) {
        BigDecimal scaledValue;
        if (value != null && BigDecimal.ZERO.compareTo(value) != 0) {
            // Unlike PercentEditText, no setScale is applied, so 0.125 is stored as 12.5 with
            // scale 1 and the scale field follows it.
            scaledValue = value.movePointRight(2);
        }else {
            scaledValue = BigDecimal.ZERO.setScale(scale, BigDecimal.ROUND_UNNECESSARY);
        }
        this.value = scaledValue;
        scale = this.value.scale();
        displayValue(this, this.value);
    }
}
