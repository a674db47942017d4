/*
 * Holds the category detail screen's twenty views as public final fields: the app bar and toolbar,
 * a name input group, a color picker group, select-all and deselect-all actions, a recycler list,
 * and bottom save and cancel actions. CategoriesDetailFragBindingImpl looks the views up and
 * passes them through the protected constructor, which assigns each field once. The parent class
 * supplies the binding lifecycle.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class CategoriesDetailFragBinding extends ViewDataBinding {
    public final LinearLayout bottomSelectionLayout;
    /**
     * Typed as a plain View, so only base View methods are available on it.
     */
    public final View bottomShadow;
    public final RobotoText cancelButton;
    public final ConstraintLayout categoryColorLayout;
    public final LinearLayout contentLayout;
    /**
     * Filled from array slot 1, a view found by its binding tag rather than an ID.
     */
    public final TouchBlockLinearLayout touchBlockLayout;
    public final ShapeableImageView colorPicker;
    public final RobotoText deselectAll;
    public final AppBarLayout detailAppBar;
    public final Toolbar detailToolbar;
    public final ImageView icon;
    /**
     * Filled from slot 2; CategoriesDetailFragBindingImpl calls setHasFixedSize(true) on it during
     * the first binding pass.
     */
    public final RecyclerView categoriesRecycler;
    public final RelativeLayout selectionOptionsLayout;
    public final ImageView nameIcon;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameInputLayout;
    public final LinearLayout nameLayout;
    public final RobotoText saveButton;
    public final RobotoText selectAll;
    public final TextView title;
    /**
     * The parameter order must match the cast order in CategoriesDetailFragBindingImpl; swapping
     * two views of the same type, such as the LinearLayouts, would compile but put the wrong view
     * in a field.
     */
    protected CategoriesDetailFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout bottomSelectionLayout
        , View bottomShadow
        , RobotoText cancelButton
        , ConstraintLayout categoryColorLayout
        , LinearLayout contentLayout
        , TouchBlockLinearLayout touchBlockLayout
        , ShapeableImageView colorPicker
        , RobotoText deselectAll
        , AppBarLayout detailAppBar
        , Toolbar detailToolbar
        , ImageView icon
        , RecyclerView categoriesRecycler
        , RelativeLayout selectionOptionsLayout
        , ImageView nameIcon
        , TextInputEditText nameInput
        , TextInputLayout nameInputLayout
        , LinearLayout nameLayout
        , RobotoText saveButton
        , RobotoText selectAll
        , TextView title
    ) {
        // The local field count goes to the superclass, which sizes its observer tracking from it;
        // the implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSelectionLayout = bottomSelectionLayout;
        this.bottomShadow = bottomShadow;
        this.cancelButton = cancelButton;
        this.categoryColorLayout = categoryColorLayout;
        this.contentLayout = contentLayout;
        this.touchBlockLayout = touchBlockLayout;
        this.colorPicker = colorPicker;
        this.deselectAll = deselectAll;
        this.detailAppBar = detailAppBar;
        this.detailToolbar = detailToolbar;
        this.icon = icon;
        this.categoriesRecycler = categoriesRecycler;
        this.selectionOptionsLayout = selectionOptionsLayout;
        this.nameIcon = nameIcon;
        this.nameInput = nameInput;
        this.nameInputLayout = nameInputLayout;
        this.nameLayout = nameLayout;
        this.saveButton = saveButton;
        this.selectAll = selectAll;
        this.title = title;
    }

}
