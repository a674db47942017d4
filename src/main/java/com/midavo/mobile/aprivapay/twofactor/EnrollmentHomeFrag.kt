/*
 * Lets the user enroll a phone number or email address for two-factor sign-in, then sends them on
 * to the sale screen. onResume reads the first verified phone and email from User, records which
 * are present in enrollmentType, and swaps the add buttons for masked contact labels and a finish
 * button. Add clicks push EnrollmentAddContactFrag, and finish goes straight to the sale screen.
 * Skip and don't-show-again instead request settings through the view model, and the settings
 * response arrives in onResponse before navigation. The back-press callback reads the finish
 * button's visibility, so it depends on the state onResume leaves behind.
 */
package com.midavo.mobile.aprivapay.twofactor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.EnrollHomeFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText
import com.midavo.mobile.aprivapayplus.R

class EnrollmentHomeFrag : ServiceHandlerFragment<TwoFactorViewModel>(R.layout.enroll_home_frag), View.OnClickListener {

    val binding by viewBinding<EnrollHomeFragBinding>()

    override val viewModel: TwoFactorViewModel by viewModels()

    // Which verified contacts are enrolled: "None", "Phone", "Email" or "Both".
    private var enrollmentType = "None"

    /**
     * Lists only the settings call, which is the one operation onResponse below recognises.
     */
    override val operationQueue: List<Class<*>>
        get() = listOf(TwoFactorViewModel.GetSettingsOperationCall::class.java)

    /**
     * Returns true only for the settings call and false for anything else; the cast assumes that
     * call's response is always a Settings.
     */
    override fun onResponse(operationResponse: IOViewModel.OperationResponse<TwoFactorViewModel, *>) = when {
        operationResponse.operation is TwoFactorViewModel.GetSettingsOperationCall -> {
            saveSettingsAndFinish(operationResponse.response as Settings)
            true
        }
        else -> false
    }

    /**
     * The base class gets the first chance to handle the error; otherwise the only way on is a
     * dialog whose confirm opens login, and the error always counts as handled.
     */
    override fun onError(operationError: IOViewModel.OperationError<TwoFactorViewModel, *>): Boolean {
        if (super.onError(operationError)) {
            return true
        }
        OkDialog.showWithConfirmListener(requireActivity(), R.string.Error, R.string.An_error_has_occurred_PERIOD_Youll_need_to_log_back_in_to_continue, false) {
            Application.openLogin(requireActivity())
            true
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the don't-show-again row above the system bars: with a 48-pixel bottom inset the
        // margin becomes 64, since the 16 is added in raw pixels rather than dp.
        ViewCompat.setOnApplyWindowInsetsListener(binding.dontShowAgainLayout) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the bottom inset as a margin to the view.
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = insets.bottom + 16
            }

            // Return CONSUMED so the window insets don't keep passing down the hierarchy.
            WindowInsetsCompat.CONSUMED
        }

        // When enrollment is mandatory both escape routes are hidden; INVISIBLE rather than GONE
        // keeps their layout space.
        if (!User.isTwoFactorEnrollmentOptional) {
            binding.skipEnrollment.visibility = View.INVISIBLE
            binding.dontShowAgainLayout.visibility = View.INVISIBLE
        }

        // This flag hides only the don't-show-again row, leaving skip usable.
        if (ContactEnrollmentActivity.IS_ENROLLMENT_FLAG) {
            binding.dontShowAgainLayout.visibility = View.INVISIBLE
        }

        binding.addEmail.setOnClickListener(this)
        binding.addPhone.setOnClickListener(this)
        binding.skipEnrollment.setOnClickListener(this)
        binding.finishEnrollment.setOnClickListener(this)
        binding.dontShowAgainLayout.setOnClickListener(this)

        // Back press: finish if enrollment is complete, otherwise leave the enrollment flow.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // finishEnrollment is visible only once onResume has found at least one verified
            // contact, so its visibility serves as the completion test here.
            if (binding.finishEnrollment.visibility == View.VISIBLE) {
                // the user has completed enrollment. If he presses the back button, just finish it
                finishWithEnrollmentType()
            } else {
                if (ContactEnrollmentActivity.IS_ENROLLMENT_FLAG) {
                    requireActivity().finish()
                } else {
                    Application.openLogin(requireActivity())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the first entry of each verified list is shown, however many exist.
        val phoneContact = if (User.verifiedPhones2.isNotEmpty()) User.verifiedPhones2[0] else null
        val emailContact = if (User.verifiedEmails2.isNotEmpty()) User.verifiedEmails2[0] else null

        // The three checks run in order and overwrite each other: phone only gives "Phone", email
        // only gives "Email", and both end as "Both". With neither, the earlier value stays, which
        // is "None" on first display.
        if (phoneContact != null) {
            enrollmentType = "Phone"
            binding.addPhone.visibility = View.GONE
            binding.phone.visibility = View.VISIBLE
            binding.phone.text = String.format(
                resources.getString(R.string.Phone_COLON_PHONE_NUMBER),
                TextUtil.maskPhone(
                    PhoneNumberEditText.formatNumber(phoneContact, BrandUtil.getCountry()),
                    BrandUtil.getCountry()
                )
            )
        }

        if (emailContact != null) {
            enrollmentType = "Email"
            binding.addEmail.visibility = View.GONE
            binding.email.visibility = View.VISIBLE
            binding.email.text = String.format(
                resources.getString(R.string.Email_COLON_EMAIL_ADDRESS),
                TextUtil.maskEmail(emailContact)
            )
        }

        // The branded finish-button style is applied only when both contacts are verified.
        if (phoneContact != null && emailContact != null) {
            enrollmentType = "Both"
            binding.finishEnrollment.setBackgroundResource(R.drawable.branded_button)
            binding.finishEnrollment.setTextColor(
                ResourcesCompat.getColorStateList(
                    resources,
                    R.color.branded_button_text_selector,
                    null
                )
            )
        }

        // One verified contact is enough to swap skip for finish; nothing here ever makes skip
        // visible again.
        if (phoneContact != null || emailContact != null) {
            binding.skipEnrollment.visibility = View.GONE
            binding.dontShowAgainLayout.visibility = View.GONE
            binding.finishEnrollment.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        if (v == binding.addEmail) {
            val bundle = Bundle()
            bundle.putBoolean("AddEmailAddressKey", true)
            showAddContactFragment(bundle)
        } else if (v == binding.addPhone) {
            val bundle = Bundle()
            bundle.putBoolean("AddPhoneNumberKey", true)
            showAddContactFragment(bundle)
        } else if (v == binding.skipEnrollment) {
            FirebaseSanitizer.logEvent("TFA_Skip", null)
            proceedToNextStep()
        } else if (v == binding.finishEnrollment) {
            finishWithEnrollmentType()
        } else if (v == binding.dontShowAgainLayout) {
            // Save to the "do not show again" list, then go to the next step
            val twoFactorRejected: MutableSet<String> = GlobalSettings.getInstance().twoFactorRejected.toMutableSet()
            twoFactorRejected.add(User.userEmail.orEmpty())
            GlobalSettings.getInstance().setTwoFactorRejected(twoFactorRejected)
            proceedToNextStep()
        }
    }

    private fun finishWithEnrollmentType() {
        val resultBundle = Bundle()
        resultBundle.putString("EnrollmentType", enrollmentType)
        returnToSale()
    }

    /**
     * Finishing the host activity after starting the sale screen keeps back navigation from
     * returning to enrollment.
     */
    private fun returnToSale() {
        SaleActivity.start(requireContext())
        requireActivity().finish()
    }

    /**
     * Settings are applied before navigation so the sale screen starts with them in place.
     */
    private fun saveSettingsAndFinish(settings: Settings) {
        User.applySettings(settings)
        returnToSale()
    }

    /**
     * Navigation does not happen here: it waits for the settings response in onResponse, or falls
     * to onError on failure.
     */
    private fun proceedToNextStep() {
        viewModel.getSettings()
    }

    /**
     * The add screen replaces this one on the back stack, so going back recreates this fragment's
     * view and onResume refreshes it with any newly verified contact.
     */
    private fun showAddContactFragment(bundle: Bundle) {
        val enrollmentAddContactFrag = EnrollmentAddContactFrag()
        enrollmentAddContactFrag.arguments = bundle

        val fragmentManager = requireActivity().supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_enter_left, R.anim.slide_leave_left, R.anim.slide_enter_right, R.anim.slide_leave_right)
        transaction.replace(R.id.fragment_content, enrollmentAddContactFrag)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
