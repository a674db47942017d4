/*
 * Drives the sign-in screen: it fills the form from GlobalSettings, checks that both credentials
 * are entered, saves the environment and version choices, then hands the login to LoginViewModel.
 * Results come back through the view model's loginResult and errors streams, which
 * bindLifecycleOwner connects to onLoginSucceeded and showLoginError. Both of those end the
 * loading state that performLogin starts by disabling the button and showing the progress veil.
 * The menu offers help and a demo mode that skips credential login and requests demo user details
 * instead. Boolean flags on the launching intent can make the screen open with one explanatory
 * dialog.
 */
package com.midavo.mobile.aprivapay.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.LoginActivityBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.help.HelpActivity
import com.midavo.mobile.aprivapay.login.activation.ActivationActivity
import com.midavo.mobile.aprivapay.login.passwordreset.PasswordResetActivity
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Acts as its own click listener for the three form actions, and exposes its view model and
 * progress veil through the container interfaces it implements.
 */
class LoginActivity :
    BaseActivity(R.layout.login_activity),
    ViewModelContainer<LoginViewModel>,
    ProgressVeilContainer,
    View.OnClickListener {

    /**
     * Holds the default veil container; progressVeilComponent below forwards to it, so every
     * showVeil and hideVeil call in this class goes through this one instance.
     */
    private val progressVeil = createDefaultProgressVeilContainer()

    val binding by viewBinding<LoginActivityBinding>()

    /**
     * Obtained through viewModels(), so the same LoginViewModel instance is kept across
     * configuration changes of this activity.
     */
    override val viewModel: LoginViewModel by viewModels()

    /**
     * Updates the login button state when the credentials change.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Runs after every edit of either credential field, since initializeView attaches this
        // same watcher to both.
        override fun afterTextChanged(s: Editable) {
            updateLoginButton()
        }
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner)
        // The emitted value is ignored; any emission counts as a successful login.
        viewModel.loginResult.observe(lifecycleOwner) { onLoginSucceeded() }
        // Each error ends the loading state and is turned into a dialog by showLoginError.
        viewModel.errors.observe(lifecycleOwner) {
            showLoginError(it)
        }
    }


    override val progressVeilComponent: ProgressVeilComponent
        get() = progressVeil.progressVeilComponent


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras

        // Finish the application if the launching intent asks for it
        val finishApplication = extras?.getBoolean("FinishApplication", false)
        if (finishApplication == true) {
            Application.exitApp(this)
        }

        // Runs on every creation, including recreation, so the form is filled from GlobalSettings
        // again each time.
        initializeView()

        // Flag dialogs appear only on a fresh start; when savedInstanceState is present the
        // activity is being recreated, and this code does not show the dialog a second time.
        if (extras != null && savedInstanceState == null) {
            // Only the first flag that is present and true produces a dialog; for example, an
            // intent with both the account-locked and password-expired flags shows only the
            // account-locked dialog. A flag that is present but false is skipped like a missing
            // one.
            when {
                extras.containsKey("ShowAccountLockedDialogOnNewIntent") && extras
                    .getBoolean("ShowAccountLockedDialogOnNewIntent", false) -> {
                    OkDialog.showByResourceIds(
                        activity = this,
                        titleId = R.string.Account_Locked,
                        textId = R.string.You_have_entered_an_incorrect_password_too_many_times_please_use_Reset_Password,
                        cancellable = true
                    )
                }
                extras.containsKey("ShowTwoFactorErrorDialogOnNewIntent")
                        && extras.getBoolean("ShowTwoFactorErrorDialogOnNewIntent", false) -> {
                    OkDialog.showByResourceIds(
                        activity = this,
                        titleId = R.string.Error,
                        textId = R.string.Your_session_has_ended_because_your_device_is_no_longer_authorized_PERIOD_Please_sign_in_again_to_reauthorize_your_device_PERIOD,
                        cancellable = true
                    )
                }
                extras.containsKey("ShowMobileAppNotAllowedOnNewIntent")
                        && extras.getBoolean("ShowMobileAppNotAllowedOnNewIntent", false) -> {
                    OkDialog.showByResourceIds(
                        activity = this,
                        titleId = R.string.Authorization_Failure,
                        textId = R.string.Your_current_plan_does_not_allow_access_to_the_mobile_app_PEROID_Please_contact_your_sales_representative,
                        cancellable = true
                    )
                }
                extras.containsKey("ShowPasswordExpiredOnNewIntent")
                        && extras.getBoolean("ShowPasswordExpiredOnNewIntent", false) -> {
                    OkDialog.showByResourceIds(
                        activity = this,
                        titleId = R.string.Password_Expired,
                        textId = R.string.Your_password_has_expired_PEROID_Please_reset_your_password_to_login,
                        cancellable = true
                    )
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.activity_login, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The superclass result is ignored; the return value reports only whether one of this
        // menu's own items was handled, and false is returned for any other item.
        super.onOptionsItemSelected(item)

        return when (item.itemId) {
            R.id.demoMode -> {
                showDemoModeDialog()
                true
            }

            R.id.help -> {
                Firebase.analytics.logEvent(FirebaseSanitizer.toEventName("Login_Help"), null)
                HelpActivity.start(this)
                true
            }

            else -> false
        }
    }

    override fun onClick(v: View) {

        // Views are matched by reference identity against the bound views; a click from any other
        // view falls through and does nothing.
        when {
            v === binding.loginActivityInc.activateAccountText -> {
                Firebase.analytics.logEvent(FirebaseSanitizer.toEventName("Activate_Account"), null)
                startActivity(Intent(this, ActivationActivity::class.java))
            }

            v === binding.loginActivityInc.resetPasswordText -> {
                Firebase.analytics.logEvent(FirebaseSanitizer.toEventName("Reset_Password"), null)
                startActivity(Intent(this, PasswordResetActivity::class.java))
            }

            v === binding.loginActivityInc.loginButton -> {
                validateAndLogin()
            }
        }
    }


    /**
     * Keeps the three environment radio buttons exclusive by hand: when a button becomes checked,
     * the other two are set to !checked, which is false in that branch. A click that leaves a
     * button unchecked changes nothing, so this method alone does not force one button to stay
     * selected.
     */
    fun onRadioButtonClicked(view: View) {
        // Is the button now checked?
        val checked = (view as RadioButton).isChecked

        // Check which radio button was clicked
        when (view.getId()) {

            R.id.radioAIB -> if (checked) {
                binding.loginActivityInc.radioAzure.isChecked = !checked
                binding.loginActivityInc.radioProd.isChecked = !checked

            }

            R.id.radioAzure -> if (checked) {
                binding.loginActivityInc.radioAIB.isChecked = !checked
                binding.loginActivityInc.radioProd.isChecked = !checked
            }

            R.id.radioProd ->
                if (checked) {
                    binding.loginActivityInc.radioAzure.isChecked = !checked
                    binding.loginActivityInc.radioAIB.isChecked = !checked
                }
        }
    }


    override fun onStop() {
        super.onStop()
        // The keyboard is hidden whenever the screen stops, for example when onClick starts
        // another activity.
        KeyboardUtil.hideKeyboard(this)
    }


    /**
     * Fills the form from GlobalSettings and wires its listeners; the order of some steps matters,
     * as noted at those steps.
     */
    private fun initializeView() {
        // Setup action bar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // An empty title keeps the toolbar from showing a text label.
        title = ""

        // Bind Scroll View
        val nestedScrollView = findViewById<View>(R.id.scroll_view) as NestedScrollView
        Util.bindToolbarScroll(toolbar, nestedScrollView, findViewById(R.id.bottomShadow))
        Util.bindFocusScroll(binding.loginActivityInc.loginUsernameInc.inputEditText)

        // Populate last used username
        val username = GlobalSettings.getInstance().getLastUser()
        // A null or empty stored username leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(username)) {
            binding.loginActivityInc.loginUsernameInc.inputEditText.setText(username)
        }

        binding.loginActivityInc.loginPasswordInc.passwordField.let {
            Util.bindFocusScroll(it)
            // Submits only when the key is a submit key and both fields are filled; the listener
            // returns true in every case, so the editor action is consumed even when nothing is
            // submitted.
            it.setOnEditorActionListener { _, actionId, keyEvent ->
                if (KeyboardUtil.isSubmitKey(actionId, keyEvent) && areCredentialsEntered()) {
                    validateAndLogin()
                }
                true
            }
        }

        // Set Keep Me Signed In
        binding.loginActivityInc.keepMeSignedInCheckBox.isChecked = GlobalSettings.getInstance().isKeepMeSignedIn()
        // Tapping anywhere on the options row toggles the checkbox, not only the box itself.
        binding.loginActivityInc.loginOptionsLayout.setOnClickListener {
            binding.loginActivityInc.keepMeSignedInCheckBox.isChecked = !binding.loginActivityInc.keepMeSignedInCheckBox.isChecked
        }

        // When no custom version is stored, the field shows the literal 10.18.3, the same value
        // that performLogin treats as no custom version.
        binding.loginActivityInc.versionField.setText(
            GlobalSettings.getInstance().getCustomAppVersion() ?: "10.18.3")

        // Every text change writes the field to the dev AIB setting and calls reinitialize, so the
        // environment follows the field as it is typed, before any login.
        binding.loginActivityInc.aibEnvironmentField.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) = Unit

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                GlobalSettings.getInstance().setDevAib(s.toString())
                Application.instance.reinitialize()
            }
        })


        // This listener is added above, before the stored value is set here, so this setText fires
        // onTextChanged, writing the same value back and calling reinitialize once more during
        // setup.
        val aibValue = GlobalSettings.getInstance().getDevAib()
        binding.loginActivityInc.aibEnvironmentField.setText(aibValue)

        val azureHostname = GlobalSettings.getInstance().getAzureHostname()
        binding.loginActivityInc.azureEnvironmentField.setText(azureHostname)

        // Set the environment selection base on last value.
        binding.loginActivityInc.radioAzure.setChecked(GlobalSettings.getInstance().isAzureHostSelected())
        binding.loginActivityInc.radioProd.setChecked(GlobalSettings.getInstance().isProductionSelected())
        // AIB is checked only when neither Azure nor production was saved as selected, which makes
        // it the default; if both were saved as true, both stay checked and AIB does not.
        binding.loginActivityInc.radioAIB.setChecked(
            !binding.loginActivityInc.radioAzure.isChecked && !binding.loginActivityInc.radioProd.isChecked
        )


        // The credential watcher is attached only after the saved username has been set, so that
        // prefill does not trigger it; updateLoginButton is called explicitly below to account for
        // it.
        binding.loginActivityInc.loginUsernameInc.inputEditText.addTextChangedListener(textWatcher)
        binding.loginActivityInc.loginPasswordInc.passwordField.addTextChangedListener(textWatcher)

        binding.loginActivityInc.activateAccountText.setOnClickListener(this)
        binding.loginActivityInc.resetPasswordText.setOnClickListener(this)
        binding.loginActivityInc.loginButton.setOnClickListener(this)

        // With only a prefilled username and an empty password, this leaves the login button
        // disabled.
        updateLoginButton()

        // do not show the environment radio if it's production.
        if (!GlobalSettings.isProduction()) {
            binding.loginActivityInc.environmentOptions.visibility = View.VISIBLE
        }
    }

    /**
     * Errors from an earlier attempt are cleared first, so only fields that are still empty end up
     * with a message.
     */
    private fun validateAndLogin() {

        // Clear Errors
        binding.loginActivityInc.loginUsernameInc.inputLayout.error = null
        binding.loginActivityInc.loginPasswordInc.passwordInputLayout.error = null

        val username = binding.loginActivityInc.loginUsernameInc.inputEditText.text.toString()
        val password = binding.loginActivityInc.loginPasswordInc.passwordField.text.toString()

        val isUsernameEmpty = TextUtils.isEmpty(username)
        val isPasswordEmpty = TextUtils.isEmpty(password)

        when {
            // Both errors can show at once; for example, an empty username with the password "x"
            // marks only the username field, and no login starts.
            isUsernameEmpty || isPasswordEmpty -> {
                if (isUsernameEmpty) {
                    binding.loginActivityInc.loginUsernameInc.inputLayout
                        .error = resources.getString(R.string.Username_is_a_required_field)
                }
                if (isPasswordEmpty) {
                    binding.loginActivityInc.loginPasswordInc.passwordInputLayout
                        .error = resources.getString(R.string.Password_is_a_required_field)
                }
            }

            else -> {
                // The environment fields are read at this moment, so performLogin stores exactly
                // what is on screen.
                performLogin(
                    username, password,
                    binding.loginActivityInc.aibEnvironmentField.getText().toString(),
                    binding.loginActivityInc.azureEnvironmentField.getText().toString()
                )
            }
        }
    }

    private fun performLogin(
        username: String, password: String,
        aibVal: String, azureHostNam: String
    ) {
        KeyboardUtil.hideKeyboard(this)
        // The button stays disabled until hideLoadingState re-enables it on success or on error,
        // so it cannot be pressed again while this login is pending.
        binding.loginActivityInc.loginButton.isEnabled = false
        GlobalSettings.getInstance().setKeepMeSignedIn(binding.loginActivityInc.keepMeSignedInCheckBox.isChecked)
        GlobalSettings.getInstance().setDevAib(aibVal)
        GlobalSettings.getInstance().setAzureHostname(azureHostNam)
        GlobalSettings.getInstance().setAzureHostSelected(binding.loginActivityInc.radioAzure.isChecked)
        GlobalSettings.getInstance().setProductionSelected(binding.loginActivityInc.radioProd.isChecked)


        val appversionText = binding.loginActivityInc.versionField.getText()
        // A field value of "10.19.0" is stored as the custom version, while an empty field or
        // "10.18.3" clears it to null, so initializeView shows the fallback next time.
        if (!TextUtils.isEmpty(appversionText) && appversionText.toString() != "10.18.3") {
            GlobalSettings.getInstance().setCustomAppVersion(appversionText.toString())
        } else {
            GlobalSettings.getInstance().setCustomAppVersion(null)
        }
        // reinitialize is called only after every setting above has been written, so it runs with
        // the new environment, selection and version already stored.
        Application.instance.reinitialize()

        progressVeilComponent.showVeil()
        // The username is saved before the result is known, so it is prefilled next time even if
        // this login fails.
        GlobalSettings.getInstance().setLastUser(username)

        // The checkbox is read again here; it matches the value saved above, since nothing between
        // the two reads changes it.
        viewModel.login(
            username,
            password,
            binding.loginActivityInc.keepMeSignedInCheckBox.isChecked
        )
    }

    private fun showLoginError(e: Throwable) {

        progressVeilComponent.hideVeil()
        Logger.logError(e)
        hideLoadingState()

        // Clear Password
        binding.loginActivityInc.loginPasswordInc.passwordField.setText(null)
        // Focus returns to the emptied password field so the password can be typed again at once.
        binding.loginActivityInc.loginPasswordInc.passwordField.requestFocus()

        @StringRes val message: Int
        @StringRes val title: Int
        // The first matching branch wins, so the order decides overlaps: a MidavoMobileException
        // with error code 8207 and HTTP status 400 shows the not-authorized message because the
        // status check comes first, while the 8501 check comes before the status check.
        when {
            // Network failures are matched by exception type before any MidavoMobileException
            // check, so an unreachable host or a timeout never falls through to the
            // bad-credentials message.
            e is UnknownHostException || e is SocketTimeoutException -> {
                title = R.string.Unable_to_connect
                message = R.string.network_activity_no_connectivity
            }

            e is MidavoMobileException && e.errorCode == 8501 -> {
                title = R.string.Authorization_Failure
                message =
                    R.string.The_date_and_time_on_your_device_is_incorrect_PEROID_Please_correct_your_date_and_time_settings_and_try_again
            }

            e is MidavoMobileException && e.httpStatusCode == 400 -> {
                title = R.string.Authorization_Failure
                message = R.string.You_are_not_authorized_to_perform_that_request
            }

            e is MidavoMobileException && e.errorCode == 8207 -> {
                title = R.string.Account_Locked
                message =
                    R.string.You_have_entered_an_incorrect_password_too_many_times_please_use_Reset_Password
            }

            e is MidavoMobileException && e.errorCode == 8500 -> {
                title = R.string.Password_Expired
                message =
                    R.string.Your_password_has_expired_PEROID_Please_reset_your_password_to_login
            }

            e is MidavoMobileException && e.errorCode == MOBILE_NOT_ALLOWED.id -> {
                title = R.string.Authorization_Failure
                message =
                    R.string.Your_current_plan_does_not_allow_access_to_the_mobile_app_PEROID_Please_contact_your_sales_representative
            }

            else -> {
                // Any exception not matched above, including an MidavoMobileException with an
                // unlisted code, is reported as an invalid username or password.
                title = R.string.Authentication_Failure
                message =
                    R.string.Please_enter_a_valid_username_and_password
            }
        }

        // This dialog is not cancellable, unlike the launch-flag dialogs in onCreate.
        OkDialog.showByResourceIds(this@LoginActivity, title, message, false)
    }


    /**
     * Runs on any loginResult emission; it re-enables the button and hides the veil before leaving
     * the screen.
     */
    private fun onLoginSucceeded() {
        hideLoadingState()
        navigateToSplash()
    }

    /**
     * Demo mode bypasses performLogin: only the dev AIB value is saved, and initEnvironment is
     * called instead of reinitialize. The keep-me-signed-in choice, the environment radios and the
     * last user are not written.
     */
    private fun startDemoMode() {
        GlobalSettings.getInstance()
            .setDevAib(binding.loginActivityInc.aibEnvironmentField.getText().toString())
        Application.instance.initEnvironment()
        Firebase
            .analytics
            .logEvent(FirebaseSanitizer.toEventName("Demo_Mode"), null)
        // The demo flag is set before the details request, so it is already in place when the view
        // model receives the demo user id and email taken from resources.
        User.isDemoUser = true
        viewModel.getPayliteUserDetails(getResources().getInteger(R.integer.Demo_UserId).toString(), getString(R.string.Demo_Email))
    }

    private fun navigateToSplash() {
        // The checkbox state is logged as the string "true" or "false".
        val params = bundleOf(
            "Keep_Me_Signed_In" to binding.loginActivityInc.keepMeSignedInCheckBox.isChecked.toString(),
        )
        FirebaseSanitizer.logEvent("Login", params)
        Application.openSplash(this)
        // finish removes this screen, so pressing back from the splash screen does not return to
        // the login form.
        finish()
    }

    private fun updateLoginButton() {
        binding.loginActivityInc.loginButton.isEnabled = areCredentialsEntered()
    }

    /**
     * TextUtils.isEmpty treats only null and zero length as empty, so whitespace counts as
     * entered: a username of a single space with any password enables login.
     */
    private fun areCredentialsEntered() =
        !TextUtils.isEmpty(binding.loginActivityInc.loginUsernameInc.inputEditText.text) &&
                !TextUtils.isEmpty(binding.loginActivityInc.loginPasswordInc.passwordField.text)

    private fun hideLoadingState() {
        binding.loginActivityInc.loginButton.isEnabled = true
        progressVeilComponent.hideVeil()
    }

    private fun showDemoModeDialog() {
        KeyboardUtil.hideKeyboard(this)
        // startDemoMode runs only from the confirm listener; dismissing this cancellable dialog
        // leaves the app in normal mode.
        OkDialog.showWithConfirmListener(this, R.string.Demo_Mode,
            R.string.Demo_allows_you_to_test_drive_the_application_with_your_own_sample_data_to_see_how_it_works_No_payments_can_be_made_when_in_demo,
            true) { startDemoMode() }
    }

    companion object
}
