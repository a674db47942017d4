/*
 * Abstract holder for the inventory list item layout; it exposes the single root view as itemView.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.SaleHomeInventoryItemView;

public abstract class SaleHomeInventoryListItemBinding extends ViewDataBinding {
    @NonNull
    public final SaleHomeInventoryItemView itemView;
    /**
     * Subclasses pass in the SaleHomeInventoryItemView already cast from slot 0 of the mapped
     * bindings.
     */
    protected SaleHomeInventoryListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SaleHomeInventoryItemView itemView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemView = itemView;
    }
}
