package com.midavo.mobile.aprivapay.widgets.behaviors;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midavo.mobile.miura.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Slides the child down out of view in proportion to how far the app bar has moved, reaching a
 * full hide once the app bar has moved by one action bar height.
 */
public class HideOnAppBarSizeBehavior extends CoordinatorLayout.Behavior<View> {

    private int actionBarHeight;

    public HideOnAppBarSizeBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styleAttributes = context.getTheme()
                .obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // Falls back to 0 when the theme has no action bar size, which would make the ratio below
        // divide by zero.
        this.actionBarHeight = (int) styleAttributes.getDimension(0, 0);
        styleAttributes.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(
            CoordinatorLayout parent, View child, View dependency) {

        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)
                    child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            // Negative so that a collapsing app bar (negative y) yields a positive, downward
            // translation; the bottom margin is included so the child clears the edge completely.
            int distanceToScroll = -(child.getHeight() + fabBottomMargin);
            // Example: action bar 56px, app bar y -28 gives ratio -0.5, so a 40px child with 16px
            // margin is pushed down 28px.
            float ratio = dependency.getY() / (float) actionBarHeight;
            child.setTranslationY(distanceToScroll * ratio);
        }
        // Always reports a change, so the child is laid out again on every app bar move.
        return true;
    }
}
