/*
 * Exposes the views of a select-category item: its ConstraintLayout root, an icon image, a
 * selected-overlay image, a title and a divider. Each is assigned once from the constructor. The
 * constructor makes no checks, so a null argument stays null in its field.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SelectCategoryItemBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.view.View divider;
    public final com.google.android.material.imageview.ShapeableImageView iconImage;
    public final android.widget.ImageView selectedOverlay;
    public final android.widget.TextView titleText;

    protected SelectCategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.view.View divider, com.google.android.material.imageview.ShapeableImageView iconImage
        , android.widget.ImageView selectedOverlay, android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.iconImage = iconImage;
        this.selectedOverlay = selectedOverlay;
        this.titleText = titleText;
    }
}
