/*
 * Drives the splash-time launch sequence as a chain of steps stored in the view model's
 * launchStep. Each finished step calls setLaunchStep with the next one. After the observers are
 * bound, the chain runs a root check, an optional Play Store flexible update offer, a server-sent
 * dynamic message, an optional biometric or device-credential prompt, and a login refresh.
 * Asynchronous results come back through LiveData observers, the update-flow launcher, the
 * biometric callback and the dialog-dismissal listener, and each of these re-enters setLaunchStep.
 * A successful refresh leads to launchNextActivity; failures end at COMPLETED, which opens the
 * login screen.
 */
package com.midavo.mobile.aprivapay.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.accessibility.AccessibilityManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageAction
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.ForceUpgradeDialog
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.login.SplashViewModel.LaunchStep.BIOMETRIC_CHECK
import com.midavo.mobile.aprivapay.login.SplashViewModel.LaunchStep.COMPLETED
import com.midavo.mobile.aprivapay.login.SplashViewModel.LaunchStep.DISPLAY_DYNAMIC_MSG_DIALOG
import com.midavo.mobile.aprivapay.login.SplashViewModel.LaunchStep.FETCH_DYNAMIC_SERVER_MESSAGE
import com.midavo.mobile.aprivapay.login.SplashViewModel.LaunchStep.PLAYSTORE_UPDATE_CHECK
import com.midavo.mobile.aprivapay.login.SplashViewModel.LaunchStep.REFRESH_LOGIN
import com.midavo.mobile.aprivapay.login.SplashViewModel.LaunchStep.ROOT_CHECK
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.twofactor.ContactEnrollmentActivity
import com.midavo.mobile.aprivapay.twofactor.TwoFactorActivity
import com.midavo.mobile.aprivapay.util.DeviceUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.RootUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.shouldProceed
import com.midavo.mobile.aprivapayplus.R
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.Executor

class SplashActivity : AppCompatActivity(), ViewModelContainer<SplashViewModel>, ForceUpgradeDialog.DynamicMessageDialogDismissedListener {

    companion object {
        /**
         * Set to true by both exits from this screen, launchNextActivity and launchLoginScreen.
         */
        var isLoginLaunched = false

        /**
         * Picks the screen after a restored session from User state. Two-factor enabled but
         * unverified, with no verified emails or phones, goes to contact enrollment, unless the
         * user's email is in the rejected list, in which case it goes to the sale screen. With at
         * least one verified contact it goes to two-factor verification. Every other case,
         * including two-factor disabled, goes to the sale screen.
         */
        fun launchNextActivity(context: Context) {
            isLoginLaunched = true
            when {
                User.isTwoFactorEnabled && !User.isTwoFactorVerified -> when {
                    User.verifiedEmails2.isEmpty() && User.verifiedPhones2.isEmpty() && !GlobalSettings.getInstance().containsRejectedEmail(User.userEmail.orEmpty()) -> ContactEnrollmentActivity.start(context)
                    User.verifiedEmails2.isEmpty() && User.verifiedPhones2.isEmpty() -> SaleActivity.start(context)
                    else -> TwoFactorActivity.start(context)
                }
                else -> SaleActivity.start(context)
            }
        }
    }

    private lateinit var biometricPromptInfo: BiometricPrompt.PromptInfo
    private lateinit var biometricExecutor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var biometricManager: BiometricManager

    override val viewModel: SplashViewModel by viewModels()

    /**
     * The same set is used for the availability check and for the prompt, so what the check
     * accepts is what the prompt offers.
     */
    private val allowedAuthenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG or
            BiometricManager.Authenticators.BIOMETRIC_WEAK or
            BiometricManager.Authenticators.DEVICE_CREDENTIAL

    /**
     * Registered as a field so registration happens before the activity starts, as the Activity
     * Result API requires. The result is ignored: whether the user accepts or declines the update,
     * the chain continues with the dynamic message fetch.
     */
    private val intentSenderLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        setLaunchStep(SplashViewModel.LaunchStep.FETCH_DYNAMIC_SERVER_MESSAGE)
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme is called before super.onCreate in the branches that use it, so the theme is in
        // place when the window is created.
        when {
            // On API 35 and above the splash is this activity's own layout rather than the splash
            // screen library.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                setTheme(R.style.Theme_BaseMidavoPay)
                super.onCreate(savedInstanceState)
                setContentView(R.layout.splash_screen_presentation)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                super.onCreate(savedInstanceState)
                installSplashScreen()
            }

            else -> {
                setTheme(R.style.SplashyActivityTheme)
                super.onCreate(savedInstanceState)
            }
        }

        // A BiometricPrompt bound to an activity must be created before the activity is started,
        // and BIOMETRIC_CHECK uses the lateinit fields set here.
        setupBiometrics()
    }

    /**
     * When shouldProceed is true the chain moves straight to the biometric check. Otherwise the
     * step is parked at DISPLAY_DYNAMIC_MSG_DIALOG and the dialog is shown; its dismissal resumes
     * the chain through onDismissed.
     */
    private fun handleDynamicServerMessage(response: DynamicServerMessageResponse) {
        if (response.shouldProceed()) {
            setLaunchStep(SplashViewModel.LaunchStep.BIOMETRIC_CHECK)
        } else {
            if (response.action == DynamicServerMessageAction.KnownAction.MESSAGE) {
                GlobalSettings.getInstance().addSavedDynamicServerMsgId(response.messageId)
            }

            viewModel.launchStep = DISPLAY_DYNAMIC_MSG_DIALOG
            ForceUpgradeDialog.show(supportFragmentManager, response, this)
        }

        // The server's lastModified date is stored in both branches whenever it is present.
        if (response.lastModified != null) {
            GlobalSettings.getInstance().setDate(response.lastModified)
        }
    }

    /**
     * Receives the non-null refresh result: true opens the next screen and finishes this one, and
     * false falls back to the login screen.
     */
    private fun proceedOrFinish(success: Boolean) {
        if (success) {
            launchNextActivity(this)
            finish()
        } else {
            setLaunchStep(COMPLETED)
        }
    }

    /**
     * Routes a view model error by which request was running. A failed session refresh shows a
     * toast, clears stored tokens and opens login. A failed message fetch just continues to the
     * biometric check. Errors from other calls are ignored.
     */
    private fun handleServiceFailure(e: Throwable) {
        when (viewModel.currentServiceCall) {
            SplashViewModel.ServiceCall.REFRESH_LOGIN -> {
                showSessionRestoreError()
                MidavoMobileInternalAPI.getInstance().session.tokenStore.clear()
                setLaunchStep(COMPLETED)
            }
            SplashViewModel.ServiceCall.DYNAMIC_MESSAGE -> setLaunchStep(BIOMETRIC_CHECK)
            else -> {}
        }
    }

    /**
     * The no-animation flag and the empty pending transition together make the switch to login
     * appear instant.
     */
    private fun launchLoginScreen() {
        isLoginLaunched = true

        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
        finish()
        overridePendingTransition(R.anim.nothing, R.anim.nothing)
    }

    /**
     * The request is sent only while proceed has no value, so reaching REFRESH_LOGIN again after a
     * result exists does not start a second refresh.
     */
    private fun refreshLogin() {
        if (viewModel.proceed.value == null) {
            viewModel.refreshLogin()
        }
    }

    /**
     * Stores the step first, then runs its action. Synchronous branches recurse, so one call can
     * walk several steps; asynchronous branches resume later from a listener.
     * DISPLAY_DYNAMIC_MSG_DIALOG and unlisted steps do nothing.
     */
    private fun setLaunchStep(step: SplashViewModel.LaunchStep) {
        viewModel.launchStep = step

        when (viewModel.launchStep) {
            SplashViewModel.LaunchStep.START_UP -> {
                val manager: AccessibilityManager = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager

                if (manager.isEnabled) {
                    val params = Bundle()
                    params.putString("Enabled", "Yes")
                    FirebaseAnalytics.getInstance(this).logEvent("Accessibility", params)
                }

                setLaunchStep(SplashViewModel.LaunchStep.ROOT_CHECK)
            }

            COMPLETED -> launchLoginScreen()

            ROOT_CHECK -> {
                // A rooted device, unless User.isPaxOrSprdDevice is set, gets an error dialog
                // whose confirmation exits the app, and the chain does not continue from here.
                if (RootUtil.isDeviceRooted() && !User.isPaxOrSprdDevice) {
                    OkDialog.showWithConfirmListener(this, R.string.Error, R.string.The_application_has_detected_that_the_operating_system_on_this_device_has_been_modified_thus_introducing_a_potential_security_risk_PERIOD, false) {
                        Application.exitApp(this)
                    }
                } else if (Util.getAppStoreSource(this) == Util.AppStoreSource.GOOGLE_PLAY) {
                    // Only Play Store installs check for in-app updates; other sources go straight
                    // to the dynamic message.
                    setLaunchStep(PLAYSTORE_UPDATE_CHECK)
                } else {
                    setLaunchStep(FETCH_DYNAMIC_SERVER_MESSAGE)
                }
            }

            PLAYSTORE_UPDATE_CHECK -> {
                val appUpdateManager = Application.getInstance().getAppUpdateManager()
                val appUpdateInfoTask = appUpdateManager.appUpdateInfo

                appUpdateInfoTask.addOnFailureListener {
                    Logger.logException(it)

                    setLaunchStep(FETCH_DYNAMIC_SERVER_MESSAGE)
                }

                appUpdateInfoTask.addOnSuccessListener {
                    // An update is offered only when one is available and the flexible type is
                    // allowed; any other outcome falls through to the fetch below.
                    if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && it.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        val availableVersionCode = it.availableVersionCode()
                        val savedVersionCode = GlobalSettings.getInstance().getInAppUpdateVersionCode()
                        // A null staleness becomes -1, which counts as recent. Example: with saved
                        // code 42 and available code 42, a staleness of 1 or null skips the offer.
                        // A staleness of 3 or more, or an available code of 43, offers the update
                        // again.
                        val stalenessDays = it.clientVersionStalenessDays()?.toInt() ?: -1

                        // An already offered version is only offered again once it has been available for a few days
                        if (!(availableVersionCode == savedVersionCode && stalenessDays < 3)) {
                            // Saved before the flow starts, so the next launch applies the retry
                            // rule even if the flow fails.
                            GlobalSettings.getInstance().setInAppUpdateVersionCode(availableVersionCode)

                            try {
                                appUpdateManager.startUpdateFlowForResult(it, intentSenderLauncher, AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build())
                            } catch (e: IllegalStateException) {
                                Logger.logException(e)

                                // The listener may run after the activity is gone, so login is
                                // opened only while it is still alive.
                                if (!isDestroyed) {
                                    setLaunchStep(COMPLETED)
                                }
                            }

                            // The chain now waits for the flow result in intentSenderLauncher.
                            return@addOnSuccessListener
                        }
                    }

                    setLaunchStep(FETCH_DYNAMIC_SERVER_MESSAGE)
                }
            }

            BIOMETRIC_CHECK -> {
                val manager = BiometricManager.from(this)

                // The prompt appears only when an allowed authenticator is usable and a refresh
                // token is saved; otherwise the refresh runs without a prompt.
                if (manager.canAuthenticate(allowedAuthenticators) == BiometricManager.BIOMETRIC_SUCCESS && GlobalSettings.getInstance().hasRefreshToken) {
                    biometricPrompt.authenticate(biometricPromptInfo)
                } else {
                    setLaunchStep(REFRESH_LOGIN)
                }
            }

            REFRESH_LOGIN -> refreshLogin()

            FETCH_DYNAMIC_SERVER_MESSAGE -> viewModel.requestDynamicMessage(DeviceUtil.getDeviceInfo(this))

            else -> {}
        }
    }

    private fun setupBiometrics() {
        biometricManager = BiometricManager.from(this)
        biometricExecutor = ContextCompat.getMainExecutor(this)

        val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)

                when (errorCode) {
                    // Nothing enrolled on the device: fall back to refreshing the login without a prompt
                    BiometricPrompt.ERROR_NO_BIOMETRICS, BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> setLaunchStep(REFRESH_LOGIN)

                    else -> {
                        // Cancellations by the user are not reported, but every error in this
                        // branch still ends with the toast and the login screen.
                        if (errorCode != BiometricPrompt.ERROR_USER_CANCELED && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            Logger.reportException(SecurityException("Failed Biometric authentication: Code: $errorCode Message: $errString"), false)
                        }

                        showSessionRestoreError()
                        setLaunchStep(COMPLETED)
                    }
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // A successful prompt leads on to the refresh that restores the session.
                setLaunchStep(REFRESH_LOGIN)
            }
        }

        biometricPrompt = BiometricPrompt(this, biometricExecutor, authenticationCallback)
        // With confirmation off, a passive biometric match completes without an extra tap.
        biometricPromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(resources.getString(R.string.Please_authenticate_your_session))
            .setAllowedAuthenticators(allowedAuthenticators)
            .setConfirmationRequired(false)
            .build()
    }

    private fun showSessionRestoreError() {
        Toast.makeText(applicationContext, R.string.Unable_to_restore_your_session, Toast.LENGTH_LONG).show()
    }

    /**
     * Observers are attached before the first step so view model results reach their handlers; the
     * chain begins at ROOT_CHECK, bypassing START_UP.
     */
    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        viewModel.dynamicMessage.observe(lifecycleOwner) { handleDynamicServerMessage(it) }
        viewModel.proceed.observe(lifecycleOwner) { it?.let { proceed -> proceedOrFinish(proceed) } }
        viewModel.error.observe(lifecycleOwner) { handleServiceFailure(it) }

        setLaunchStep(SplashViewModel.LaunchStep.ROOT_CHECK)
    }

    /**
     * Runs when the dynamic message dialog closes and resumes at the same step taken when no
     * dialog is needed.
     */
    override fun onDismissed() {
        setLaunchStep(BIOMETRIC_CHECK)
    }
}
