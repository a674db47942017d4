/*
 * Linear layout that can keep touches from its children. While the flag set by
 * setBlockTouchFromChildren is true, every event is taken before any child sees it.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

// Intercepts all touch events while blocking is enabled.
public class TouchBlockLinearLayout extends LinearLayout
{
    private boolean blockTouch;

    public TouchBlockLinearLayout(
        final Context context,
        final AttributeSet attributeSet
    ) {
        this( context, attributeSet, 0 );
    }

    public TouchBlockLinearLayout(
        final Context context,
        final AttributeSet attributeSet,
        final int style
    ) {
        super( context, attributeSet, style );
    }

    @Override
    public boolean onInterceptTouchEvent( final MotionEvent ev ) {
        // Intercepting sends the rest of the gesture to this layout's own onTouchEvent, so
        // children get none of it.
        if ( blockTouch ) {
            return true;
        }

        return super.onInterceptTouchEvent( ev );
    }

    /**
     * Read on every intercept, so a change takes effect from the next event.
     */
    public void setBlockTouchFromChildren(
            final boolean blockTouch
    ) {
        this.blockTouch = blockTouch;
    }
}
