/*
 * Holds final handles to the digital invoice form's views. These cover the customer picker and
 * due-date spinner, the comments and terms inputs with their icons and wrapping layouts, plus
 * labels, a divider, a guideline and the two action texts. Callers read these fields directly,
 * since the binding declares no variables to push values through. The constructor only stores what
 * a subclass passes and forwards the component, root and observed-field count to ViewDataBinding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class SaleDigitalInvoiceFragBinding extends ViewDataBinding {

    public final ImageView commentsIcon;

    public final com.google.android.material.textfield.TextInputEditText commentsInput;

    public final com.google.android.material.textfield.TextInputLayout commentsInputLayout;

    /**
     * Typed as plain View, so only generic View calls apply without a cast.
     */
    public final View consumerDivider;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText customerLabel;

    public final com.midavo.mobile.aprivapay.widgets.BetterSpinner dueDateSpinner;

    /**
     * A ConstraintLayout Guideline draws nothing itself; the handle is useful only for adjusting
     * positions.
     */
    public final androidx.constraintlayout.widget.Guideline guideline;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText invoiceInfoLabel;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText payNow;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText paymentTermsLabel;

    public final com.midavo.mobile.aprivapay.widgets.TextColorTintTextView selectCustomer;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText send;

    public final ImageView termsIcon;

    public final com.google.android.material.textfield.TextInputEditText termsInput;

    public final com.google.android.material.textfield.TextInputLayout termsInputLayout;

    /**
     * Parameter order differs from the slot order in the subclass's bindings array, so each
     * argument keeps its own cast and index when views are added or moved.
     */
    protected SaleDigitalInvoiceFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView commentsIcon
        , com.google.android.material.textfield.TextInputEditText commentsInput
        , com.google.android.material.textfield.TextInputLayout commentsInputLayout
        , android.view.View consumerDivider
        , com.midavo.mobile.aprivapay.widgets.RobotoText customerLabel
        , com.midavo.mobile.aprivapay.widgets.BetterSpinner dueDateSpinner
        , androidx.constraintlayout.widget.Guideline guideline
        , com.midavo.mobile.aprivapay.widgets.RobotoText invoiceInfoLabel
        , com.midavo.mobile.aprivapay.widgets.RobotoText payNow
        , com.midavo.mobile.aprivapay.widgets.RobotoText paymentTermsLabel
        , com.midavo.mobile.aprivapay.widgets.TextColorTintTextView selectCustomer
        , com.midavo.mobile.aprivapay.widgets.RobotoText send
        , android.widget.ImageView termsIcon
        , com.google.android.material.textfield.TextInputEditText termsInput
        , com.google.android.material.textfield.TextInputLayout termsInputLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentsIcon = commentsIcon;
        this.commentsInput = commentsInput;
        this.commentsInputLayout = commentsInputLayout;
        this.consumerDivider = consumerDivider;
        this.customerLabel = customerLabel;
        this.dueDateSpinner = dueDateSpinner;
        this.guideline = guideline;
        this.invoiceInfoLabel = invoiceInfoLabel;
        this.payNow = payNow;
        this.paymentTermsLabel = paymentTermsLabel;
        this.selectCustomer = selectCustomer;
        this.send = send;
        this.termsIcon = termsIcon;
        this.termsInput = termsInput;
        this.termsInputLayout = termsInputLayout;
    }

}
