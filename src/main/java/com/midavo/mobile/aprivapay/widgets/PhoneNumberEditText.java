/*
 * Formats phone numbers with libphonenumber. The watcher refeeds every digit of the text to a
 * fresh AsYouTypeFormatter after each change and writes the result back. The formatting flag keeps
 * that write from looping. Validation and parsing go through the shared parse helper, which maps
 * empty or unparseable input to null. The instance methods and the static helpers therefore agree
 * on what counts as a number.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.midavo.mobile.aprivapay.util.BrandUtil;

/**
 * Phone number entry field: the number is formatted as it is typed, in the format of the region
 * (the brand's country unless set with {@link #setRegionFormat}). The static helpers check and
 * format numbers the same way.
 */
public class PhoneNumberEditText extends TextInputEditText {

    private String regionFormat;
    /**
     * Set while the watcher replaces the text; editable.replace fires afterTextChanged again, and
     * the flag makes that nested call return at once.
     */
    private boolean formatting;

    private final TextWatcher formatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (formatting) {
                return;
            }
            formatting = true;
            // The whole text is reformatted from scratch, so an edit in the middle also yields a
            // consistent result.
            String formatted = formatAsTyped(editable.toString(), regionFormat);
            // Replacing only when the text differs avoids an extra change event when the
            // formatter's output already matches.
            if (!formatted.equals(editable.toString())) {
                editable.replace(0, editable.length(), formatted);
            }
            formatting = false;
        }
    };

    public PhoneNumberEditText(Context context) {
        this(context, null);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.editTextStyle);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // "US" is used in the layout editor instead of reading the brand.
        regionFormat = isInEditMode() ? "US" : BrandUtil.getCountry();
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(formatWatcher);
    }

    public String getRegionFormat() {
        return regionFormat;
    }

    public void setRegionFormat(String regionFormat) {
        this.regionFormat = regionFormat;
        // Setting the same text again runs the watcher, so the current digits are reformatted for
        // the new region.
        setText(getText());
    }

    /** Whether the text is a valid number of the region. */
    public boolean isPhoneNumberValid() {
        return isValidNumber(getText(), regionFormat);
    }

    /** The number typed when it is a valid number of the region, else null. */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        Phonenumber.PhoneNumber parsed = parse(getText(), regionFormat);
        // A number that parses but is not valid for the region also gives null.
        return parsed != null && PhoneNumberUtil.getInstance().isValidNumber(parsed) ? parsed : null;
    }

    /** Shows [number] in the national format; null empties the field. */
    public void setPhoneNumber(Phonenumber.PhoneNumber number) {
        // The national string passes through the watcher too, so what is shown is the as-you-type
        // formatting of its digits.
        setText(number == null ? ""
                : PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
    }

    /** The text as typed (formatted), or "" when empty. */
    public String getFormatedPhoneNumberString() {
        return getText() == null ? "" : getText().toString();
    }

    private static String formatAsTyped(String text, String region) {
        AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(region);
        String result = "";
        // Only digits and '+' reach the formatter; spaces, brackets and dashes are dropped.
        // Example: "(212) 555" feeds 2,1,2,5,5,5. Text with none of them returns "".
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c) || c == '+') {
                result = formatter.inputDigit(c);
            }
        }
        return result;
    }

    private static Phonenumber.PhoneNumber parse(CharSequence number, String region) {
        // Null or empty input gives null without calling the parser.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            return PhoneNumberUtil.getInstance().parse(number.toString(), region);
        } catch (NumberParseException e) {
            // An unparseable number is null, which isValidNumber and formatNumber treat as
            // invalid.
            return null;
        }
    }

    /** Whether [number] is a valid phone number in [region]. */
    public static boolean isValidNumber(CharSequence number, String region) {
        Phonenumber.PhoneNumber parsed = parse(number, region);
        return parsed != null && PhoneNumberUtil.getInstance().isValidNumber(parsed);
    }

    /** The number in the region's national format, or null when it can't be parsed. */
    public static String formatNumber(String number, String region) {
        Phonenumber.PhoneNumber parsed = parse(number, region);
        return parsed == null ? null
                : PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }

    /** As {@link #formatNumber}; null for a null number. */
    public static String formatPhone(String number, String region) {
        return number == null ? null : formatNumber(number, region);
    }

    /** The national format, or the number as given when it can't be parsed. */
    public static String formatPhoneNumber(String number, String region) {
        String formatted = formatNumber(number, region);
        // Unlike formatNumber, never turns a non-null input into null.
        return formatted == null ? number : formatted;
    }

    /**
     * Same result as formatPhoneNumber.
     */
    public static String formatPhoneNo(String number, String region) {
        return formatPhoneNumber(number, region);
    }
}
