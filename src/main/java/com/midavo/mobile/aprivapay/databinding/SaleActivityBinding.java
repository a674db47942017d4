/*
 * Exposes the sale screen's drawer views: the DrawerLayout root, its NavigationView, and the
 * AnimatedExpandableListView used as the navigation menu. Each is set once through the
 * constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midavo.mobile.aprivapay.widgets.AnimatedExpandableListView;
import com.google.android.material.navigation.NavigationView;

public abstract class SaleActivityBinding extends ViewDataBinding {
    protected SaleActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DrawerLayout drawerLayout, NavigationView navigationDrawer,
            AnimatedExpandableListView navigationMenu) {
        // Only these three views are public; the content frame between them is held by the
        // subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.navigationDrawer = navigationDrawer;
        this.navigationMenu = navigationMenu;
    }
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationDrawer;
    public final AnimatedExpandableListView navigationMenu;
}
