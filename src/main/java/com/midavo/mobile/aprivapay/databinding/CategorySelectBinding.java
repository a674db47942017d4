/*
 * Exposes the six views of the category_select layout as final, typed fields that a subclass sets
 * once in its constructor, so callers can switch between the add button and the chosen-category
 * row without searching the view tree. The two static inflate methods are the entry point. Both
 * end in the binding runtime's inflateInternal with R.layout.category_select, which builds the
 * views and the concrete binding together.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Base binding for the category picker row of CategorySelect: an add button, or the chosen
 * category with its colour icon, title and a clear button.
 */
public abstract class CategorySelectBinding extends ViewDataBinding {

    public final android.widget.TextView addCategory;

    public final android.widget.LinearLayout categoryItem;

    public final android.widget.ImageView clearCategory;

    public final android.widget.LinearLayout editCategory;

    public final android.view.View icon;

    public final android.widget.TextView title;

    protected CategorySelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView addCategory
        , android.widget.LinearLayout categoryItem
        , android.widget.ImageView clearCategory
        , android.widget.LinearLayout editCategory
        , android.view.View icon
        , android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addCategory = addCategory;
        this.categoryItem = categoryItem;
        this.clearCategory = clearCategory;
        this.editCategory = editCategory;
        this.icon = icon;
        this.title = title;
    }

    /**
     * Delegates with the runtime's default binding component, so it behaves exactly like the
     * four-argument form called with DataBindingUtil.getDefaultComponent().
     */
    public static CategorySelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Follows LayoutInflater rules: with attachToRoot false, root may be null, and when given it
     * only supplies layout parameters.
     */
    public static CategorySelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.category_select, root, attachToRoot, component);
    }

}
