/*
 * Gives callers nine views of an enrollment screen as public final fields, mostly RobotoText
 * widgets plus a LinearLayout and a plain TextView, each assigned once in the constructor and
 * never reassigned.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class EnrollHomeFragBinding extends ViewDataBinding {
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText addEmail;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText addPhone;
    /**
     * This LinearLayout is the one container among these fields.
     */
    @NonNull
    public final android.widget.LinearLayout contacts;
    /**
     * Typed as a plain TextView, so callers get only TextView methods on it.
     */
    @NonNull
    public final android.widget.TextView dontShowAgainLayout;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText email;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText finishEnrollment;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText message;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText phone;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText skipEnrollment;
    /**
     * Parameters come in alphabetical field order, not layout order, so the subclass reorders its
     * array slots to match.
     */
    protected EnrollHomeFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.widgets.RobotoText addEmail
        , com.midavo.mobile.aprivapay.widgets.RobotoText addPhone
        , android.widget.LinearLayout contacts
        , android.widget.TextView dontShowAgainLayout
        , com.midavo.mobile.aprivapay.widgets.RobotoText email
        , com.midavo.mobile.aprivapay.widgets.RobotoText finishEnrollment
        , com.midavo.mobile.aprivapay.widgets.RobotoText message
        , com.midavo.mobile.aprivapay.widgets.RobotoText phone
        , com.midavo.mobile.aprivapay.widgets.RobotoText skipEnrollment
    ) {
        // The subclass passes 0 for _localFieldCount, because this layout observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.addEmail = addEmail;
        this.addPhone = addPhone;
        this.contacts = contacts;
        this.dontShowAgainLayout = dontShowAgainLayout;
        this.email = email;
        this.finishEnrollment = finishEnrollment;
        this.message = message;
        this.phone = phone;
        this.skipEnrollment = skipEnrollment;
    }
}
