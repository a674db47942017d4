/*
 * A spinner that forwards item selections to an outside listener only after the user has touched
 * it, so selections made from code, including the first one, reach no delegate. The spinner
 * registers itself as both its touch listener and its real selection listener. Its
 * setOnItemSelectedListener only records the delegate. Each touch sets a flag, and the next
 * selection clears it.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

public class BetterSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private AdapterView.OnItemSelectedListener delegateListener;
    private boolean userTouched = false;

    public BetterSpinner(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        // Calls super because this class's own override would only record the spinner as its own
        // delegate instead of registering it.
        super.setOnItemSelectedListener(this);
    }

    /**
     * Spinner reports selection changes after layout. The listener is therefore restored in a
     * posted runnable, so this selection runs with no listener attached.
     */
    public void setSelectionSilently(int index) {
        final AdapterView.OnItemSelectedListener previous = super.getOnItemSelectedListener();
        super.setOnItemSelectedListener(null);
        setSelection(index);
        post(new Runnable() {
            @Override
            public void run() {
                BetterSpinner.super.setOnItemSelectedListener(previous);
            }
        });
    }

    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return delegateListener;
    }

    // Only selections that follow a user touch are forwarded to the delegate.
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (userTouched) {
            userTouched = false;

            if (delegateListener != null) {
                delegateListener.onItemSelected(adapterView, view, i, l);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (delegateListener != null) {
            delegateListener.onNothingSelected(adapterView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the spinner still handles the touch and opens its dropdown.
        userTouched = true;
        return false;
    }

    @Override
    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        delegateListener = listener;
    }
}
