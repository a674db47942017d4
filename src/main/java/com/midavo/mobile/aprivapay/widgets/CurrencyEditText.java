/*
 * Keeps a Money value as the only source of truth and rewrites the text from it after every edit.
 * The watcher reads the digits out of the new text and turns them into an amount with the
 * currency's decimal places. It accepts the amount unless it exceeds getMaxAmount, then calls
 * showValue and the listener. showValue detaches the watcher while it sets text, and
 * onSelectionChanged pins the caret to the end.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.util.BrandUtil;
import com.midavo.mobile.aprivapay.util.TextUtil;
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

import java.math.BigDecimal;

/**
 * Amount entry field in the user's currency. Digits build the amount from the right, like a cash
 * register (typing 1, 2, 3 shows 1.23), and the field always shows the formatted amount. Input
 * that would go past the maximum (the transaction limit, the gift limit for gift amounts, or one
 * set with {@link #setMaxAmount}) is ignored; a backspace drops the last digit.
 */
public class CurrencyEditText extends AppCompatEditText {

    /** Hears each new amount. */
    public interface TotalUpdatedListener {
        void onTotalUpdated(Money newAmount);
    }

    /**
     * Never null: the constructor starts it at zero and setValue maps null to zero.
     */
    private Money value;
    /**
     * Null means getMaxAmount falls back to the brand's gift or transaction limit.
     */
    private Money maxAmount;
    private boolean gift;
    private TotalUpdatedListener totalUpdatedListener;

    private final TextWatcher textWatcher = new TextWatcher() {
        // A snapshot of the text before each change, used afterwards to detect a deletion.
        private String before = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            before = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A null result is handled like no digits at all; fromDigits then gives zero.
            String digits = TextUtil.normalizeNumber(editable.toString());
            String previousDigits = TextUtil.normalizeNumber(before);
            // Any edit that makes the text shorter counts as a backspace.
            boolean backspace = editable.length() < before.length();
            if (backspace && digits != null && digits.equals(previousDigits) && digits.length() > 0) {
                // Only a symbol was deleted: take it as deleting the last digit.
                digits = digits.substring(0, digits.length() - 1);
            }
            Money newValue = fromDigits(digits);
            // A shorter amount is always taken, so a value above the maximum (setValue does not
            // check it) can still be reduced. A rejected digit leaves value unchanged, and
            // showValue writes the old text back, so the digit vanishes. The listener is still
            // called, with the unchanged value.
            if (backspace || !newValue.isGreaterThan(getMaxAmount())) {
                value = newValue;
            }
            showValue();
            notifyListener();
        }
    };

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // value must be set before showValue, which formats it.
        value = Money.zero(currencyUnit());
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
        showValue();
    }

    private CurrencyUnit currencyUnit() {
        // USD is used in the layout editor instead of reading the user.
        return isInEditMode() ? CurrencyUnit.USD : User.getCurrencyUnit();
    }

    private Money fromDigits(String digits) {
        CurrencyUnit unit = currencyUnit();
        if (digits == null || digits.isEmpty()) {
            return Money.zero(unit);
        }
        // Example: digits "123" in a currency with 2 decimal places become 1.23. In a currency
        // with no decimal places they stay 123.
        return Money.of(unit, new BigDecimal(digits).movePointLeft(unit.getDecimalPlaces()));
    }

    private void showValue() {
        // Without removing the watcher, setText would fire afterTextChanged again and re-enter
        // this method.
        removeTextChangedListener(textWatcher);
        setText(isInEditMode() ? value.toString() : CurrencyUtil.formatForUser(value));
        Editable text = getText();
        if (text != null) {
            setSelection(text.length());
        }
        addTextChangedListener(textWatcher);
    }

    private void notifyListener() {
        if (totalUpdatedListener != null) {
            totalUpdatedListener.onTotalUpdated(value);
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        // The caret stays at the end, so digits are appended and backspace removes the last one.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length(), text.length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public Money getValue() {
        return value;
    }

    /** Sets the amount; null is zero. The amount shown already changes nothing (no text change, no call). */
    public void setValue(Money value) {
        Money newValue = value == null ? Money.zero(currencyUnit()) : value;
        if (newValue.equals(this.value)) {
            return;
        }
        this.value = newValue;
        showValue();
        notifyListener();
    }

    /** The largest amount that can be typed. */
    public Money getMaxAmount() {
        if (maxAmount != null) {
            return maxAmount;
        }
        // The brand limit is an int of whole currency units.
        int limit = gift ? BrandUtil.getMaxGiftAmountLimit() : BrandUtil.getMaxTransactionAmountLimit();
        return Money.of(currencyUnit(), BigDecimal.valueOf(limit));
    }

    public void setMaxAmount(Money maxAmount) {
        this.maxAmount = maxAmount;
    }

    public boolean isGift() {
        return gift;
    }

    /** Gift amounts are limited by the gift limit instead of the transaction limit. */
    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public boolean isEmpty() {
        return value.isZero();
    }

    public void setTotalUpdateListener(TotalUpdatedListener listener) {
        this.totalUpdatedListener = listener;
    }
}
