/*
 * Lets the user register a phone number or an email address as a two-factor contact, picking the
 * mode once in onCreate from its arguments and wiring only that field in onViewCreated. Continue
 * clicks or a keyboard submit validate the field and ask TwoFactorViewModel to create the contact.
 * Results come back through onResponse: a CreateContactResponse stores the contact and requests a
 * verification code, and a later Boolean response opens VerifyCodeFrag with that stored contact.
 * Failures reach onError, which logs the outcome and shows a retry dialog. The created contact is
 * written to saved state so it survives recreation between those two steps.
 */
package com.midavo.mobile.aprivapay.twofactor

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateContactResponse
import com.midavo.mobile.aprivapay.databinding.EnrollmentAddContactFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

/**
 * Receives its own continue and cancel clicks through View.OnClickListener, registered in
 * onViewCreated.
 */
class EnrollmentAddContactFrag :
    ServiceHandlerFragment<TwoFactorViewModel>(R.layout.enrollment_add_contact_frag),
    View.OnClickListener {

    val binding by viewBinding<EnrollmentAddContactFragBinding>()
    override val viewModel: TwoFactorViewModel by viewModels()
    /**
     * Set once in onCreate; selects the field, validator, analytics event name and create call
     * used everywhere below.
     */
    private var isPhone = false
    /**
     * Stays null until a create succeeds or saved state restores it; navigateToVerifyCode passes
     * it on as the contact to verify.
     */
    private var contact: Contact? = null

    /**
     * The getter builds a new list on every read, naming the operation call types whose results
     * onResponse and onError handle.
     */
    override val operationQueue: List<Class<*>>
        get() = listOf(
            TwoFactorViewModel.CreateEmailContactOperationCall::class.java,
            TwoFactorViewModel.CreatePhoneContactOperationCall::class.java,
            TwoFactorViewModel.SendCodeOperationCall::class.java,
        )

    /**
     * Logs a false value under the event name for the current mode, then shows the retry message.
     */
    private fun onCreateContactFailed() {
        val status = Bundle()
        status.putBoolean(VALUE_KEY, false)
        if (isPhone)
            FirebaseSanitizer.logEvent("TFA_Add_Phone", status)
        else FirebaseSanitizer.logEvent("TFA_Add_Email", status)
        OkDialog.showMessageResource(
            requireActivity(),
            R.string.Error_creating_contact_PERIOD_Please_try_again_PERIOD,
            true
        )
    }

    private fun onContactCreated(response: CreateContactResponse) {
        val status = Bundle()
        status.putBoolean(VALUE_KEY, true)
        if (isPhone)
            FirebaseSanitizer.logEvent("TFA_Add_Phone", status)
        else FirebaseSanitizer.logEvent("TFA_Add_Email", status)
        // Stored in the field before the code request, because the navigation triggered by the
        // later response reads it from here.
        contact = response.toContact()
        viewModel.sendVerificationCode(contact!!)
    }

    private fun validateEmail(): Boolean {
        // Empty text counts as valid; only non-empty text that fails the check sets the error. For
        // example "abc" sets the header error, focuses the field and returns false, while ""
        // clears the error and returns true.
        return if (!TextUtils.isEmpty(binding.email.text)
            && !TextUtil.isValidEmail(binding.email.text.toString())
        ) {
            binding.emailHeader.error =
                resources.getString(R.string.The_email_address_you_entered_is_invalid)
            binding.email.requestFocus()
            false
        } else {
            binding.emailHeader.error = null
            true
        }
    }

    private fun validatePhone(): Boolean {
        return when {
            // Same rule as validateEmail, using the phone view's own validity check.
            !TextUtils.isEmpty(binding.phone.text)
                    && !binding.phone.isPhoneNumberValid -> {
                binding.phoneHeader.error =
                    resources.getString(R.string.The_phone_number_you_entered_is_invalid)
                binding.phone.requestFocus()
                false
            }
            else -> {
                binding.phoneHeader.error = null
                true
            }
        }
    }

    private fun navigateToVerifyCode() {
        val manager = requireActivity().supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_enter_left,
            R.anim.slide_leave_left,
            R.anim.slide_enter_right,
            R.anim.slide_leave_right
        )
        // VerifyCodeFrag receives the contact and the verification type, the latter stored as the
        // int ordinal of CONTACT.
        val args = Bundle()
        args.putParcelable("VerifyContactKey", contact)
        args.putInt(
            "VerificationTypeKey",
            VerifyCodeFrag.VerificationType.CONTACT.ordinal
        )
        val frag = VerifyCodeFrag()
        frag.arguments = args
        transaction.replace(R.id.fragment_content, frag)
        // Adding to the back stack lets Back return to this form.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private val phoneTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Continue is enabled only while the field has text, and any edit clears a stale
        // validation error.
        override fun afterTextChanged(s: Editable) {
            binding.continueButton.isEnabled = !TextUtils.isEmpty(binding.phone.text)
            binding.phoneHeader.error = null
        }
    }

    private val emailTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            binding.continueButton.isEnabled = !TextUtils.isEmpty(binding.email.text)
            binding.emailHeader.error = null
        }
    }

    /**
     * Always returns true, so every editor action is consumed; submission happens only for a
     * submit key while continue is enabled and the phone validates.
     */
    private fun onPhoneEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (KeyboardUtil.isSubmitKey(actionId, event)
            && binding.continueButton.isEnabled
            && validatePhone()
        ) {
            submitContact()
        }
        return true
    }

    /**
     * Email counterpart of onPhoneEditorAction, with the same return and guard rules.
     */
    private fun onEmailEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (KeyboardUtil.isSubmitKey(actionId, event)
            && binding.continueButton.isEnabled
            && validateEmail()
        ) {
            submitContact()
        }
        return true
    }

    private fun submitContact() {
        KeyboardUtil.hideKeyboard(requireActivity())
        if (isPhone) {
            // A null formatted number is sent as an empty string.
            viewModel.createPhoneContact(binding.phone.formatedPhoneNumberString ?: "")
        } else {
            viewModel.createEmailContact(binding.email.text.toString())
        }
    }

    /**
     * The base class gets the first chance; only errors it leaves unhandled from the three listed
     * operation types are handled here, and any other unhandled error returns false.
     */
    override fun onError(operationError: IOViewModel.OperationError<TwoFactorViewModel, *>): Boolean {
        var handled = super.onError(operationError)
        if (!handled) {
            when {
                operationError.operation is TwoFactorViewModel.CreateEmailContactOperationCall
                        || operationError.operation is TwoFactorViewModel.CreatePhoneContactOperationCall -> {
                    onCreateContactFailed()
                    handled = true
                }
                operationError.operation is TwoFactorViewModel.SendCodeOperationCall -> {
                    OkDialog.showMessageResource(
                        requireActivity(),
                        R.string.Error_sending_security_code_PERIOD_Please_try_again_PERIOD,
                        true
                    )
                    handled = true
                }
            }
        }
        return handled
    }

    override fun onResponse(operationResponse: IOViewModel.OperationResponse<TwoFactorViewModel, *>): Boolean {
        var handled = true
        when {
            operationResponse.response is CreateContactResponse -> {
                onContactCreated(operationResponse.response as CreateContactResponse)
            }
            // Any Boolean response, whatever its value, navigates; this depends on contact having
            // been set by onContactCreated.
            operationResponse.response is Boolean -> {
                navigateToVerifyCode()
            }
            else -> handled = false
        }
        return handled
    }

    override fun onClick(v: View) {
        when {
            // Views are matched by identity against the bound cancel and continue buttons.
            v === binding.cancel -> {
                KeyboardUtil.hideKeyboard(requireActivity())
                parentFragmentManager.popBackStack()
            }
            v === binding.continueButton -> {
                if (isPhone) {
                    if (validatePhone()) {
                        submitContact()
                    }
                } else {
                    if (validateEmail()) {
                        submitContact()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // The phone key is checked first, so if both flags are true, phone wins; a key that is
        // present but false falls through, and with neither flag true the fragment throws.
        isPhone = when {
            args.containsKey("AddPhoneNumberKey")
                    && args.getBoolean("AddPhoneNumberKey") -> true
            args.containsKey("AddEmailAddressKey")
                    && args.getBoolean("AddEmailAddressKey") -> false
            else -> throw IllegalArgumentException(
                "Must provide contact type: phone or email in argument."
            )
        }
        // Restores the contact created before recreation so a pending navigation still has it.
        if (savedInstanceState != null
            && savedInstanceState.containsKey(SUCCESSFULLY_CREATED_CONTACT_KEY)
        ) {
            contact =
                savedInstanceState.getParcelable(SUCCESSFULLY_CREATED_CONTACT_KEY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a created contact is saved, so the key is absent before a successful create.
        if (contact != null) {
            outState.putParcelable(SUCCESSFULLY_CREATED_CONTACT_KEY, contact)
        }
    }

    /**
     * Hides the keyboard whenever the fragment stops, including after navigating away.
     */
    override fun onStop() {
        super.onStop()
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both messages fill their placeholder with the app name string.
        val message =
            if (isPhone) String.format(
                resources.getString(
                    R.string.NAME_will_use_SMS_messages_to_contact_you_PERIOD_Provide_a_SMS_capable_phone_number_below_PERIOD
                ),
                resources.getString(R.string.FLAVOR_app_name)
            ) else String.format(
                resources.getString(
                    R.string.Provide_a_valid_email_address_for_NAME_to_contact_you_PERIOD
                ),
                resources.getString(R.string.FLAVOR_app_name)
            )

        binding.message.text = message
        binding.continueButton.setOnClickListener(this)
        binding.cancel.setOnClickListener(this)

        // Only the active field gets the watcher, editor listener and visible header; focus and
        // the keyboard go to it immediately.
        if (isPhone) {
            binding.phone.addTextChangedListener(phoneTextWatcher)
            binding.phone.setOnEditorActionListener(this::onPhoneEditorAction)
            binding.phoneHeader.visibility = View.VISIBLE
            binding.phone.requestFocus()
            KeyboardUtil.showKeyboard(binding.phone)
        } else {
            binding.email.addTextChangedListener(emailTextWatcher)
            binding.email.setOnEditorActionListener(this::onEmailEditorAction)
            binding.emailHeader.visibility = View.VISIBLE
            binding.email.requestFocus()
            KeyboardUtil.showKeyboard(binding.email)
        }
    }

    companion object {
        /**
         * Bundle key for the success flag sent with the analytics events.
         */
        private const val VALUE_KEY = "value"
        private const val SUCCESSFULLY_CREATED_CONTACT_KEY = "SuccessfullyCreatedContactKey"
    }
}
