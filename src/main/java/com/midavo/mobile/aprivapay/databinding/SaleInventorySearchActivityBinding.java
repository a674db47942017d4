/*
 * Abstract holder for the inventory search screen layout. It holds final references to the
 * toolbar, search box, cart icon, item-count badge, item list, container and content views, plus
 * the binding of an included no_inventory_placeholder layout. A subclass constructor fills them
 * once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.widgets.PulsingTextView;

public abstract class SaleInventorySearchActivityBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cartIcon;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RelativeLayout content;
    /**
     * This is a child binding rather than a view; the placeholder's own views are reached through
     * it.
     */
    @NonNull
    public final NoInventoryPlaceholderBinding noInventoryPlaceholder;
    @NonNull
    public final PulsingTextView itemCountBadge;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final SearchView search;
    /**
     * Arguments are positional. Each subclass casts them from its own mapped slot indices, which
     * need not follow this order.
     */
    protected SaleInventorySearchActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView cartIcon,android.widget.LinearLayout container,android.widget.RelativeLayout content,com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding noInventoryPlaceholder
        ,com.midavo.mobile.aprivapay.widgets.PulsingTextView itemCountBadge,RecyclerView itemList,Toolbar mainToolbar,SearchView search
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cartIcon = cartIcon;
        this.container = container;
        this.content = content;
        this.noInventoryPlaceholder = noInventoryPlaceholder;
        this.itemCountBadge = itemCountBadge;
        this.itemList = itemList;
        this.mainToolbar = mainToolbar;
        this.search = search;
    }
}
