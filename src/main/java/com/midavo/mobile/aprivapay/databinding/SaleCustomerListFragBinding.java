/*
 * Holds final handles to the customer list screen's views, so callers can reach them without
 * findViewById. The constructor stores exactly the views a subclass passes in and forwards the
 * component, root and observed-field count to ViewDataBinding. It does no lookup itself.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SaleCustomerListFragBinding extends ViewDataBinding {

    public final com.google.android.material.floatingactionbutton.FloatingActionButton addFab;

    public final androidx.recyclerview.widget.RecyclerView customerList;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText emptyPlaceholder;

    public final com.google.android.material.progressindicator.LinearProgressIndicator progressFetchMore;

    public final androidx.appcompat.widget.SearchView search;

    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    /**
     * _localFieldCount sizes the base class's table of observed fields; the customer list subclass
     * passes 0.
     */
    protected SaleCustomerListFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.floatingactionbutton.FloatingActionButton addFab
        , androidx.recyclerview.widget.RecyclerView customerList
        , com.midavo.mobile.aprivapay.widgets.RobotoText emptyPlaceholder
        , com.google.android.material.progressindicator.LinearProgressIndicator progressFetchMore
        , androidx.appcompat.widget.SearchView search
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addFab = addFab;
        this.customerList = customerList;
        this.emptyPlaceholder = emptyPlaceholder;
        this.progressFetchMore = progressFetchMore;
        this.search = search;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
