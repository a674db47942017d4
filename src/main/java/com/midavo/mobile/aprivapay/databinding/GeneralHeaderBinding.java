/*
 * Holds the header's left and right TextViews as public final fields, set once through the
 * protected constructor by an implementing subclass. Both are TextViews, so their argument order
 * alone decides which side is which.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a list section header with a left and a right text.
 */
public abstract class GeneralHeaderBinding extends ViewDataBinding {

    public final android.widget.TextView leftText;

    public final android.widget.TextView rightText;

    protected GeneralHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView leftText
        , android.widget.TextView rightText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftText = leftText;
        this.rightText = rightText;
    }

}
