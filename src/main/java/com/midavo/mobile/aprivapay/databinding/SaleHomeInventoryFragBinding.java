/*
 * Holds final handles to the inventory panel's views, including the binding of an included
 * placeholder layout. It stores them exactly as a subclass passes them and forwards the component,
 * root and observed-field count to ViewDataBinding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SaleHomeInventoryFragBinding extends ViewDataBinding {

    public final android.widget.LinearLayout inventoryContainer;

    public final android.widget.RelativeLayout inventoryRoot;

    public final View divider;

    /**
     * A nested binding rather than a view; its own views are reached through it.
     */
    public final NoInventoryPlaceholderBinding noInventoryPlaceholder;

    public final androidx.constraintlayout.widget.ConstraintLayout inventoryLayout;

    public final android.widget.ImageView inventoryIcon;

    public final androidx.recyclerview.widget.RecyclerView itemList;

    public final android.widget.TextView inventoryTitle;

    /**
     * The parameter inventoryList is stored in the field itemList, so subclass arguments must
     * follow parameter order, not field names.
     */
    protected SaleHomeInventoryFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout inventoryContainer
        , android.widget.RelativeLayout inventoryRoot
        , android.view.View divider
        , com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding noInventoryPlaceholder
        , androidx.constraintlayout.widget.ConstraintLayout inventoryLayout
        , android.widget.ImageView inventoryIcon
        , androidx.recyclerview.widget.RecyclerView inventoryList
        , android.widget.TextView inventoryTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inventoryContainer = inventoryContainer;
        this.inventoryRoot = inventoryRoot;
        this.divider = divider;
        this.noInventoryPlaceholder = noInventoryPlaceholder;
        this.inventoryLayout = inventoryLayout;
        this.inventoryIcon = inventoryIcon;
        this.itemList = inventoryList;
        this.inventoryTitle = inventoryTitle;
    }

}
