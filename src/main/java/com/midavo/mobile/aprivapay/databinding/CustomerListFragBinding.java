/*
 * Gives the customer list screen final, typed handles to its toolbar, scrolling list,
 * swipe-to-refresh container, fetch-more indicator, empty-state text and add button. They are set
 * once through the protected constructor by the subclass for whichever layout variant is built.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the customer list: toolbar, pull-to-refresh list, fetch-more progress, empty
 * placeholder and add button.
 */
public abstract class CustomerListFragBinding extends ViewDataBinding {

    public final com.google.android.material.floatingactionbutton.FloatingActionButton addFab;

    /**
     * Typed as the app's RobotoText widget, so every layout variant must use that class for this
     * element.
     */
    public final com.midavo.mobile.aprivapay.widgets.RobotoText emptyPlaceholder;

    public final androidx.appcompat.widget.Toolbar masterToolbar;

    /**
     * A LinearProgressIndicator kept apart from the pull-to-refresh spinner.
     */
    public final com.google.android.material.progressindicator.LinearProgressIndicator progressFetchMore;

    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Arguments must follow the field order exactly; _localFieldCount goes straight to
     * ViewDataBinding.
     */
    protected CustomerListFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.floatingactionbutton.FloatingActionButton addFab
        , com.midavo.mobile.aprivapay.widgets.RobotoText emptyPlaceholder
        , androidx.appcompat.widget.Toolbar masterToolbar
        , com.google.android.material.progressindicator.LinearProgressIndicator progressFetchMore
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addFab = addFab;
        this.emptyPlaceholder = emptyPlaceholder;
        this.masterToolbar = masterToolbar;
        this.progressFetchMore = progressFetchMore;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
