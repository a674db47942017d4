/*
 * Declares the views of the waiting-for-tip screen as public final fields: a progress veil, two
 * text views, and a skip control of the RobotoText widget type. The two static inflate overloads
 * inflate that layout through ViewDataBinding.inflateInternal and cast the result to this abstract
 * type. Subclasses fill the fields once, in the constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.ProgressVeil;
import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapayplus.R;

public abstract class WaitingForTipFragBinding extends ViewDataBinding {
    public final ProgressVeil progressVeil;
    public final TextView skipDisclaimer;
    public final RobotoText skipTipSelection;
    public final TextView textWaitingForTip;

    protected WaitingForTipFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressVeil progressVeil
        , TextView skipDisclaimer
        , RobotoText skipTipSelection
        , TextView textWaitingForTip
        ) {
        // The local field count goes to the base class, and the one implementation shown passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.progressVeil = progressVeil;
        this.skipDisclaimer = skipDisclaimer;
        this.skipTipSelection = skipTipSelection;
        this.textWaitingForTip = textWaitingForTip;
    }

    public static WaitingForTipFragBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component and delegates to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WaitingForTipFragBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast relies on the layout resource mapping to a subclass of this type.
        return (WaitingForTipFragBinding)ViewDataBinding.inflateInternal(inflater, R.layout.waiting_for_tip_frag, root, attachToRoot, bindingComponent);
    }
}
