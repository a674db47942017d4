/*
 * Holds a category list header's layout and title text as public final fields, assigned once by
 * the protected constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class CategoryListHeaderBinding extends ViewDataBinding {
    public final LinearLayout headerLayout;
    public final RobotoText titleText;
    protected CategoryListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout headerLayout
        , RobotoText titleText
    ) {
        // Only the two views are stored; the superclass keeps the root and the binding component.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.titleText = titleText;
    }

}
