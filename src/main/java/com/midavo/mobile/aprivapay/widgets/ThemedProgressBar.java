/*
 * Progress bar whose indeterminate drawable gets a color filter in tintColor. The color comes from
 * the constructor argument or from the ThemedProgressBar styleable, defaulting to theme_primary.
 * The overridden setIndeterminateDrawable applies it to any drawable set after that.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.midavo.mobile.aprivapayplus.R;

public class ThemedProgressBar extends ProgressBar
{
    private int tintStyle = 0;

    private int tintColor;

    public ThemedProgressBar(
        final Context context,
        final int tintColor 
    ) {
        // Built in code with the platform large progress style and the given color.
        super( context, null, android.R.attr.progressBarStyleLarge );

        this.tintColor = tintColor;

        applyTint();
    }

    public ThemedProgressBar(
        final Context context,
        final AttributeSet attrs
    ) {
        this( context, attrs, 0 );
    }

    public ThemedProgressBar(
        final Context context,
        final AttributeSet attrs,
        final int defStyleAttr
    ) {
        super( context, attrs, defStyleAttr );

        getResources();

        final Resources.Theme theme = context.getTheme();

        // Attributes are read by position: index 0 is the tint color and index 1 the tint style.
        final TypedArray typedArray = theme.obtainStyledAttributes(
            attrs, R.styleable.ThemedProgressBar, 0, 0
        );

        try {
            tintColor = typedArray.getColor(
                0, ContextCompat.getColor( context, com.midavo.mobile.aprivapayplus.R.color.theme_primary )
            );
            tintStyle = typedArray.getInteger( 1, tintStyle );
        }
        finally {
            typedArray.recycle();
        }

        // If the superclass sets a drawable while constructing, tintColor is still 0 at that
        // point, so the filter is applied again here with the real color.
        applyTint();
    }

    /**
     * Re-sets the current drawable only to route it through the overridden setter.
     */
    private void applyTint() {
        final Drawable drawable = getIndeterminateDrawable();

        setIndeterminateDrawable( drawable );
    }

    @Override
    public void setIndeterminateDrawable( Drawable drawable ) {
        if ( drawable != null ) {
            // SRC_ATOP paints the color only where the drawable already has pixels, keeping its
            // shape.
            drawable.setColorFilter( tintColor, PorterDuff.Mode.SRC_ATOP );
        }

        super.setIndeterminateDrawable( drawable );
    }
}
