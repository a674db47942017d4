/*
 * Exposes the views of a confirmation screen as public final fields, including a nested binding
 * for an included tip-selection layout, and offers two static inflate methods. The three-argument
 * inflate picks the default binding component and delegates to the four-argument one, which
 * inflates the emv_confirmation_frag layout through the base class and casts the result to this
 * type.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class EmvConfirmationFragBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView cancelButton;
    @NonNull
    public final android.widget.LinearLayout chargeButton;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.TextColorTintTextView chargeButtonText;
    /**
     * This is a binding object, not a view; the included layout's own views are reached through
     * it.
     */
    @NonNull
    public final com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding tipSelection;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.ProgressVeil progressVeil;
    @NonNull
    public final android.widget.TextView readerPromptDetail;
    @NonNull
    public final android.widget.TextView waitingForConfirmation;
    /**
     * The subclass passes each view already cast from its mapped array, in this parameter order.
     */
    protected EmvConfirmationFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView cancelButton
        , android.widget.LinearLayout chargeButton
        , com.midavo.mobile.aprivapay.widgets.TextColorTintTextView chargeButtonText
        , com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding tipSelection
        , com.midavo.mobile.aprivapay.widgets.ProgressVeil progressVeil
        , android.widget.TextView readerPromptDetail
        , android.widget.TextView waitingForConfirmation
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.chargeButton = chargeButton;
        this.chargeButtonText = chargeButtonText;
        this.tipSelection = tipSelection;
        this.progressVeil = progressVeil;
        this.readerPromptDetail = readerPromptDetail;
        this.waitingForConfirmation = waitingForConfirmation;
    }
    @NonNull
    public static com.midavo.mobile.aprivapay.databinding.EmvConfirmationFragBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The default component is whatever was set through DataBindingUtil.setDefaultComponent,
        // possibly null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.midavo.mobile.aprivapay.databinding.EmvConfirmationFragBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // view; the cast assumes the binding created for this layout is of this type.
        return (EmvConfirmationFragBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.midavo.mobile.aprivapayplus.R.layout.emv_confirmation_frag, root, attachToRoot, component);
    }
}
