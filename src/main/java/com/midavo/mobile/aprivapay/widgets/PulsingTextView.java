/*
 * A counter badge that animates on each text change: a positive number pops in from 1.25x scale,
 * while empty text or 0 shrinks it to nothing and fades it out. Numbers above 999 are shown as
 * "999+". On the hiding path the previous text is put back so it stays visible while it shrinks.
 * The view starts transparent until a first value arrives.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.midavo.mobile.aprivapayplus.R;

public class PulsingTextView extends AppCompatTextView {
    private static final OvershootInterpolator INTERPOLATOR = new OvershootInterpolator();
    private CharSequence previousText;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean hasValue = !TextUtils.isEmpty(editable);
            if (!hasValue) {
                // hasValue stays false here, so the badge hides.
                restorePreviousText();
            }
            try {
                int number = Integer.parseInt(editable.toString());
                if (number == 0) {
                    restorePreviousText();
                    // Zero counts as no value, so 0 hides the badge like empty text.
                    hasValue = false;
                } else if (number > 999) {
                    // Detached so the replacement text does not run this watcher again; for
                    // example 1500 shows 999+ and still pulses.
                    removeTextChangedListener(textWatcher);
                    setText("999+");
                    addTextChangedListener(textWatcher);
                }
            } catch (NumberFormatException nExc) {
                // Not a number: the text is left as it is
            }

            PropertyValuesHolder scaleX;
            PropertyValuesHolder scaleY;
            float alpha = hasValue ? 1f : 0f;

            if (hasValue) {
                // Pops from 1.25x down to normal size; the overshoot interpolator adds a small
                // bounce past the end.
                scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.25f, 1f);
                scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.25f, 1f);
            } else {
                scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
                scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
            }

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(PulsingTextView.this,
                    scaleX, scaleY, PropertyValuesHolder.ofFloat(View.ALPHA, alpha));

            animator.setDuration(getResources().getInteger(R.integer.default_animation_duration));
            animator.setInterpolator(INTERPOLATOR);
            animator.start();
        }
    };

    public PulsingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PulsingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(textWatcher);
        // Stays hidden until a change with a value runs the pulse.
        setAlpha(0f);
    }

    private void restorePreviousText() {
        // The listener is off so that restoring the text does not trigger another animation.
        removeTextChangedListener(textWatcher);
        setText(previousText);
        addTextChangedListener(textWatcher);
    }
}
