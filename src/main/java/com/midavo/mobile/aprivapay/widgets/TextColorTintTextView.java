/*
 * Keeps compound drawables tinted to the text color for the view's current state. Whenever the
 * drawable state changes, the color is looked up in the text ColorStateList and applied to each
 * non-null drawable.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

// Tints all compound drawables with the current text color.
public class TextColorTintTextView extends AppCompatTextView
{
    public TextColorTintTextView(
            final Context context, final AttributeSet attrs
    ) {
        this( context, attrs, 0 );
    }

    public TextColorTintTextView(
            final Context context, final AttributeSet attrs, final int defStyle
    ) {
        super( context, attrs, defStyle );
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable[] drawables = getCompoundDrawables();

        final ColorStateList colorStateList = getTextColors();

        // Black is the fallback when the state list has no entry for the current state.
        final int textColor = colorStateList.getColorForState( getDrawableState(), Color.BLACK );

        for (final Drawable drawable : drawables) {
            if ( drawable != null ) {
                // mutate gives this view its own drawable state, so tinting doesn't change other
                // views sharing the same drawable.
                DrawableCompat.setTint( drawable.mutate(), textColor );
            }
        }
    }
}
