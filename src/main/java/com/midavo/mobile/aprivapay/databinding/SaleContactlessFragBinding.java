/*
 * Holds the contactless payment screen's status text, contactless icon and a
 * LayoutTipSelectionBinding for tip selection, each assigned once in the constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class SaleContactlessFragBinding extends ViewDataBinding {
    /**
     * These parameters are not in alphabetical order: statusText comes before contactlessIcon.
     */
    protected SaleContactlessFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RobotoText statusText, ImageView contactlessIcon, LayoutTipSelectionBinding tipSelection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statusText = statusText;
        this.contactlessIcon = contactlessIcon;
        this.tipSelection = tipSelection;
    }
    public final RobotoText statusText;
    public final ImageView contactlessIcon;
    public final LayoutTipSelectionBinding tipSelection;
}
