/*
 * Declares the typed views and bindable variables of the tip report row: three text views that
 * show tip data, a fourth label text view, a Tip and a ListViewState. ItemTipReportBindingImpl
 * maps the views and implements the two setters.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.base.viewstates.ListViewState;
import com.midavo.mobile.aprivapay.common.data.models.internal.Tip;

public abstract class ItemTipReportBinding extends ViewDataBinding {
    @NonNull
    public final TextView tipNameText;
    @NonNull
    public final TextView tipValueText;
    @NonNull
    public final TextView tipDateText;
    @NonNull
    public final TextView tipLabelText;

    /**
     * Read by the Impl's executeBindings to fill the name, value and date texts; may be null.
     */
    @Bindable
    protected Tip mTip;

    /**
     * Set through setViewState; the Impl stores it without scheduling a rebind.
     */
    @Bindable
    protected ListViewState mViewState;

    protected ItemTipReportBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tipNameText
        , TextView tipValueText
        , TextView tipDateText
        , TextView tipLabelText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tipNameText = tipNameText;
        this.tipValueText = tipValueText;
        this.tipDateText = tipDateText;
        this.tipLabelText = tipLabelText;
    }

    public abstract void setTip(@Nullable Tip tip);

    public abstract void setViewState(@Nullable ListViewState viewState);

}
