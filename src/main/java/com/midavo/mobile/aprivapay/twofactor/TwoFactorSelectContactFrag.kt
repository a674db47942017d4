/*
 * Lets the user pick one of their verified phone or email contacts, then asks the view model to
 * send a verification code to it. onViewCreated reads the verified contacts from User and takes
 * one of three paths: one radio button per contact, the single contact shown as fixed text, or an
 * error message when there are none. Picking a contact stores it in selectedContact and enables
 * Next. Next calls sendVerificationCode, and a SendCodeOperationCall response swaps in
 * VerifyCodeFrag with that contact. Radio button ids are kept per contact string and saved in
 * instance state, so recreated buttons get the same ids.
 */
package com.midavo.mobile.aprivapay.twofactor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.TwoFactorSelectContactFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText
import com.midavo.mobile.aprivapayplus.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TwoFactorSelectContactFrag : ServiceHandlerFragment<TwoFactorViewModel>(R.layout.two_factor_select_contact_frag), View.OnClickListener {
    // The binding is bound once and cached as a view tag keyed by the property name.
    val binding: TwoFactorSelectContactFragBinding by object : ReadOnlyProperty<Fragment, TwoFactorSelectContactFragBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): TwoFactorSelectContactFragBinding {
            // The key is the hash of the property name. A recreated view has no tag, so it gets
            // bound again instead of reusing a binding from an old view.
            val cached = requireView().getTag(property.name.hashCode()) as? TwoFactorSelectContactFragBinding
            if (cached != null) {
                return cached
            }
            // Binds the view the base class already inflated from the layout given in the
            // constructor. The assertion throws if that view is not a data-binding layout.
            val bound = DataBindingUtil.bind<TwoFactorSelectContactFragBinding>(requireView())!!
            requireView().setTag(property.name.hashCode(), bound)
            bound.lifecycleOwner = viewLifecycleOwner
            return bound
        }
    }

    private var selectedContact: Contact? = null
    /**
     * Set in onCreate. createRadioButton asserts it is non-null, so buttons can only be built
     * after onCreate.
     */
    private var layoutInflater: LayoutInflater? = null

    /**
     * Maps a contact's string value to the view id of its radio button. It is filled lazily in
     * createRadioButton and restored from the saved state in onCreate.
     */
    private val contactViewIds = HashMap<String, Int>()

    override val viewModel by viewModels<TwoFactorViewModel>()

    /**
     * The send-code call is the only operation class this fragment lists.
     */
    override val operationQueue: List<Class<*>>
        get() = listOf(TwoFactorViewModel.SendCodeOperationCall::class.java)

    private fun createRadioButton(contact: Contact): RadioButton {
        // A contact string that already has an entry reuses its id. A contact that is new to the
        // map gets a fresh id from Util.nextId, which is then stored.
        val id: Int = if (contactViewIds.containsKey(contact.contact)) {
            contactViewIds[contact.contact]!!
        } else {
            Util.nextId().also { contactViewIds[contact.contact] = it }
        }
        // The group is passed only for layout params. attachToRoot is false because onViewCreated
        // adds the button itself.
        val button = layoutInflater!!.inflate(R.layout.contact_radio_button, binding.contactSelection, false) as RadioButton
        button.id = id
        button.text = getContactLabel(contact)
        // updateSelectedContact reads the Contact back from this tag when the button is checked.
        button.tag = contact
        return button
    }

    private fun getContactLabel(contact: Contact): String {
        return if (contact.isSms) {
            formatPhoneLabel(contact.contact)
        } else {
            formatEmailLabel(contact.contact)
        }
    }

    private fun formatEmailLabel(email: String): String {
        val maskedEmail = TextUtil.maskEmail(email)
        // The address is masked first and then cut in the middle to at most 26 characters.
        val ellipsized = TextUtil.ellipsizeMiddle(maskedEmail, 26)
        return String.format(resources.getString(R.string.Email_COLON_EMAIL_ADDRESS), ellipsized)
    }

    private fun formatPhoneLabel(phoneNumber: String): String {
        // The number is formatted for the brand's country before masking, so the mask is applied
        // to the formatted text.
        val formattedPhoneNumber = PhoneNumberEditText.formatPhoneNumber(phoneNumber, BrandUtil.getCountry())
        val maskedPhoneNumber = TextUtil.maskPhone(formattedPhoneNumber, BrandUtil.getCountry())
        return String.format(resources.getString(R.string.Phone_COLON_PHONE_NUMBER), maskedPhoneNumber)
    }

    private fun showVerifyCodeFragment() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // The four animations cover enter, exit, pop enter and pop exit.
        transaction.setCustomAnimations(R.anim.slide_enter_left, R.anim.slide_leave_left, R.anim.slide_enter_right, R.anim.slide_leave_right)
        val args = Bundle()
        // Passes the chosen contact and the ordinal of the DEVICE verification type.
        args.putParcelable("VerifyContactKey", selectedContact)
        args.putInt("VerificationTypeKey", VerifyCodeFrag.VerificationType.DEVICE.ordinal)
        val frag: Fragment = VerifyCodeFrag()
        frag.arguments = args
        transaction.replace(R.id.fragment_content, frag)
        // Adding to the back stack lets Back return to this contact list.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun onContactChecked(group: RadioGroup, checkedId: Int) {
        updateSelectedContact(checkedId)
        if (selectedContact != null) {
            binding.nextButton.isEnabled = true
        }
    }

    private fun updateSelectedContact(checkedId: Int) {
        // -1 is what RadioGroup reports when no button is checked.
        selectedContact = when (checkedId) {
            -1 -> null
            else -> {
                (binding.contactSelection.findViewById<View>(checkedId) as RadioButton).tag as Contact
            }
        }
    }

    /**
     * The base class handles the error first. If it does not, a retry message is shown and the
     * error is still reported as handled.
     */
    override fun onError(operationError: IOViewModel.OperationError<TwoFactorViewModel, *>): Boolean {
        var result = super.onError(operationError)
        if (!result) {
            OkDialog.showMessageResource(requireActivity(), R.string.Error_sending_security_code_PERIOD_Please_try_again_PERIOD, true)
            result = true
        }
        return result
    }

    /**
     * Returns false in every case, including after navigating to the code screen.
     */
    override fun onResponse(operationResponse: IOViewModel.OperationResponse<TwoFactorViewModel, *>): Boolean {
        val result = false
        if (operationResponse.operation is TwoFactorViewModel.SendCodeOperationCall) {
            showVerifyCodeFragment()
        }
        return result
    }

    override fun onClick(v: View) {
        if (v === binding.contactSupport) {
            IntentUtil.dialPhone(requireActivity())
        } else if (v === binding.nextButton) {
            // Next is enabled only once a contact is set: by a checked radio button, or directly
            // in the single-contact case.
            viewModel.sendVerificationCode(selectedContact!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater = LayoutInflater.from(requireContext())
        if (savedInstanceState != null) {
            // Assumes the bundle written in onSaveInstanceState is present whenever saved state
            // exists.
            val bundle = savedInstanceState.getBundle(ContactToViewIdKey)!!
            val it: Iterator<String> = bundle.keySet().iterator()
            while (it.hasNext()) {
                val key = it.next()
                val value = bundle.getInt(key)
                contactViewIds[key] = value
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val args = Bundle()
        val it: Iterator<*> = contactViewIds.keys.iterator()
        while (it.hasNext()) {
            val contactKey = it.next() as String
            val id = contactViewIds[contactKey]!!
            args.putInt(contactKey, id)
        }
        outState.putBundle(ContactToViewIdKey, args)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The total number of verified phones and emails chooses the layout: radio list, single
        // contact, or error.
        val count = User.getVerifiedPhones().size + User.getVerifiedEmails().size
        val messageId =
            if (count > 1) {
                R.string.NAME_needs_to_verify_your_account_PERIOD_Select_a_contact_below_and_a_verification_code_will_be_sent_and_used_for_validation_PERIOD
            } else {
                R.string.NAME_needs_to_verify_your_account_PERIOD_A_verification_code_will_be_sent_to_the_contact_below_and_used_for_validation_PERIOD
            }
        val messageFormat = resources.getString(messageId)
        // The message format takes the app name as its argument.
        val message = String.format(messageFormat, resources.getString(R.string.FLAVOR_app_name))

        binding.message.text = message
        binding.nextButton.setOnClickListener(this)

        if (count > 1) {
            // Next stays disabled until onContactChecked sees a selection.
            binding.nextButton.isEnabled = false
            binding.contactSelection.setOnCheckedChangeListener { group, checkedId -> onContactChecked(group, checkedId) }

            for (contact in User.getVerifiedPhones()) {
                binding.contactSelection.addView(createRadioButton(contact))
            }
            for (contact in User.getVerifiedEmails()) {
                binding.contactSelection.addView(createRadioButton(contact))
            }
        } else if (count == 1) {
            // With exactly one contact in total, a verified phone is used if one exists; otherwise
            // the only email is used.
            val contact: Contact = if (User.getVerifiedPhones().isNotEmpty()) {
                User.getVerifiedPhones()[0]
            } else {
                User.getVerifiedEmails()[0]
            }
            binding.singleContact.visibility = View.VISIBLE
            selectedContact = contact
            binding.singleContact.text = getContactLabel(selectedContact!!)
            binding.contactSelection.visibility = View.GONE
        } else {
            binding.message.setText(R.string.An_error_has_occurred_and_there_are_no_verified_contacts_that_can_be_used_to_verify_your_account_PERIOD)
            // INVISIBLE hides Next but keeps its space in the layout.
            binding.nextButton.visibility = View.INVISIBLE
        }

        // Once laid out, keep the content at least as tall as the whole view.
        binding.contentHolder.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first call, so the minimum height is set
                // once, using the measured view height. Returning true lets that frame draw.
                binding.contentHolder.viewTreeObserver.removeOnPreDrawListener(this)
                binding.contentHolder.minimumHeight = view.height
                return true
            }
        })

        val customerCarePhone = PhoneNumberEditText.formatPhoneNumber(GlobalSettings.getInstance().getCustomerServicePhone(), BrandUtil.getCountry())
        val contactSupportFormat = resources.getString(R.string.Need_help_QUESTIONMARK_Contact_customer_care_at_PHONE_NUMBER_PERIOD)
        val contactSupportText = String.format(contactSupportFormat, customerCarePhone)
        // The formatted phone number inside the sentence is highlighted. Tapping the view dials
        // customer care through onClick.
        val customerCareText = TextUtil.highlightSubstring(resources, contactSupportText, customerCarePhone)
        binding.contactSupport.text = customerCareText
        binding.contactSupport.setOnClickListener(this)
        // Back opens the login screen instead of popping the fragment. The callback is tied to
        // this fragment's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            Application.openLogin(requireActivity())
        }
    }

    companion object {
        /**
         * Bundle key under which the contact-to-view-id map is saved and restored.
         */
        private const val ContactToViewIdKey = "ContactToViewIdKey"
    }
}
