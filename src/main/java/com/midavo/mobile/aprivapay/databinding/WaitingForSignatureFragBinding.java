/*
 * Declares the views of the waiting-for-signature screen as public final fields, and inflates that
 * layout into the matching binding. Both inflate overloads pass through
 * ViewDataBinding.inflateInternal with the same layout resource. The returned object is then cast
 * to this abstract type, so callers never name the concrete class.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.ProgressVeil;
import com.midavo.mobile.aprivapayplus.R;

public abstract class WaitingForSignatureFragBinding extends ViewDataBinding {
    public final ProgressVeil progressVeil;
    public final TextView textDescription;
    public final TextView textWaitingForSig;

    protected WaitingForSignatureFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressVeil progressVeil
        , TextView textDescription
        , TextView textWaitingForSig
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressVeil = progressVeil;
        this.textDescription = textDescription;
        this.textWaitingForSig = textWaitingForSig;
    }

    public static WaitingForSignatureFragBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil and delegates to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WaitingForSignatureFragBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // When attachToRoot is false, the parent is used only for layout parameters, as with
        // LayoutInflater.
        return (WaitingForSignatureFragBinding)ViewDataBinding.inflateInternal(inflater, R.layout.waiting_for_signature_frag, root, attachToRoot, bindingComponent);
    }
}
