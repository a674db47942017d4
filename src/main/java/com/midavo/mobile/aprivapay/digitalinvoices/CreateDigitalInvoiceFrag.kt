/*
 * Builds a digital invoice for the sale in progress: the user picks a customer, a due date,
 * comments and terms, then either sends the invoice or pays now. Form values are written into
 * CreateDigitalInvoiceViewModel, and its state flow redraws the customer button and the due-date
 * spinner. Both actions go through sendInvoice, an optional delivery-method dialog, then
 * createAndSend, which stores recipient data on the current sale before asking the view model to
 * create the invoice. The create and reissue update flows drive the progress veil, and on success
 * handleCreateResponse stores the returned ids and hands control to SaleFlowController.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import com.midavo.mobile.aprivapay.customer.name
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.addReAuthSuccessListener
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.base.containers.startReAuth
import com.midavo.mobile.aprivapay.common.data.models.InvoiceTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.InvoiceDetailsData
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceResponse
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.databinding.SaleDigitalInvoiceFragBinding
import com.midavo.mobile.aprivapay.dialogs.CustomAmountDialog
import com.midavo.mobile.aprivapay.dialogs.DatePickerDialog
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.invoice.InvoiceSendSelectDialog
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.PhoneNumberInternalUtils
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.extensions.applyClickListener
import com.midavo.mobile.aprivapay.util.extensions.plusMonths
import com.midavo.mobile.aprivapay.util.extensions.startOfDay
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import kotlinx.coroutines.launch
import org.joda.money.Money

/**
 * Progress-veil and re-auth behaviour are delegated to default containers. The class also serves
 * as its own click, date-picker and custom-amount listener, so each dialog reports back to this
 * fragment.
 */
@AndroidEntryPoint
class CreateDigitalInvoiceFrag :
    Hilt_CreateDigitalInvoiceFrag(R.layout.sale_digital_invoice_frag),
    ViewModelContainer<CreateDigitalInvoiceViewModel>,
    ProgressVeilContainer by createDefaultProgressVeilContainer(),
    ReAuthContainer by createDefaultReAuthContainer(),
    View.OnClickListener,
    DatePickerDialog.OnDateSetListener,
    CustomAmountDialog.CustomAmountListener {

    val binding: SaleDigitalInvoiceFragBinding by viewBinding()

    override val viewModel: CreateDigitalInvoiceViewModel by viewModels()

    /**
     * Set only in setupDueDateSpinner during onViewCreated, and read by updateDueDateOptions on
     * each state emission, so it must be set before any state reaches that method.
     */
    private lateinit var dueDateAdapter: ArrayAdapter<String>

    /**
     * Starts five collectors on the given owner's scope: form state, create updates, create
     * errors, reissue updates and reissue errors.
     */
    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // Only the customer and due-date views are redrawn here. Comments and terms are
            // applied once in onViewCreated, so state changes made while typing do not rewrite the
            // fields.
            viewModel.state.collect {
                updateCustomerView(it.customer)
                updateDueDateOptions(it.dueDateOption, it.dueDateChoices)
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.createUpdates.collect {
                if (it is Update.InProgress) {
                    showProgressVeil()
                } else {
                    dismissProgressVeil()
                }
                // A successful create is handled as a plain send (payNow false). The reissue
                // collector passes true instead.
                if (it is Update.Success) {
                    handleCreateResponse(it.value, false)
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.createErrorEvents.collect {
                // The retry registered on re-auth success repeats the send with payNow false,
                // which mirrors the flag used by this collector. The reissue collector retries
                // with true.
                if (it == MidavoException.NeedToReAuthException) {
                    addReAuthSuccessListener { sendInvoice(false) }
                } else if (it == MidavoException.TwoFactorRequiredException) {
                    startReAuth()
                } else {
                    OkDialog.showMessageResource(
                        requireActivity(),
                        R.string.Unable_to_create_an_invoice_PERIOD_Please_try_again_later_PERIOD,
                        true
                    )
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.reissueUpdates.collect {
                if (it is Update.InProgress) {
                    // The reissue flow shows the veil while in progress.
                    // Any non-progress update dismisses it.
                    showProgressVeil()
                } else {
                    dismissProgressVeil()
                }
                // A reissue success continues into payment rather than the invoice-sent screen.
                if (it is Update.Success) {
                    handleCreateResponse(it.value, true)
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.reissueErrorEvents.collect {
                if (it == MidavoException.NeedToReAuthException) {
                    addReAuthSuccessListener { sendInvoice(true) }
                } else if (it == MidavoException.TwoFactorRequiredException) {
                    startReAuth()
                } else {
                    OkDialog.showMessageResource(
                        requireActivity(),
                        R.string.Unable_to_create_an_invoice_PERIOD_Please_try_again_later_PERIOD,
                        true
                    )
                }
            }
        }
    }

    /**
     * Wraps the picked day in a Custom option. The resulting state emission rebuilds the spinner
     * so that it shows the custom date.
     */
    override fun onDateSet(selectedDate: Calendar) {
        viewModel.setDueDateOption(
            CreateDigitalInvoiceState.DueDateOption.Custom(
                selectedDate
            )
        )
    }

    /**
     * Compares the entered amount with the sale's grand total for the analytics tag: 25.00 entered
     * against a 25.00 total logs "Full", 10.00 logs "Partial". setAmount runs before sendInvoice
     * so that paymentAmount is in state when handleCreateResponse later starts the payment.
     */
    override fun onAmountEntered(amount: Money) {
        val bundle = Bundle().apply {
            val grandTotal = SaleRevisionManager.manager.currentSale().calculateGrandTotal()
            putString("Amount", if (amount == grandTotal) "Full" else "Partial")
        }
        FirebaseSanitizer.logEvent("Digital_Invoice_Create_Pay_Now", bundle)
        viewModel.setAmount(amount)
        sendInvoice(true)
    }

    /**
     * Dispatches by view identity. Customer selection moves the sale flow to the customer list;
     * pay now first asks for an amount, capped by nothing here beyond passing the grand total to
     * the dialog.
     */
    override fun onClick(view: View) {
        if (view == binding.selectCustomer) {
            FirebaseSanitizer.logEvent("Digital_Invoice_Select_Customer")
            SaleFlowController.instance
                .transitionTo(SaleFlowStates.State.DIGITAL_INVOICE_CUSTOMER_LIST)
        } else if (view == binding.send) {
            sendInvoice(false)
        } else if (view == binding.payNow) {
            val grandTotal = SaleRevisionManager.manager.currentSale().calculateGrandTotal()
            CustomAmountDialog.show(
                parentFragmentManager,
                grandTotal,
                this@CreateDigitalInvoiceFrag
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateActionBar()
        setupDueDateSpinner()
        binding.selectCustomer.applyClickListener(this, true)
        // Seeds the text fields from the current state before the watchers below are attached, so
        // this initial fill neither logs analytics events nor writes back to the view model.
        viewModel.state.value.let {
            updateTextFields(it.comments, it.terms)
        }
        binding.commentsInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // Fires after every edit, so each keystroke logs an event and replaces the stored
            // comments.
            override fun afterTextChanged(editable: Editable?) {
                FirebaseSanitizer.logEvent("Digital_Invoice_Comments")
                viewModel.setComments(editable.toString())
            }
        })
        binding.termsInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                FirebaseSanitizer.logEvent("Digital_Invoice_Terms")
                viewModel.setTerms(editable.toString())
            }
        })
        binding.send.applyClickListener(this, true)
        binding.payNow.applyClickListener(this, true)
    }

    /**
     * Casts the host to SaleActivity, so this fragment assumes that activity. The title shows the
     * sale's grand total formatted for the user.
     */
    private fun updateActionBar() {
        val activity = requireActivity() as SaleActivity
        val format = resources.getString(R.string.Create_Invoice_for_AMOUNT)
        val total = CurrencyUtil.formatForUser(
            SaleRevisionManager.manager.currentSale().calculateGrandTotal()
        )
        activity.supportActionBar?.apply {
            title = String.format(format, total)
        }
        if (!activity.isTablet) {
            activity.findViewById<View>(R.id.rightPane)?.visibility = View.GONE
            activity.findViewById<View>(R.id.total_bar).visibility = View.GONE
        }
    }

    /**
     * With no customer the button shows the placeholder text and both send buttons are disabled,
     * which keeps sendInvoice from being reached by a click without a customer.
     */
    private fun updateCustomerView(customer: Customer?) {
        with(customer) {
            binding.selectCustomer.text =
                this?.name ?: resources.getText(R.string.Select_a_Customer)
            binding.send.isEnabled = customer != null
            binding.payNow.isEnabled = customer != null
        }
    }

    /**
     * Calls setText only when the field differs from the state value, so matching text and its
     * cursor are left untouched.
     */
    private fun updateTextFields(comments: String?, terms: String?) {
        with(binding.commentsInput) {
            if (!TextUtils.equals(text.toString(), comments)) {
                setText(comments)
            }
        }
        with(binding.termsInput) {
            if (!TextUtils.equals(text.toString(), terms)) {
                setText(terms)
            }
        }
    }

    /**
     * Adapter labels are the displayString of each entry in state.dueDateChoices, in the same
     * order, so a spinner position indexes both lists.
     */
    private fun setupDueDateSpinner() {
        dueDateAdapter =
            ArrayAdapter(
                requireContext(),
                R.layout.invoice_spinner_item,
                android.R.id.text1
            )
        dueDateAdapter.setDropDownViewResource(R.layout.invoice_spinner_dropdown_item)
        binding.dueDateSpinner.adapter = dueDateAdapter

        binding.dueDateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Picking the Custom label does not change state: the spinner is put back on the
            // current option's label and the date picker opens. The choice is stored only when
            // onDateSet delivers a date. Any other label is stored directly from dueDateChoices at
            // the same position.
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                val state = viewModel.state.value

                logDueDateSelection(state.dueDateChoices[position])

                // Choosing "custom" keeps the current selection until a date is picked
                if (dueDateAdapter.getItem(position) == CreateDigitalInvoiceState.DueDateOption.Custom(
                        null
                    ).displayString
                ) {
                    binding.dueDateSpinner.setSelectionSilently(
                        dueDateAdapter.getPosition(
                            state.dueDateOption.displayString
                        )
                    )
                    showCustomDatePicker()
                } else {
                    viewModel.setDueDateOption(state.dueDateChoices[position])
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Logs one event per known option kind. Any other option falls to the empty else and logs
     * nothing.
     */
    private fun logDueDateSelection(dueDateOption: CreateDigitalInvoiceState.DueDateOption) {
        when (dueDateOption) {
            is CreateDigitalInvoiceState.DueDateOption.Custom -> FirebaseSanitizer.logEvent(
                "Digital_Invoice_Due_Custom"
            )
            CreateDigitalInvoiceState.DueDateOption.OnReceipt -> FirebaseSanitizer.logEvent(
                "Digital_Invoice_Due_On_Receipt"
            )
            CreateDigitalInvoiceState.DueDateOption.OneMonth -> FirebaseSanitizer.logEvent(
                "Digital_Invoice_Due_1_Month"
            )
            CreateDigitalInvoiceState.DueDateOption.OneWeek -> FirebaseSanitizer.logEvent(
                "Digital_Invoice_Due_1_Week"
            )
            CreateDigitalInvoiceState.DueDateOption.TwoWeeks -> FirebaseSanitizer.logEvent(
                "Digital_Invoice_Due_2_Weeks"
            )
            else -> {}
        }

    }

    /**
     * The picker is bounded below by the start of today and above by the same instant moved by
     * plusMonths(6), both passed as epoch milliseconds.
     */
    private fun showCustomDatePicker() {
        val minDate = Calendar.getInstance().startOfDay()
        val maxDate = Calendar.getInstance().startOfDay().plusMonths(6)
        DatePickerDialog.show(
            parentFragmentManager,
            R.string.Select_Due_Date,
            minDate.timeInMillis,
            maxDate.timeInMillis,
            this@CreateDigitalInvoiceFrag
        )
    }

    /**
     * Rebuilds the adapter from scratch on every state emission. If current is not in options,
     * indexOf returns -1 and that value is passed to the spinner as is.
     */
    private fun updateDueDateOptions(
        current: CreateDigitalInvoiceState.DueDateOption,
        options: List<CreateDigitalInvoiceState.DueDateOption>
    ) {
        dueDateAdapter.clear()
        dueDateAdapter.addAll(options.map { it.displayString })
        binding.dueDateSpinner.setSelectionSilently(options.indexOf(current))
    }

    /**
     * Chooses the delivery method. The user is asked only when sending (not paying now) and the
     * customer has both a mobile phone and an email. Otherwise email wins when present, and phone
     * is used in every remaining case, including a customer with neither. For example, pay now for
     * a customer with both goes straight to EMAIL, and send for a customer with only a phone goes
     * to PHONE.
     */
    private fun sendInvoice(payNow: Boolean) {
        val customer = viewModel.state.value.customer
        var deliveryMethod: InvoiceDetailsData.DeliveryMethod?
        deliveryMethod = if (!payNow && customer?.details?.mobilePhone != null &&
            customer.details?.email != null
        ) {
            null
        } else if (customer?.details?.email != null) {
            InvoiceDetailsData.DeliveryMethod.EMAIL
        } else {
            InvoiceDetailsData.DeliveryMethod.PHONE
        }
        if (deliveryMethod == null) {
            InvoiceSendSelectDialog.show(
                parentFragmentManager,
                object : InvoiceSendSelectDialog.SendSelectedListener {
                    override fun onSelected(type: InvoiceSendSelectDialog.SendSelectedListener.Type) {
                        val chosenMethod = when (type) {
                            InvoiceSendSelectDialog.SendSelectedListener.Type.EMAIL -> InvoiceDetailsData.DeliveryMethod.EMAIL
                            // The dialog's SMS choice maps to the PHONE delivery method.
                            InvoiceSendSelectDialog.SendSelectedListener.Type.SMS -> InvoiceDetailsData.DeliveryMethod.PHONE
                        }
                        createAndSend(chosenMethod, payNow)
                    }
                })
        } else {
            createAndSend(deliveryMethod, payNow)
        }
    }

    /**
     * Does nothing beyond the analytics event when state has no customer. In that case no invoice
     * is requested and no feedback is shown.
     */
    private fun createAndSend(deliveryMethod: InvoiceDetailsData.DeliveryMethod, payNow: Boolean) {
        val bundle = Bundle().apply {
            when (deliveryMethod) {
                InvoiceDetailsData.DeliveryMethod.EMAIL -> {
                    putString("Delivery_Method", "Email")
                }
                InvoiceDetailsData.DeliveryMethod.PHONE -> {
                    putString("Delivery_Method", "Phone")
                }
                else -> {
                }
            }
        }
        FirebaseSanitizer.logEvent("Digital_Invoice_Send", bundle)
        val state = viewModel.state.value
        val customer = state.customer
        val invoiceData = customer?.let {
            InvoiceDetailsData(
                it.id.toString(),
                DateFormatUtil.getIsoDateFormat().format(state.dueDateOption.dueDate?.time ?: ""),
                deliveryMethod, null,
                state.comments, state.terms
            )
        }
        if (invoiceData != null && customer != null) {
            val sale = SaleRevisionManager.manager.currentSale()
            // Replaces the sale's invoice data with a fresh object. The contact is the email
            // whenever one exists, even if PHONE delivery was chosen. Otherwise it is the
            // nationally formatted mobile number, or an empty string.
            sale.invoiceTransactionData = InvoiceTransactionData().apply {
                recipientName = customer.name
                recipientContact = when {
                    customer.details?.email != null -> customer.details?.email.toString()
                    else -> customer.details?.mobilePhone?.let { PhoneNumberInternalUtils.formatNational(it) } ?: ""
                }
            }
            // The revision is pushed before the request so that handleCreateResponse, which reads
            // currentSale(), finds the recipient data already on the sale.
            SaleRevisionManager.manager.pushRevision(sale)
            viewModel.createInvoice(sale, invoiceData, payNow)
        }
    }

    /**
     * Adds the server's invoice ids to the invoice data set in createAndSend and pushes another
     * revision. For pay now, payment starts with the paymentAmount stored by onAmountEntered;
     * otherwise the flow shows the invoice-sent screen.
     */
    private fun handleCreateResponse(response: CreateInvoiceResponse, payNow: Boolean) {
        val sale = SaleRevisionManager.manager.currentSale()
        sale.invoiceTransactionData.apply {
            digitalInvoiceId = response.digitalInvoiceId
            friendlyInvoiceId = response.friendlyInvoiceId
        }
        SaleRevisionManager.manager.pushRevision(sale)
        if (payNow) {
            SaleFlowController.instance
                .startPayment(sale.invoiceTransactionData, viewModel.state.value.paymentAmount)
        } else {
            SaleFlowController.instance.showInvoiceSent()
        }
    }

    companion object
}
