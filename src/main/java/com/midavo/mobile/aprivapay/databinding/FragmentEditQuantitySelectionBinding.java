package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type that exposes three fixed quantity option views; this class has no inflate helper of
 * its own.
 */
public abstract class FragmentEditQuantitySelectionBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView optionOne;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView optionTwo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView optionThree;
    protected FragmentEditQuantitySelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView optionOne
        , androidx.appcompat.widget.AppCompatTextView optionTwo
        , androidx.appcompat.widget.AppCompatTextView optionThree
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
    }
}
