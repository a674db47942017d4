/*
 * Holds eight views of a contact-entry screen as public final fields: text views for a message and
 * two actions, a frame layout, a phone-number edit text, a plain email EditText and two text input
 * layouts. Each is set once by the subclass constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class EnrollmentAddContactFragBinding extends ViewDataBinding {
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText cancel;
    @NonNull
    public final android.widget.FrameLayout contactField;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText continueButton;
    @NonNull
    public final android.widget.EditText email;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout emailHeader;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText message;
    /**
     * This is a PhoneNumberEditText rather than a plain EditText, unlike email.
     */
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText phone;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout phoneHeader;
    /**
     * Fields follow alphabetical order here; the subclass picks each one's slot from its id table.
     */
    protected EnrollmentAddContactFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.widgets.RobotoText cancel
        , android.widget.FrameLayout contactField
        , com.midavo.mobile.aprivapay.widgets.RobotoText continueButton
        , android.widget.EditText email
        , com.google.android.material.textfield.TextInputLayout emailHeader
        , com.midavo.mobile.aprivapay.widgets.RobotoText message
        , com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText phone
        , com.google.android.material.textfield.TextInputLayout phoneHeader
    ) {
        // The subclass passes 0 for _localFieldCount, because it observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;
        this.contactField = contactField;
        this.continueButton = continueButton;
        this.email = email;
        this.emailHeader = emailHeader;
        this.message = message;
        this.phone = phone;
        this.phoneHeader = phoneHeader;
    }
}
