/*
 * Declares the select category dialog's RecyclerView and title as public final fields. It also
 * provides inflate methods that build the binding from R.layout.dialog_select_category.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapayplus.R;

public abstract class DialogSelectCategoryBinding extends ViewDataBinding {
    public final RecyclerView categoriesList;
    public final TextView title;
    protected DialogSelectCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView categoriesList
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoriesList = categoriesList;
        this.title = title;
    }

    /**
     * Forwards to the four-argument overload with DataBindingUtil's default component.
     */
    public static DialogSelectCategoryBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogSelectCategoryBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot
        , Object component
    ) {
        // Returns the binding for the newly inflated layout. The view joins root only when
        // attachToRoot is true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_select_category, root, attachToRoot, component);
    }
}
