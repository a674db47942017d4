/*
 * Sets up an AppCompatEditText for password entry, with masked text input and the default
 * typeface, right after construction.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edittext view which is specially configured to display a password entry
 */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurePasswordInput();
    }

    private void configurePasswordInput() {
        // Order matters: setInputType with a password variation switches the view to a monospace
        // typeface, so the default typeface is set afterwards.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTypeface(Typeface.DEFAULT);
        setTransformationMethod(new PasswordTransformationMethod());
    }
}
