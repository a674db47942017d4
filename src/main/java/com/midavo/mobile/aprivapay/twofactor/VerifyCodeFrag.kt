/*
 * Runs the two-factor code entry screen: it reads a contact and a verification type from the
 * arguments, shows a masked "code sent" line, and submits a six-digit code through
 * TwoFactorViewModel. A successful verify starts a chain of calls: onCodeVerified asks for user
 * details, and onUserDetailsLoaded then either opens contact enrollment or loads settings. After
 * settings load, onSettingsLoaded calls navigateAfterVerification. Status events show or hide the
 * progress veil, and error events show dialogs or are logged. The Compose UI reads the fragment's
 * sentMessage and codeInput LiveData. recoveryCodeSent decides whether a code goes to the normal
 * check or the recovery check, and it survives recreation through the saved instance state.
 */
package com.midavo.mobile.aprivapay.twofactor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.OperationHandler
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText
import com.midavo.mobile.aprivapayplus.R
import java.util.Collections

/**
 * Gets showProgressVeil and dismissProgressVeil by delegating ProgressVeilContainer to
 * createDefaultProgressVeilContainer(), and acts as the OperationHandler for the view model's
 * events.
 */
class VerifyCodeFrag: Fragment(), ViewModelContainer<TwoFactorViewModel>, OperationHandler<TwoFactorViewModel>, ProgressVeilContainer by createDefaultProgressVeilContainer() {

    /**
     * Scoped to this fragment through viewModels(), so it is shared by the Compose callbacks and
     * the observers registered in subscribeToEvents.
     */
    override val viewModel: TwoFactorViewModel by viewModels()
    /**
     * Holds the formatted header text. It starts empty and is filled in onViewCreated, and the
     * header Text in setContent observes it.
     */
    private val sentMessage: MutableLiveData<String> = MutableLiveData("")
    /**
     * Single source of the typed code. Clearing it after a failed verification also empties the
     * TextField, because the field displays this LiveData.
     */
    private val codeInput: MutableLiveData<String> = MutableLiveData("")
    /**
     * Set in onCreate, which runs before onCreateView, so the composition and
     * navigateAfterVerification can read it without hitting an uninitialized lateinit.
     */
    private lateinit var mVerificationType: VerificationType
    private var contact: Contact? = null
    /**
     * Copied from contact.isSms. It picks both the header string and whether the contact is masked
     * as a phone number or an email.
     */
    private var usesPhone = false
    /**
     * When true, verifyCode sends the code to verifyRecoveryCode instead of verifyCode. It is set
     * only in onRecoveryCodeSent and persisted in onSaveInstanceState.
     */
    private var recoveryCodeSent: Boolean = false

    @Composable
    private fun VerifyContainer() {
        // observeAsState recomposes the field whenever codeInput changes, including the reset to
        // "" after a failed verification.
        val messageToCodeInput by codeInput.observeAsState()
        // Enables Verify only when the code is exactly six characters long. It lives only in this
        // composition and is not saved.
        var verifyCodeButtonListener by remember { mutableStateOf(false) }

        TextField(
            value = messageToCodeInput ?: "",
            onValueChange = {
                if (it.length <= 6) {
                    codeInput.value = it
                    // Example: five digits leave Verify disabled, and the sixth enables it.
                    // Deleting one digit disables it again.
                    verifyCodeButtonListener = it.length == 6
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            label = { Text("Security Code") },
            keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Number),
            singleLine = true
        )

        Row(
            modifier = Modifier.fillMaxWidth()
        ){
            // The weighted spacer takes the free width, so both buttons sit to the right.
            Spacer(modifier = Modifier.weight(0.8f))
            // Cancel pops every back stack entry inclusively rather than only this fragment's
            // entry.
            OutlinedButton(
                onClick = {
                    requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                },
                modifier = Modifier
                    .padding(start = 8.dp, top = 8.dp, end =16.dp , bottom = 8.dp)
                    .width(width = 120.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = colorResource(R.color.theme_primary)
                ),
                border = BorderStroke(1.dp, colorResource(R.color.theme_primary))
            ) {
                Text(text = stringResource(id = R.string.Str_Cancel))
            }

            // Sends the currently observed code, then disables itself so the same code is not
            // resubmitted until the text changes again.
            Button(
                onClick = {
                    verifyCode(messageToCodeInput ?: "")
                    verifyCodeButtonListener = false
                },
                modifier = Modifier
                    .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                    .width(width = 120.dp),
                enabled = verifyCodeButtonListener,
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.branded_button_normal)),
            ) {
                Text(text = stringResource(R.string.Verify))
            }
        }

    }

    @OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The whole screen is built in Compose inside a ComposeView, with no inflated layout.
        val composeView = ComposeView(requireContext())

        composeView.apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, which
            // matches a fragment whose view can be recreated while the fragment lives on.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                val message by sentMessage.observeAsState()

                // Reveals the recovery-code button. It is remembered only in the composition, so
                // the button is hidden again after the view or activity is recreated.
                var sendCodeButtonListener by remember { mutableStateOf(false) }

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                ) {
                    Text(
                        text = message ?: "",
                        color = Color.Black,
                        fontSize = 22.sp,
                        modifier = Modifier
                            .padding(vertical = 16.dp)
                            .align(Alignment.CenterHorizontally),
                    )

                    VerifyContainer()

                    // A weight of 1f pushes the resend and customer care controls to the bottom of
                    // the column.
                    Spacer(modifier = Modifier.weight(1f))

                    TextButton(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(bottom = 16.dp),
                        onClick = {
                            requestCode()
                        },
                        content = { Text("Resend Code") }
                    )

                    // This can only become true through the long press on the care text, which
                    // exists only for DEVICE verification.
                    if (sendCodeButtonListener) {
                        TextButton(
                            onClick = {
                                requestRecoveryCode()
                            },
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .navigationBarsPadding(),
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.category_color_2)),
                            content = { Text(stringResource(R.string.Request_Security_Code)) }
                        )
                    }

                    // Only DEVICE verification shows the customer care text, its dial action and
                    // the hidden recovery option.
                    if (mVerificationType == VerificationType.DEVICE) {
                        // Rebuilt on each recomposition of this block from GlobalSettings and the
                        // brand country.
                        val prettyMessage = buildContactCareMessage()

                        Text(
                            text = prettyMessage,
                            modifier = Modifier
                                .padding(16.dp)
                                .combinedClickable(
                                    // A long press reveals the recovery code request button
                                    onLongClick = {
                                        sendCodeButtonListener = true
                                    },
                                    onClick = {
                                        if (isAdded) {
                                            // Tapping dials customer care. The isAdded check
                                            // avoids requireActivity throwing when the fragment is
                                            // detached.
                                            IntentUtil.dialPhone(requireActivity())
                                        }
                                    }
                                ),
                            fontSize = 18.sp
                        )
                    }
                }
            }
        }

        return composeView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both argument keys are required. If either key is absent, onCreate throws
        // IllegalArgumentException before any state is set.
        val args = requireArguments()
        if (!args.containsKey("VerifyContactKey")) {
            throw IllegalArgumentException("Must provide a contact for verification")
        }
        contact = args.getParcelable("VerifyContactKey")
        // usesPhone keeps its default of false when the parcelable is null.
        if (contact != null) {
            usesPhone = contact!!.isSms
        }
        if (!args.containsKey("VerificationTypeKey")) {
            throw IllegalArgumentException("Must provide a verification type.")
        }
        // The stored int is an index into types, which follows declaration order: 0 gives CONTACT
        // and 1 gives DEVICE. Any other value throws IndexOutOfBoundsException.
        mVerificationType = VerificationType.types[args.getInt("VerificationTypeKey")]
        if (savedInstanceState != null) {
            // Restores the recovery flag so a code typed after recreation still goes to the
            // recovery check.
            recoveryCodeSent = savedInstanceState.getBoolean("HasRecoveryCodeBeenSentKey", false)
        }
        // Observers use the fragment as the lifecycle owner and are registered once per fragment
        // instance, not once per view.
        subscribeToEvents()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that onCreate can restore it after process death or a configuration change.
        outState.putBoolean("HasRecoveryCodeBeenSentKey", recoveryCodeSent)
    }

    override fun onStop() {
        super.onStop()

        // Hides the soft keyboard when the screen stops, guarded so requireActivity is not called
        // while detached.
        if (isAdded) {
            KeyboardUtil.hide(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val res = resources
        // The chosen resource is a format string whose placeholder receives the masked contact
        // below.
        val message = res.getString(if (usesPhone) R.string.A_code_has_been_sent_to_PHONE_NUMBER_PERIOD_Use_this_code_to_verify_your_phone_PERIOD else R.string.A_code_has_been_sent_to_EMAIL_PERIOD_Use_this_code_to_verify_your_email_address_PERIOD)
        val user: String = if (usesPhone) {
            // The phone number is formatted for the brand country before masking, so the mask
            // works on the formatted text.
            TextUtil.maskPhone(PhoneNumberEditText.formatNumber(contact!!.contact, BrandUtil.getCountry()), BrandUtil.getCountry())
        } else {
            val email: String = contact!!.contact
            val maskedEmail = TextUtil.maskEmail(email)
            // The masked email is passed to ellipsizeMiddle with a limit of 26 so long addresses
            // fit on the header line.
            TextUtil.ellipsizeMiddle(maskedEmail, 26)
        }
        val fullMessage = String.format(message!!, user)
        // Setting the LiveData recomposes the header Text that observes sentMessage.
        sentMessage.value = fullMessage
    }

    /**
     * Lists the five operation classes this handler covers. A new list is built on each read.
     */
    override val operationQueue: List<Class<*>>
        get() = listOf(
            TwoFactorViewModel.GetSettingsOperationCall::class.java,
            TwoFactorViewModel.GetUserDetailsOperationCall::class.java,
            TwoFactorViewModel.VerifyCodeOperationCall::class.java,
            TwoFactorViewModel.VerifyRecoveryCodeOperationCall::class.java,
            TwoFactorViewModel.SendRecoveryCodeOperationCall::class.java
        )

    /**
     * Only STARTED and FINISHED change the veil, and other statuses pass through. It always
     * reports the status as handled.
     */
    override fun onStatus(operationStatus: IOViewModel.OperationStatus<TwoFactorViewModel, *>): Boolean {
        when (operationStatus.status) {
            IOViewModel.Status.STARTED -> showProgressVeil()
            IOViewModel.Status.FINISHED -> dismissProgressVeil()
        }

        return true
    }

    /**
     * Dispatches on the operation's type and casts the response to the type that operation
     * returns. Both verify operations share onCodeVerified, and any other operation returns false.
     */
    override fun onResponse(operationResponse: IOViewModel.OperationResponse<TwoFactorViewModel, *>): Boolean {
        when {
            operationResponse.operation is TwoFactorViewModel.GetSettingsOperationCall -> onSettingsLoaded(operationResponse.response as Settings)
            operationResponse.operation is TwoFactorViewModel.GetUserDetailsOperationCall -> onUserDetailsLoaded(operationResponse.response as PayliteUserDetails)
            operationResponse.operation is TwoFactorViewModel.VerifyCodeOperationCall ||
                operationResponse.operation is TwoFactorViewModel.VerifyRecoveryCodeOperationCall ->  onCodeVerified(operationResponse.response as Boolean)
            operationResponse.operation is TwoFactorViewModel.SendRecoveryCodeOperationCall -> onRecoveryCodeSent(operationResponse.response as Boolean)
            else -> return false
        }

        return true
    }

    /**
     * Every error returns true. A settings failure is only logged, so the user stays on this
     * screen after the veil is dismissed.
     */
    override fun onError(operationError: IOViewModel.OperationError<TwoFactorViewModel, *>): Boolean {
        when (operationError.operation) {
            is TwoFactorViewModel.GetSettingsOperationCall -> Logger.logException(IllegalArgumentException("Get Settings failed for $mVerificationType Verification Step."))
            is TwoFactorViewModel.GetUserDetailsOperationCall -> {
                // A failed user details request is not reported
            }
            is TwoFactorViewModel.VerifyCodeOperationCall, is TwoFactorViewModel.VerifyRecoveryCodeOperationCall -> {
                // Clears the code so the user must type it again, matching the false-response path
                // in onCodeVerified.
                codeInput.value = ""
                OkDialog.showMessageResource(requireActivity(), R.string.Unable_to_verify_security_code_PERIOD_Please_try_again_PERIOD, true)
            }
            is TwoFactorViewModel.SendRecoveryCodeOperationCall -> {
                // Leaves recoveryCodeSent unchanged, so later codes still go to the normal check.
                OkDialog.showMessageResource(requireActivity(), R.string.Error_sending_code_to_Customer_Care_PERIOD_Please_try_again, true)
            }
        }

        return true
    }

    private fun onRecoveryCodeSent(value: Boolean) {
        val bundle = Bundle().also { it.putBoolean("value", value) }
        // The boolean result is logged as "value" before it is acted on, so both outcomes are
        // recorded.
        FirebaseSanitizer.logEvent("TFA_Recovery", bundle)
        if (!value) {
            OkDialog.showMessageResource(requireActivity(), R.string.Error_sending_code_to_Customer_Care_PERIOD_Please_try_again, true)
            return
        }
        // Shown only on a true result, after the early return for false.
        Util.showToastResource(R.string.Security_Code_Request_sent_to_customer_care, Toast.LENGTH_LONG)
        // Set only when the result is true, so later codes go to the recovery path after a
        // successful response.
        recoveryCodeSent = true
    }

    private fun onUserDetailsLoaded(userDetails: PayliteUserDetails) {
        // Stores the user details first, because canEnrollDevice reads User's verified contacts
        // and two-factor flag.
        User.initPayliteUserDetails(userDetails)

        // Example: on DEVICE with no verified emails, no verified phones and not yet two-factor
        // verified, the user goes to enrollment. Otherwise settings are loaded, which leads to
        // navigation.
        if ((mVerificationType == VerificationType.DEVICE) && canEnrollDevice()) {
            enrollContact()
        } else {
            viewModel.getSettings()
        }
    }

    private fun onSettingsLoaded(settings: Settings) {
        // Settings are applied before navigating so the next screen sees them.
        User.applySettings(settings)
        navigateAfterVerification()
    }

    private fun onCodeVerified(value: Boolean) {
        val bundle = Bundle().also { it.putBoolean("value", value) }
        // Logged for both outcomes, as in onRecoveryCodeSent.
        FirebaseSanitizer.logEvent("TFA_Verified", bundle)

        if (!value) {
            codeInput.value = ""
            OkDialog.showMessageResource(requireActivity(), R.string.Unable_to_verify_security_code_PERIOD_Please_try_again_PERIOD, true)
            return
        }

        // Starts the post-verification chain, which continues in onUserDetailsLoaded when the
        // details response arrives.
        viewModel.getUserDetails()
    }

    /**
     * All three conditions must hold. A single verified email or phone, or an existing two-factor
     * verification, rules out enrollment.
     */
    private fun canEnrollDevice(): Boolean {
        return User.verifiedEmails2.isEmpty() &&
            User.verifiedPhones2.isEmpty() &&
            ! User.isTwoFactorVerified
    }

    /**
     * Opens enrollment and finishes the current activity. It does nothing when the fragment is no
     * longer added.
     */
    private fun enrollContact() {
        if (isAdded) {
            ContactEnrollmentActivity.start(requireActivity())
            requireActivity().finish()
        }
    }

    private fun navigateAfterVerification() {
        // CONTACT returns by clearing the whole back stack. DEVICE replaces the current activity
        // with SaleActivity.
        when (mVerificationType) {
            VerificationType.CONTACT -> requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            VerificationType.DEVICE -> {
                SaleActivity.start(requireActivity())

                if (isAdded) {
                    requireActivity().finish()
                }
            }
        }
    }

    private fun subscribeToEvents() {
        // Each observer forwards the event to the matching OperationHandler method and asserts
        // that the event is not null.
        viewModel.statusLiveData.observe(this) { onStatus(it!!) }
        viewModel.responseEvent.observe(this) { onResponse(it!!) }
        viewModel.errorEvent.observe(this) { onError(it!!) }
    }

    private fun requestCode() {
        // Resends to the same contact that came from the arguments.
        viewModel.sendVerificationCode(contact!!)
    }
    private fun verifyCode(code: String) {
        // Hides the keyboard before submitting so any dialog or next screen is not covered.
        if (isAdded) {
            KeyboardUtil.hide(requireActivity())
        }

        // After a successful recovery-code request, only the code is sent. Before that, the
        // contact is sent along with it.
        if (recoveryCodeSent) {
            viewModel.verifyRecoveryCode(code)
        } else {
            viewModel.verifyCode(contact!!, code)
        }
    }

    private fun requestRecoveryCode() {
        // Asks for a recovery code without a contact. The result arrives in onRecoveryCodeSent or
        // in the SendRecoveryCodeOperationCall branch of onError.
        viewModel.sendRecoveryVerificationCode()
    }
    enum class VerificationType {
        CONTACT,
        DEVICE,
        ;

        companion object {
            /**
             * A read-only list in declaration order, used to turn the int argument back into a
             * VerificationType.
             */
            val types: List<VerificationType> = Collections.unmodifiableList(listOf(*entries.toTypedArray()))
        }
    }

    private fun buildContactCareMessage() : String {
        val customerCarePhoneNumber = GlobalSettings.getInstance().getCustomerServicePhone()
        val formattedNumber = PhoneNumberEditText.formatNumber(customerCarePhoneNumber, BrandUtil.getCountry())
        // The formatted number fills the placeholder in the customer care string, and the same
        // formatted text is then passed to highlightSubstring.
        val message = getString(R.string.Having_trouble_receiving_the_security_code_QUESTIONMARK_Contact_customer_care_at_NUMBER_PERIOD).format(formattedNumber)
        // The highlighted result is turned into a String with toString() before it is returned.
        return TextUtil.highlightSubstring(resources, message, formattedNumber).toString()
    }

    companion object
}
