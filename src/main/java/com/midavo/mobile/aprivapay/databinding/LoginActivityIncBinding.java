/*
 * Declares the typed views of the login form layout. These are the username and password includes,
 * a sign-in view and a login view, keep-me-signed-in controls, a reset-password view, an
 * environment picker of three radio buttons with labels and text fields, a version field and
 * label, and the scroll and layout containers. It holds no bindable variables.
 * LoginActivityIncBindingImpl passes all 25 views and includes to the constructor in parameter
 * order, and the fields are assigned in that same order.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class LoginActivityIncBinding extends ViewDataBinding {
    @NonNull
    public final RobotoText activateAccountText;
    @NonNull
    public final TextView azureLabel;
    @NonNull
    public final View bottomShadowView;
    /**
     * Filled from the view with id btn_login in LoginActivityIncBindingImpl.
     */
    @NonNull
    public final RobotoText loginButton;
    /**
     * The root view of the layout, slot 0 in the Impl.
     */
    @NonNull
    public final LinearLayout mainLayout;
    /**
     * Filled from the view with id changing_layout2.
     */
    @NonNull
    public final LinearLayout changingLayout;
    /**
     * Filled from the view with id env_aib; azureEnvironmentField comes from env_azure.
     */
    @NonNull
    public final EditText aibEnvironmentField;
    @NonNull
    public final EditText azureEnvironmentField;
    @NonNull
    public final TextView environmentLabel;
    @NonNull
    public final RelativeLayout environmentOptions;
    @NonNull
    public final AppCompatCheckBox keepMeSignedInCheckBox;
    @NonNull
    public final TextView keepMeSignedInLabel;
    @NonNull
    public final LinearLayout loginBottomLayout;
    @NonNull
    public final LinearLayout loginOptionsLayout;
    /**
     * An included binding, not a view; the Impl runs its pending work inside its own
     * executeBindings.
     */
    @NonNull
    public final LoginPasswordIncBinding loginPasswordInc;
    @NonNull
    public final TextView prodLabel;
    @NonNull
    public final RadioButton radioAIB;
    @NonNull
    public final RadioButton radioAzure;
    @NonNull
    public final RadioButton radioProd;
    @NonNull
    public final RobotoText resetPasswordText;
    @NonNull
    public final NestedScrollView scrollView;
    /**
     * Filled from the view with id signin.
     */
    @NonNull
    public final TextView signInButton;
    /**
     * An included binding; the Impl invalidates it and runs its bindings before those of
     * loginPasswordInc.
     */
    @NonNull
    public final LoginUsernameIncBinding loginUsernameInc;
    /**
     * Filled from the view with id version.
     */
    @NonNull
    public final EditText versionField;
    @NonNull
    public final TextView versionLabel;

    protected LoginActivityIncBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RobotoText activateAccountText
        , TextView azureLabel
        , View bottomShadowView
        , RobotoText loginButton
        , LinearLayout mainLayout
        , LinearLayout changingLayout
        , EditText aibEnvironmentField
        , EditText azureEnvironmentField
        , TextView environmentLabel
        , RelativeLayout environmentOptions
        , AppCompatCheckBox keepMeSignedInCheckBox
        , TextView keepMeSignedInLabel
        , LinearLayout loginBottomLayout
        , LinearLayout loginOptionsLayout
        , LoginPasswordIncBinding loginPasswordInc
        , TextView prodLabel
        , RadioButton aibRadioButton
        , RadioButton azureRadioButton
        , RadioButton prodRadioButton
        , RobotoText resetPasswordText
        , NestedScrollView scrollView
        , TextView signInButton
        , LoginUsernameIncBinding loginUsernameInc
        , EditText versionField
        , TextView versionLabel
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activateAccountText = activateAccountText;
        this.azureLabel = azureLabel;
        this.bottomShadowView = bottomShadowView;
        this.loginButton = loginButton;
        this.mainLayout = mainLayout;
        this.changingLayout = changingLayout;
        this.aibEnvironmentField = aibEnvironmentField;
        this.azureEnvironmentField = azureEnvironmentField;
        this.environmentLabel = environmentLabel;
        this.environmentOptions = environmentOptions;
        this.keepMeSignedInCheckBox = keepMeSignedInCheckBox;
        this.keepMeSignedInLabel = keepMeSignedInLabel;
        this.loginBottomLayout = loginBottomLayout;
        this.loginOptionsLayout = loginOptionsLayout;
        this.loginPasswordInc = loginPasswordInc;
        this.prodLabel = prodLabel;
        // The radio parameters are named aibRadioButton, azureRadioButton and prodRadioButton but
        // are stored in radioAIB, radioAzure and radioProd.
        this.radioAIB = aibRadioButton;
        this.radioAzure = azureRadioButton;
        this.radioProd = prodRadioButton;
        this.resetPasswordText = resetPasswordText;
        this.scrollView = scrollView;
        this.signInButton = signInButton;
        this.loginUsernameInc = loginUsernameInc;
        this.versionField = versionField;
        this.versionLabel = versionLabel;
    }

}
