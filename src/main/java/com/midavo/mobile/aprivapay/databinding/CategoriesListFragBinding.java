/*
 * Declares the category list screen's binding: four public view fields plus one menu-click
 * listener variable. The listener is stored in a protected field by each subclass's
 * setMenuItemClickListener, and those subclasses apply it to masterToolbar during binding. Two
 * implementations share this type with the same slot layout.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class CategoriesListFragBinding extends ViewDataBinding {
    /**
     * Latest listener passed in; subclasses read it during executeBindings, and null is passed
     * straight to the toolbar.
     */
    protected Toolbar.OnMenuItemClickListener mMenuItemClickListener;
    public final FloatingActionButton addButton;
    public final RecyclerView categoriesRecycler;
    public final RobotoText emptyPlaceholder;
    public final Toolbar masterToolbar;
    protected CategoriesListFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FloatingActionButton addButton
        , RecyclerView categoriesRecycler
        , RobotoText emptyPlaceholder
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.categoriesRecycler = categoriesRecycler;
        this.emptyPlaceholder = emptyPlaceholder;
        // The toolbar parameter is stored as masterToolbar.
        this.masterToolbar = toolbar;
    }
    /**
     * Implementations store the listener, mark it dirty and request a rebind rather than applying
     * it at once.
     */
    public abstract void setMenuItemClickListener(Toolbar.OnMenuItemClickListener MenuItemClickListener);
}
