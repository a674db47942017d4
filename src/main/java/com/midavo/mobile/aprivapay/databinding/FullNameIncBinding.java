/*
 * Exposes the name form's views as public final fields, including the root LinearLayout itself as
 * rootLayout, so a caller can reach the whole row as well as each input. An implementing subclass
 * passes the five views once through the protected constructor. The two EditTexts and the two
 * layouts share types, so only argument order keeps first and last name apart. Swapping a pair
 * compiles but puts the first name view into lastNameInput.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the first and last name inputs of a user form.
 */
public abstract class FullNameIncBinding extends ViewDataBinding {

    public final com.google.android.material.textfield.TextInputEditText firstNameInput;

    public final com.google.android.material.textfield.TextInputLayout firstNameLayout;

    public final com.google.android.material.textfield.TextInputEditText lastNameInput;

    public final com.google.android.material.textfield.TextInputLayout lastNameLayout;

    public final android.widget.LinearLayout rootLayout;

    protected FullNameIncBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textfield.TextInputEditText firstNameInput
        , com.google.android.material.textfield.TextInputLayout firstNameLayout
        , com.google.android.material.textfield.TextInputEditText lastNameInput
        , com.google.android.material.textfield.TextInputLayout lastNameLayout
        , android.widget.LinearLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstNameInput = firstNameInput;
        this.firstNameLayout = firstNameLayout;
        this.lastNameInput = lastNameInput;
        this.lastNameLayout = lastNameLayout;
        this.rootLayout = rootLayout;
    }

}
