/*
 * Dissolves itself on attach: it leaves its parent and moves its children, in order, to the end of
 * that parent's child list as direct siblings.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ReParentViewGroup extends FrameLayout {
    protected ReParentViewGroup() {
        super(null);
    }

    public ReParentViewGroup(Context context) {
        super(context);
    }

    public ReParentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewGroup parent = (ViewGroup) getParent();

        parent.removeView(this);

        List<View> orginalChildren = new ArrayList<>();

        // Children are copied out first, since a view can only be added to the parent once it is
        // detached from this group.
        for (int ii = 0; ii < getChildCount(); ii++) {
            orginalChildren.add(getChildAt(ii));
        }

        removeAllViews();

        for (View view : orginalChildren) {
            parent.addView(view);
        }
    }
}
