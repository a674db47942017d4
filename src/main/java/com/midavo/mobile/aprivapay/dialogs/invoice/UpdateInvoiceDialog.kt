/*
 * A dialog that lets the user change an invoice's recipient email and phone and pick delivery by
 * email or by SMS. showUpdateDialog packs the invoice id, email and phone into the fragment
 * arguments. onCreateDialog inflates the layout, fills in the inputs and attaches watchers that
 * enable each send view only while its field is valid. A click on either send view checks both
 * fields, builds an InvoiceUpdate with the chosen method, passes it to the listener held in the
 * companion object, and dismisses the dialog.
 */
package com.midavo.mobile.aprivapay.dialogs.invoice

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDeliveryMethod
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.textfield.TextInputLayout

@StabilityInferred(parameters = 0)
class UpdateInvoiceDialog : AppCompatDialogFragment(), View.OnClickListener {
    /**
     * Runs after every edit of the email field and re-checks the whole field, so sendByEmail is
     * enabled only while the current text is a valid email.
     */
    private val emailWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val validEmail = TextUtil.isValidEmailEditable(emailInput.text)
            sendByEmail.isEnabled = validEmail
        }
    }
    /**
     * Works like emailWatcher but for the phone field, driving sendBySms from the widget's own
     * validity check.
     */
    private val phoneWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val validNumber = phoneInput.isPhoneNumberValid
            sendBySms.isEnabled = validNumber
        }
    }

    /**
     * These are assigned in onCreateDialog. The watchers and onClick read them, so neither may run
     * before onCreateDialog has finished the findViewById calls.
     */
    private lateinit var emailInput: EditText
    private lateinit var emailGroup: TextInputLayout
    private lateinit var phoneInput: PhoneNumberEditText
    private lateinit var smsGroup: TextInputLayout

    private lateinit var sendByEmail: View
    private lateinit var sendBySms: View

    /**
     * A null or empty formatted phone becomes an empty string, so this path never passes a null
     * phone on. A blank email field is turned into a null Email by createInvoiceUpdate.
     */
    private fun buildInvoiceUpdate(method: InvoiceDeliveryMethod): InvoiceUpdate {
        var userEmail = emailInput.text.toString()
        if (TextUtils.isEmpty(userEmail)) {
            userEmail = ""
        }
        var userPhone = phoneInput.formatedPhoneNumberString
        val validPhone = !TextUtils.isEmpty(userPhone)
        if (!validPhone) {
            userPhone = ""
        }
        return createInvoiceUpdate(userEmail, userPhone, method)
    }

    private fun createInvoiceUpdate(
        email: String,
        phone: String?,
        method: InvoiceDeliveryMethod
    ): InvoiceUpdate {
        val arguments = arguments
        // If the arguments are missing, the id falls back to an empty string rather than failing
        // here.
        val invoiceId = arguments?.getString(InvoiceIdId) ?: ""
        // For example, an empty email field with phone "555" gives InvoiceUpdate(id, null, "555",
        // method).
        val emailModel = if (email.isNotEmpty()) Email(email) else null
        return InvoiceUpdate(invoiceId, emailModel, phone, method)
    }

    private fun notifyListener(dataBundle: InvoiceUpdate) {
        listener.onInvoiceUpdated(dataBundle)
    }

    /**
     * Errors from the last attempt are cleared first, so stale messages disappear. An empty field
     * counts as valid. Both checks always run, so both errors can show at once. For example, phone
     * "" and email "a@" return false and show only the email error.
     */
    private fun validateInputs(): Boolean {
        val userEmail = emailInput.text.toString()
        val phone = phoneInput.text.toString()

        smsGroup.error = null
        emailGroup.error = null

        val resources = resources
        var isValid = true
        if (!TextUtils.isEmpty(phone)) {
            isValid = phoneInput.isPhoneNumberValid
            if (!isValid) {
                smsGroup.error = resources.getString(R.string.Invalid_Phone)
            }
        }
        if (!TextUtils.isEmpty(userEmail)) {
            val invalidEmail = !TextUtil.isValidEmail(userEmail)
            if (invalidEmail) {
                isValid = false
                emailGroup.error = resources.getString(R.string.Invalid_Email)
            }
        }
        return isValid
    }

    /**
     * Either button validates both fields, not just the one it sends by. On failure the dialog
     * stays open with the error shown, and the listener is not called.
     */
    override fun onClick(v: View) {
        if (v == sendByEmail) {
            if (!validateInputs()) {
                return
            }
            val dataBundle = buildInvoiceUpdate(InvoiceDeliveryMethod.EMAIL)
            notifyListener(dataBundle)
            dismiss()
        } else if (v == sendBySms) {
            if (!validateInputs()) {
                return
            }
            val dataBundle = buildInvoiceUpdate(InvoiceDeliveryMethod.PHONE)
            notifyListener(dataBundle)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        val arguments = arguments
        val userPhone = arguments?.getString(InvoicePhoneId)
        val userEmail = arguments?.getString(InvoiceEmailId)

        val inflater = layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null if there is no parent view to hook it to
        val view = inflater.inflate(R.layout.dialog_edit_invoice_contact_info, null, false)

        // Initialize views
        emailGroup = view.findViewById(R.id.emailInputLayout)
        smsGroup = view.findViewById(R.id.phoneInputLayout)
        emailInput = view.findViewById(R.id.emailInput)
        phoneInput = view.findViewById(R.id.phoneInput)
        sendByEmail = view.findViewById(R.id.sendByEmail)
        sendBySms = view.findViewById(R.id.sendBySms)

        // Add listeners
        sendByEmail.setOnClickListener(this)
        sendBySms.setOnClickListener(this)

        // The watchers are attached before the stored values are appended. Appending then triggers
        // them, so each send view starts enabled or disabled to match the prefilled text.
        emailInput.addTextChangedListener(emailWatcher)
        phoneInput.addTextChangedListener(phoneWatcher)

        // Initialize data
        emailInput.append(userEmail)
        // The stored phone is reformatted for the brand's country before it is shown, so the field
        // shows it in the widget's display format.
        val formattedNumber =
            PhoneNumberEditText.formatPhoneNo(userPhone, BrandUtil.getCountry())
        phoneInput.append(formattedNumber)

        builder.setView(view)
        val dialog = builder.create()
        // A touch outside the dialog does not dismiss it, so the user leaves only by sending or by
        // the system back action.
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        // The window background is made transparent so only the inflated layout's own background
        // is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /**
     * Receives the finished InvoiceUpdate once, just before the dialog dismisses itself.
     */
    interface OnInvoiceUpdatedListener {
        fun onInvoiceUpdated(bundle: InvoiceUpdate)
    }

    companion object {
        private val TAG = UpdateInvoiceDialog::class.java.simpleName

        // email argument id
        private const val InvoiceEmailId = "InvoiceEmailId"

        // phone argument id
        private const val InvoicePhoneId = "InvoicePhoneId"

        // invoice id argument id
        private const val InvoiceIdId = "InvoiceIdId"

        /**
         * This is held statically, so it outlives any single dialog and is shared by all
         * instances. Whoever called show most recently receives the result.
         */
        private lateinit var listener: OnInvoiceUpdatedListener

        private fun setListener(listener: OnInvoiceUpdatedListener) {
            this.listener = listener
        }

        /**
         * Same as showUpdateDialog. It exists as a shorter entry point.
         */
        fun show(fm: FragmentManager, invoice: DigitalInvoice, listener: OnInvoiceUpdatedListener): UpdateInvoiceDialog =
            showUpdateDialog(fm, invoice, listener)

        fun showUpdateDialog(
            fm: FragmentManager,
            invoice: DigitalInvoice,
            listener: OnInvoiceUpdatedListener
        ): UpdateInvoiceDialog {
            // The listener is replaced before the existing-dialog check. A dialog already shown
            // under TAG is returned as is, keeping its original arguments, but it reports to the
            // new listener.
            var dialog = fm.findFragmentByTag(TAG) as UpdateInvoiceDialog?
            setListener(listener)
            if (dialog == null) {
                val invoiceId = invoice.invoiceId
                // The check applies only when a new dialog is created. A null or empty id throws
                // before anything is shown.
                if (TextUtils.isEmpty(invoiceId)) {
                    throw IllegalArgumentException("Cannot update invoice without invoice id")
                }
                val arguments = Bundle().apply {
                    // Missing recipient or consumer data, or a missing email or phone, is stored
                    // as an empty string, so the dialog opens with that field blank.
                    val userEmail = invoice.invoice.invoiceDetailsData.recipientData?.consumerData?.email?.toString() ?: ""
                    putString(InvoiceEmailId, userEmail)
                    val userPhone = invoice.invoice.invoiceDetailsData.recipientData?.consumerData?.phoneNumber ?: ""
                    putString(InvoicePhoneId, userPhone)
                    putString(InvoiceIdId, invoiceId)
                }
                dialog = UpdateInvoiceDialog()
                dialog.arguments = arguments
                dialog.show(fm, TAG)
            }
            return dialog
        }
    }
}
