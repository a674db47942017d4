/*
 * Shows a money amount typed digit by digit in minor units, as on a keypad; every change to value
 * goes through updateText, which formats it for the user with CurrencyUtil.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil;

import java.math.RoundingMode;

import org.joda.money.Money;

public class CurrencyTextView extends RobotoText {
    private Money value;
    public CurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            value = Money.zero(User.getCurrencyUnit());
        }
        updateText();
    }

    private void updateText() {
        // In the layout editor value stays null, so zero in the user's currency is shown instead.
        if (this.isInEditMode()) {
            setText(CurrencyUtil.formatForUser(Money.zero(User.getCurrencyUnit())));
        } else {
            setText(CurrencyUtil.formatForUser(value));
        }
        if(autoSize)
            autoSizeText();
    }

    public Money getValue() {
        return value;
    }

    public void appendDigit(int digit) {
        // Shifts in one minor digit, capped at User.getMinInteracLimit(): 1.23 plus digit 4 gives
        // 12.30 + 0.04 = 12.34.
        value = value.multipliedBy(10L).plusMinor(digit);
        if (value.isGreaterThan(User.getMinInteracLimit())) {
            value = User.getMinInteracLimit();
        }
        updateText();
    }

    public void removeLastDigit() {
        // Drops the last minor digit, rounding down: 12.34 becomes 1.23.
        value = value.dividedBy(10L, RoundingMode.DOWN);
        updateText();
    }

    public void setValue(Money value) {
        this.value = value == null ? Money.zero(User.getCurrencyUnit()) : value;
        updateText();
    }
}
