/*
 * Holds three AppCompatTextView views as public final fields, each assigned once by a subclass
 * constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentEditQuantitySelectionBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView addStock;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView stockRecount;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView removeStock;
    /**
     * The parameter order is addStock, stockRecount, removeStock, which a subclass must match when
     * casting its mapped slots; _localFieldCount goes straight to the base class.
     */
    protected FragmentEditQuantitySelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView addStock
        , androidx.appcompat.widget.AppCompatTextView stockRecount
        , androidx.appcompat.widget.AppCompatTextView removeStock
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addStock = addStock;
        this.stockRecount = stockRecount;
        this.removeStock = removeStock;
    }
}
