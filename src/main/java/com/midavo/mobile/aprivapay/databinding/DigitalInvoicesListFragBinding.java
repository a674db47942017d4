/*
 * Declares the typed views of the invoices list layout as final fields. They are a toolbar, a
 * filter header with a label and a clear icon, and a pull-to-refresh RecyclerView with an empty
 * placeholder. A linear progress bar and a floating filter button complete the set.
 * DigitalInvoicesListFragBindingImpl and DigitalInvoicesListFragBindingSw600dpLandImpl both extend
 * this type and fill the fields once through the positional constructor, so callers use the same
 * fields whichever one was built.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class DigitalInvoicesListFragBinding extends ViewDataBinding {

    @NonNull
    public final ImageView clearFilter;

    @NonNull
    public final RobotoText emptyPlaceholder;

    @NonNull
    public final FloatingActionButton filterFab;

    @NonNull
    public final CardView filterHeaderView;

    @NonNull
    public final RobotoText filterLabel;

    @NonNull
    public final RecyclerView invoiceList;

    @NonNull
    public final Toolbar masterToolbar;

    @NonNull
    public final LinearProgressIndicator progressFetchMore;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parameters follow alphabetical field order, not slot order. emptyPlaceholder and filterLabel
     * are both RobotoText, so swapping them in a subclass call would compile but bind the wrong
     * views.
     */
    protected DigitalInvoicesListFragBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView clearFilter, RobotoText emptyPlaceholder, FloatingActionButton filterFab, CardView filterHeaderView, RobotoText filterLabel, RecyclerView invoiceList, Toolbar masterToolbar, LinearProgressIndicator progressFetchMore, SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearFilter = clearFilter;
        this.emptyPlaceholder = emptyPlaceholder;
        this.filterFab = filterFab;
        this.filterHeaderView = filterHeaderView;
        this.filterLabel = filterLabel;
        this.invoiceList = invoiceList;
        this.masterToolbar = masterToolbar;
        this.progressFetchMore = progressFetchMore;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
