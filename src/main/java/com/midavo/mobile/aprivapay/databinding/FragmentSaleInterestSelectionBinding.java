/*
 * Holds final handles to the two interest choice views, both AppCompatTextView, assigned once by a
 * subclass through the protected constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the payment plan interest choice: with or without interest.
 */
public abstract class FragmentSaleInterestSelectionBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatTextView includeInterest;

    public final androidx.appcompat.widget.AppCompatTextView noInterest;

    /**
     * includeInterest comes first and noInterest second; both share a type, so swapping them still
     * compiles.
     */
    protected FragmentSaleInterestSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView includeInterest
        , androidx.appcompat.widget.AppCompatTextView noInterest
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includeInterest = includeInterest;
        this.noInterest = noInterest;
    }

}
