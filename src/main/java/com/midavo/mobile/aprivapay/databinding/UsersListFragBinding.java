/*
 * Holds the views of the users list screen as public final fields. A concrete binding fills them
 * once in its constructor, so callers reach the toolbar, refresh container, list, empty
 * placeholder and add button without lookups. Two implementations in this package supply the same
 * fields.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class UsersListFragBinding extends ViewDataBinding {
    public final FloatingActionButton addFab;
    public final RobotoText emptyPlaceholder;
    public final Toolbar masterToolbar;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView usersList;

    protected UsersListFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FloatingActionButton addFab
        , RobotoText emptyPlaceholder
        , Toolbar masterToolbar
        , SwipeRefreshLayout swipeRefreshLayout
        , RecyclerView usersList
        ) {
        // Both implementations pass 0 for the local field count, because they observe no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.addFab = addFab;
        this.emptyPlaceholder = emptyPlaceholder;
        this.masterToolbar = masterToolbar;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.usersList = usersList;
    }

}
