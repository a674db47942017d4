/*
 * Collects a new password twice, checks it, and asks the activity-scoped ActivationViewModel to
 * activate the account, then reacts to the result that the view model publishes. While the user
 * types, passwordWatcher clears error messages and enables the finish button only when both fields
 * have text. A click runs the checks, reads the ActivationSession from the host ActivationActivity
 * and calls activateAccount. bindLifecycleOwner observes activationResult. Success shows a toast,
 * closes the activity and logs an analytics event. Failure shows a dialog chosen by error code and
 * logs the failure reason.
 */
package com.midavo.mobile.aprivapay.login.activation

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.internal.PasswordValidator
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch

class ActivationCreatePasswordFrag : Fragment(), ViewModelContainer<ActivationViewModel>, ProgressVeilContainer {

    /**
     * activityViewModels gives this fragment the same view model instance as its host activity, so
     * results posted there reach this screen.
     */
    override val viewModel: ActivationViewModel by activityViewModels<ActivationViewModel>()

    private var newPasswordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var newPasswordField: EditText? = null
    private var confirmPasswordField: EditText? = null
    private var finishButton: View? = null

    /**
     * Progress veil behaviour is delegated to a default container, and the override below forwards
     * its component so that calls such as dismissProgressVeil act on it.
     */
    private val progressVeil: ProgressVeilContainer = createDefaultProgressVeilContainer()
    override val progressVeilComponent: ProgressVeilComponent
        get() = progressVeil.progressVeilComponent

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflateAndBindViews(inflater, container, R.layout.activation_create_password_frag)

        (activity as ActivationActivity).supportActionBar!!.setTitle(getString(R.string.Create_a_new_password))
        // finishButton is assigned inside inflateAndBindViews, so the listener can only be
        // attached after that call has run.
        finishButton?.setOnClickListener(this::onFinishClicked)
        return view
    }

    override fun bindLifecycleOwner(owner: LifecycleOwner) {
        super.bindLifecycleOwner(owner)

        // While at least STARTED, it observes activationResult and handles Failure and Success;
        // every other Update kind falls through to the empty branch.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.activationResult.observe(owner) { result ->
                    when (result) {
                        is Update.Failure -> handleActivationError(result.error)
                        is Update.Success -> showSuccessAndFinish()
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watchers are removed before the references are cleared, so edits to the old views no
        // longer call back into this fragment.
        newPasswordField?.removeTextChangedListener(passwordWatcher)
        confirmPasswordField?.removeTextChangedListener(passwordWatcher)
        newPasswordField = null
        confirmPasswordField = null
        finishButton = null
    }

    override fun onDetach() {
        super.onDetach()
        // Dismissing on detach keeps the veil from staying on screen when the fragment leaves
        // before a result arrives.
        dismissProgressVeil()
    }

    private fun inflateAndBindViews(inflater: LayoutInflater, container: ViewGroup?, layout: Int): View {
        val view = inflater.inflate(layout, container, false)
        finishButton = view?.findViewById(R.id.finish)
        newPasswordLayout = view?.findViewById<View>(R.id.newpasswdHeader) as TextInputLayout?
        newPasswordField = view?.findViewById<View>(R.id.newpasswd) as EditText?
        newPasswordField?.requestFocus()
        confirmPasswordLayout = view?.findViewById<View>(R.id.confirmpasswdHeader) as TextInputLayout?
        confirmPasswordField = view?.findViewById<View>(R.id.confirmpasswd) as EditText?
        newPasswordField?.addTextChangedListener(passwordWatcher)
        confirmPasswordField?.addTextChangedListener(passwordWatcher)
        // The button starts disabled; passwordWatcher enables it once both fields hold text.
        finishButton?.isEnabled = false
        KeyboardUtil.showKeyboard(newPasswordField)

        Util.bindChangingLayouts(view)
        return view!!
    }

    private fun onFinishClicked(view: View?) {
        // validateAndGetPassword returns null after showing its own error, which ends the click
        // here.
        val password = validateAndGetPassword() ?: return
        val session = session
        session?.accountId = newPasswordField?.text.toString()

        // run executes only when the host activity supplies a session; without one the click does
        // nothing further.
        session?.run {
            viewModel.activateAccount(sessionId, accountId, token)
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure: mismatch, then illegal
     * characters, then the requirement rule. For example, "Abc12345" against "Abc1234" fails on
     * the mismatch before its characters are checked.
     */
    private fun validateAndGetPassword(): String? {
        val password = newPasswordField?.text.toString()
        val confirmPassword = confirmPasswordField?.text.toString()
        val resources = resources

        if (password != confirmPassword) {
            showPasswordError(resources.getString(R.string.Passwords_do_not_match))
            return null
        }

        if (PasswordValidator.containsIllegalCharacters(password)) {
            showPasswordError(
                resources.getString(
                    R.string.Your_password_contains_illegal_characters_PEROID_Optional_special_characters_allowed
                )
            )
            return null
        }

        if (!PasswordValidator.meetsRequirements(password)) {
            showPasswordError(
                resources.getString(
                    R.string.Passwords_must_be_at_least_8_characters_in_length_and_must_include_an_uppercase_letter_COMMA_a_lowercase_letter_COMMA_and_a_number_PEROID_Optional_special_characters_allowed
                )
            )
            return null
        }

        return password
    }

    private fun showSuccessAndFinish() {
        dismissProgressVeil()
        val msg = resources.getString(R.string.Congratulations_COMMA_your_account_has_been_activated_PERIOD)
        Util.showToast(
            msg,
            Toast.LENGTH_LONG
        )
        // Finishing the activity closes the whole activation flow, not only this fragment.
        requireActivity().finish()
        FirebaseAnalytics.getInstance(requireContext()).logEvent("Activate_Account_Completion", Bundle().apply {
            putString("Result", "Successful")
        })
    }

    private fun handleActivationError(e: MidavoException) {
        dismissProgressVeil()

        // Only the cause is inspected, because an error code is available only when the wrapped
        // cause is a MidavoMobileException.
        val cause = e.cause
        when {
            cause is MidavoMobileException -> {
                var reason: String
                // Code 8005 shows its own message. Every other code, 8016 included, shows the
                // generic error dialog, and only the logged reason differs. For example, code 9000
                // logs "Unknown_Activation_Error:_9000".
                when (cause.errorCode) {
                    8005 -> {
                        OkDialog.showMessageResource(requireActivity(), R.string.account_cannot_be_activated, true)
                        reason = "User_Already_Exists"
                    }

                    8016 -> {
                        showGenericError()
                        reason = "Invalid_Merchant_Number"
                    }

                    else -> {
                        reason = "Unknown_Activation_Error:_${cause.errorCode}"
                        showGenericError()
                    }
                }

                // Each coded failure logs one completion event with Result "Failed" and the reason
                // chosen above.
                FirebaseAnalytics.getInstance(requireContext()).logEvent("Activate_Account_Completion", Bundle().apply {
                    putString("Result", "Failed")
                    putString("Reason_For_Failure", reason)
                })
            }

            else -> {
                // Failures that are not MidavoMobileException have no error code, so the exception
                // message is logged as the reason instead.
                FirebaseAnalytics.getInstance(requireContext()).logEvent("Activate_Account_Completion", Bundle().apply {
                    putString("Result", "Failed")
                    putString("Reason_For_Failure", e.message)
                })

                showGenericError()
            }
        }
    }

    private fun showGenericError() {
        OkDialog.showMessageResource(requireActivity(), R.string.Error_activating_the_account, true)
    }

    private fun showPasswordError(error: String) {
        // Clearing the text fires passwordWatcher, which wipes errors and disables the button. The
        // errors are therefore set after the clearing, so the new message is the one that stays.
        newPasswordField?.setText(null as CharSequence?)
        confirmPasswordField?.setText(null as CharSequence?)
        newPasswordLayout?.error = error
        confirmPasswordLayout?.error = error
        newPasswordField?.requestFocus()
    }

    private val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        // Any edit in either field clears both error messages and re-evaluates whether the finish
        // button may be pressed.
        override fun afterTextChanged(editable: Editable) {
            confirmPasswordLayout?.error = null
            newPasswordLayout?.error = null
            finishButton?.isEnabled = arePasswordFieldsFilled()
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a field that was never bound counts as unfilled.
     */
    private fun arePasswordFieldsFilled(): Boolean =
        !TextUtils.isEmpty(newPasswordField?.text) &&
                !TextUtils.isEmpty(confirmPasswordField?.text)

    private val session: ActivationSession?
        get() {
            // The nullable cast yields null when the fragment currently has no activity, so
            // callers must handle a missing session.
            return (activity as ActivationActivity?)?.session
        }

}
