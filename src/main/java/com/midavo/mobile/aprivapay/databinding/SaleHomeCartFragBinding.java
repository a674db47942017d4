/*
 * Holds final handles to the cart screen's root RelativeLayout and its cart container, both stored
 * exactly as a subclass passes them.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SaleHomeCartFragBinding extends ViewDataBinding {

    /**
     * Typed as plain View, so code that needs a specific container type must cast it.
     */
    public final View cartContainer;

    public final android.widget.RelativeLayout rootLayout;

    protected SaleHomeCartFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View cartContainer
        , android.widget.RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cartContainer = cartContainer;
        this.rootLayout = rootLayout;
    }

}
