/*
 * Abstract holder for the sale-succeeded layout. It holds final references to the toolbar, item
 * list, container, footer, total label, floating action button and two Space views, plus the
 * binding of an included receipt layout. A subclass constructor sets each of them once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class SaleSucceededFragBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final LinearLayout footer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final SaleSucceededReceiptIncBinding receiptInc;
    @NonNull
    public final TextView totalLabel;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final Space spaceTop;
    @NonNull
    public final Space space;
    /**
     * The parameter order differs from the field order. receiptInc comes third and the toolbar,
     * named mainToolbar here and stored in toolbar, comes fourth, both before footer, so callers
     * must follow this list.
     */
    protected SaleSucceededFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout container,RecyclerView itemList,com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding receiptInc,Toolbar mainToolbar,android.widget.LinearLayout footer
        ,android.widget.TextView totalLabel,FloatingActionButton fab,android.widget.Space spaceTop,android.widget.Space space
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.itemList = itemList;
        this.receiptInc = receiptInc;
        this.toolbar = mainToolbar;
        this.footer = footer;
        this.totalLabel = totalLabel;
        this.fab = fab;
        this.spaceTop = spaceTop;
        this.space = space;
    }
}
