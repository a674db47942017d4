/*
 * Shows one digital invoice as a detail screen inside DigitalInvoicesActivity and lets the user
 * refresh, pay, void or resend it. DigitalInvoiceViewModel drives the screen: bindLifecycleOwner
 * starts collectors on its flows, and each successful refresh rebinds the header, recipient,
 * receipt and notes and hands the invoice's transactions to the payment history list. While
 * binding, the fragment builds up invoiceTransactionData with the invoice ids and the recipient's
 * name and contact, which paying and opening a past transaction carry forward. Opening a
 * transaction, resending and voiding each report progress and results through their own update
 * flows, which show a progress veil, open the transaction screen, show a toast or trigger a
 * refresh.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.DetailFrag
import com.midavo.mobile.aprivapay.base.view.ErrorHandlerView
import com.midavo.mobile.aprivapay.common.data.models.InvoiceTransactionData
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.Invoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDetailsData
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDetailsData.RecipientData
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDetailsData.RecipientData.ConsumerStatus
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.customer.controllers.CustomerItemFragment
import com.midavo.mobile.aprivapay.databinding.DigitalInvoiceItemFragBinding
import com.midavo.mobile.aprivapay.dialogs.CustomAmountDialog
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper.DigitalInvoiceRemoteMapperImpl
import com.midavo.mobile.aprivapay.digitalinvoices.domain.evaluateCanVoid
import com.midavo.mobile.aprivapay.digitalinvoices.refund.DigitalInvoiceTransactionFrag
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.transaction.SalesTaxRateInfo
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.PhoneNumberInternalUtils
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.extensions.setOpOnClickListener
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.util.setRefreshColorScheme
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.launch
import org.joda.money.CurrencyUnit
import org.joda.money.Money

/**
 * Invoice Fragment to be shown to the UX
 *
 */
@AndroidEntryPoint
class DigitalInvoiceItemFrag : Hilt_DigitalInvoiceItemFrag(R.layout.digital_invoice_item_frag),
        ChangeDigitalInvoicesView, DetailFrag, ErrorHandlerView, CustomAmountDialog.CustomAmountListener,
        ViewModelContainer<DigitalInvoiceViewModel>, ProgressVeilContainer by createDefaultProgressVeilContainer(),
        ReAuthContainer by createDefaultReAuthContainer() {

    /**
     * Scoped to this fragment, so the state survives configuration changes but not the fragment
     * itself; it also backs getChangeViewModel and the payment history adapter.
     */
    override val viewModel: DigitalInvoiceViewModel by viewModels()
    private val binding: DigitalInvoiceItemFragBinding by viewBinding()

    private lateinit var adapter: PaymentHistoryAdapter

    /**
     * Starts empty and is filled in step by step: bindInvoice sets the invoice ids, then
     * bindRecipient adds the recipient name and contact. It is read when an amount is entered and
     * when a transaction screen opens, so both see the data from the latest successful bind.
     */
    private var invoiceTransactionData: InvoiceTransactionData = InvoiceTransactionData()

    companion object

    //<editor-fold desc="Overrides">

    fun getChangeViewModel(): ChangeDigitalInvoicesViewModel {
        // Gives the same view model instance under its ChangeDigitalInvoicesViewModel type, so the
        // change-invoice behaviour and this screen share one state.
        return viewModel
    }

    override val progressVeil: ProgressVeilComponent
        get() = progressVeilComponent

    /**
     * A resend is handled the same way as any other invoice update.
     */
    override fun onResend(invoiceUpdate: InvoiceUpdate) = onInvoiceUpdate(invoiceUpdate)

    override fun onInvoiceUpdate(update: InvoiceUpdate) {
        // Names ChangeDigitalInvoicesView explicitly, so this call uses that interface's default
        // implementation.
        super<ChangeDigitalInvoicesView>.onInvoiceUpdate(update)
    }

    override fun onInvoiceClicked(manager: FragmentManager, invoice: DigitalInvoice) {
        super<ChangeDigitalInvoicesView>.onInvoiceClicked(manager, invoice)
    }

    override fun onInvoiceUpdated(update: InvoiceUpdate) {
        super<ChangeDigitalInvoicesView>.onInvoiceUpdated(update)
    }

    /**
     * Called by CustomAmountDialog, which opens with the balance due when the pay button is
     * pressed.
     */
    override fun onAmountEntered(amount: Money) {
        // Finishes the invoice activity first, then passes the stored invoiceTransactionData and
        // the chosen amount to the shared SaleFlowController, which starts the sale.
        requireActivity().finish()
        SaleFlowController.instance.onAmountSelectedSetup(invoiceTransactionData, amount)
    }

    override fun onResendInvoice(
        manager: FragmentManager,
        invoice: DigitalInvoice,
        isFees: Boolean
    ) {
        super<ChangeDigitalInvoicesView>.onResendInvoice(manager, invoice, isFees)
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Order matters: the shared change-invoice observers start first, then this screen's
        // view-state and update collectors. Every collector runs in lifecycleOwner's
        // lifecycleScope, so it stops when that owner is destroyed.
        super<ChangeDigitalInvoicesView>.observeViewModel(lifecycleOwner)
        setupViewStateObservers(lifecycleOwner)
        setupUpdateObservers(lifecycleOwner)
    }

    override fun close() {
        // Uses DetailFrag's default close behaviour.
        super<DetailFrag>.closeDefault()
    }

    /**
     * The fragment is always in a DigitalInvoicesActivity, so the toolbar is configured there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = activity as DigitalInvoicesActivity
        activity.setupToolbar(binding.detailToolbar, 0)
        setHasOptionsMenu(true)
        // Links the app bar's scrolling to the scroll view and the bottom footer.
        Util.bindAppBarScrollWithFooter(binding.detailAppBar, binding.scrollView,
            binding.bottom)

        binding.swipeRefreshLayout.setRefreshColorScheme(true)
        // Pull-to-refresh logs an analytics event and asks the view model to reload, as onRefresh
        // shows.
        binding.swipeRefreshLayout.setOnRefreshListener(::onRefresh)

        // The adapter is built on the view model and is recreated each time the view is created.
        adapter = PaymentHistoryAdapter(viewModel)
        binding.paymentHistoryList.setHasFixedSize(true)
        binding.paymentHistoryList.adapter = adapter

        // Enables animated layout changes on the root, so the visibility switches done during
        // binding animate.
        Util.bindChangingLayouts(binding.root)

        // Handle when back is pressed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            (requireActivity() as DigitalInvoicesActivity).closeDetail()
        }
    }


    //</editor-fold desc="Overrides">

    /**
     * Bind invoice to the view: title, recipient, dates, amounts, receipt, notes and the
     * pay and options buttons.
     *
     * Paying is offered only if some amount is due and the invoice is neither paid nor voided.
     *
     * @param invoice Arms binding with this non-null invoice
     */
    private fun bindInvoice(invoice: DigitalInvoice) {
        // Shows the invoice number in the title, or an empty number when there is none.
        binding.detailToolbar.title = resources.getString(R.string.POUNDSIGN_NUMBER, invoice.invoiceNumber ?: "")
        // Replaces only the two ids in the stored data and keeps any recipient fields from an
        // earlier bind.
        invoiceTransactionData = invoiceTransactionData.copy(digitalInvoiceId = invoice.invoiceId ?: "", friendlyInvoiceId = invoice.invoiceNumber ?: "")

        // The customer is either ConsumerData, BusinessData or null
        bindRecipient(invoice.invoice.invoiceDetailsData.consumerUniqueIdentifier, invoice.invoice.invoiceDetailsData.recipientData)

        //<editor-fold desc="Bind invoice date and due date">
        binding.created.text = resources.getString(R.string.Created_DATE, DateFormatUtil.dateFormat().format(Date(invoice.createdDate.time)))
        // Both dates go through the same date formatter, so the created and due dates look alike.
        binding.due.text = resources.getString(R.string.Due_DATE, DateFormatUtil.dateFormat().format(Date(invoice.invoice.invoiceDetailsData.dueDate.time)))
        //</editor-fold>

        //<editor-fold desc="Bind status and amount due">
        binding.statusChip.value = invoice.status
        // The status chip and the balance take the model values as they are; canPay below reads
        // the same balanceDue.
        binding.balance.value = invoice.balanceDue
        //</editor-fold>

        bindReceipt(invoice.invoice)

        // Description notes
        val descriptionText = invoice.invoice.invoiceDetailsData.terms
        // TextUtils.isEmpty treats null and "" the same way, so missing terms hide both the label
        // and the text.
        if (!TextUtils.isEmpty(descriptionText)) {
            binding.terms.text = descriptionText
        } else {
            binding.termsLabel.visibility = View.GONE
            binding.terms.visibility = View.GONE
        }
        // Private Notes
        val privateNoteText = invoice.invoice.invoiceDetailsData.comments
        // Private comments follow the same rule as terms: when null or empty, the label and the
        // text are hidden.
        if (!TextUtils.isEmpty(privateNoteText)) {
            binding.comments.text = privateNoteText
        } else {
            binding.commentsLabel.visibility = View.GONE
            binding.comments.visibility = View.GONE
        }

        // Pay button
        val canPay = !invoice.balanceDue.isZero && invoice.status != DigitalInvoice.Status.PAID && invoice.status != DigitalInvoice.Status.VOIDED

        // Invoice can be voided
        binding.menuButton.visibility = if (invoice.evaluateCanVoid().value()) View.VISIBLE else View.GONE

        // And if some amount is due we have a pay button
        binding.primaryButton.isEnabled = canPay
        // Logs the pay event, then opens the amount dialog with the full balance due. The dialog
        // reports back to this fragment through onAmountEntered.
        binding.primaryButton.setOpOnClickListener {
            FirebaseSanitizer.logEvent("Digital_Invoice_Pay_Now")
            CustomAmountDialog.show(parentFragmentManager, invoice.balanceDue, this)
        }
        // The options dialog receives the invoice and this fragment as its listener.
        binding.menuButton.setOpOnClickListener {
            DigitalInvoiceOptionsMenuDialog.show(parentFragmentManager, invoice, this)
        }
    }

    /**
     * Binds the recipient's name, contact and icon. Active customers open their detail screen.
     *
     * @param recipientId id of the customer, if any
     * @param recipient to bind to the view
     */
    private fun bindRecipient(recipientId: UUID?, recipient: RecipientData?) {
        // With no recipient data, shows the not-found text, hides the alternate name and makes the
        // row not clickable.
        if (recipient == null) {
            binding.primaryName.text = resources.getString(R.string.Customer_Not_Found)
            binding.secondaryName.visibility = View.GONE
            binding.consumer.setBackgroundResource(0)
            binding.consumer.setOnClickListener(null)
        } else {
            // In the memory storage, lets remember customer name and email (or phone)
            invoiceTransactionData = invoiceTransactionData.copy(recipientName = recipient.consumerData?.getDisplayName(recipient.consumerType) ?: "", recipientContact = if (recipient.consumerData?.email != null) recipient.consumerData?.email.toString() else PhoneNumberInternalUtils.formatNational(PhoneNumberInternalUtils.parsePhoneNumber(
                recipient.consumerData?.phoneNumber ?: "", BrandUtil.getRegionFormat())))

            // A purged recipient shows the not-found text even though its data may still be
            // present. Otherwise the display name depends on the consumer type and is null when
            // consumerData is null.
            val name = if (recipient.consumerStatus == ConsumerStatus.PURGED) {
                resources.getString(R.string.Customer_Not_Found)
            } else {
                recipient.consumerData?.getDisplayName(recipient.consumerType)
            }

            // Purged recipients get no alternate name, so the secondary line is hidden below.
            val alternateName = if (recipient.consumerStatus == ConsumerStatus.PURGED) {
                ""
            } else {
                recipient.consumerData?.getAlternateDisplayName(recipient.consumerType) ?: ""
            }
            // isNotBlank also hides the secondary line when the alternate name is only whitespace.
            if (alternateName.isNotBlank()) {
                binding.secondaryName.visibility = View.VISIBLE
            } else {
                binding.secondaryName.visibility = View.GONE
            }
            binding.primaryName.text = name
            binding.secondaryName.text = alternateName
            // The when covers both consumer types, BUSINESS and CUSTOMER, to pick the business or
            // individual icon.
            binding.consumerIcon.setBackgroundResource(
                    when (recipient.consumerType) {
                        InvoiceDetailsData.RecipientData.ConsumerType.BUSINESS -> R.drawable.customer_bus_icon
                        InvoiceDetailsData.RecipientData.ConsumerType.CUSTOMER -> R.drawable.customer_ind_icon
                    }
            )
            // The row links to the customer screen only when an id exists and the status is
            // ACTIVE. The else branch removes any background and listener left over from an
            // earlier bind, because a refresh runs this binding again.
            if (recipientId != null && recipient.consumerStatus == ConsumerStatus.ACTIVE) { // See if customer exists for recipient
                binding.consumer.setBackgroundResource(R.drawable.branded_list_selector)
                binding.consumer.setOpOnClickListener {
                    showCustomerFragment(recipientId)
                }
            } else {
                binding.consumer.setBackgroundResource(0)
                binding.consumer.setOnClickListener(null)
            }
        }
    }

    /**
     * Binds the items, subtotal, taxes and total of the invoice to the receipt view.
     *
     * @param dueData that lends its information in showing the receipt
     */
    private fun bindReceipt(dueData: Invoice) {
        // The receipt contents are inflated before anything is printed into them.
        binding.receipt.inflateContents()
        binding.receipt.setDrawBackground(false)
        binding.receipt.setDrawBackground(false)
        // To receipt, add all the items that this invoice has
        binding.receipt.printItems(
                dueData.transactionData.items.filterIsInstance<PaymentItem>().map { DigitalInvoiceRemoteMapperImpl().toInternalPaymentItem(it) },
                true
        )

        // Subtotal, tax and total are printed in that order, each formatted as a currency amount.
        binding.receipt.printAmount(
                resources.getString(R.string.PRINTED_RECEIPT_Subtotal),
                CurrencyUtil.formatAmount(dueData.amounts.subTotalAmount)
        )
        val taxRateLabel = resources.getString(R.string.PRINTED_RECEIPT_Tax)
        // The tax label's format string is filled in with the brand's country.
        val taxLabel = String.format(taxRateLabel, BrandUtil.country)
        val taxString = CurrencyUtil.formatAmount(dueData.amounts.taxAmount)
        // Show tax information one line per sales tax rate
        val detailList = ArrayList<String>()
        // The per-rate line format is read from the application's resources, not the fragment's.
        val labelAndRate = Application.instance.resources.getString(R.string.Tax_VALUE)
        // orEmpty turns a null rate list into no detail lines, and filterIsInstance skips entries
        // that are not SalesTaxRateInfo.
        for (rate in dueData.transactionData.taxRateInformation.orEmpty().filterIsInstance<SalesTaxRateInfo>()) {
            val percent = BigDecimal("100").setScale(2, RoundingMode.UNNECESSARY)
            // Example: a rate of 0.0825 times 100.00 gives 8.250000, which setScale(4) turns into
            // 8.2500 before it is passed to trimTrailingZeros. RoundingMode.UNNECESSARY throws
            // ArithmeticException if the product has non-zero digits past four decimals, that is,
            // if the rate has them past six.
            val decimalNumberText = TextUtil.trimTrailingZeros(rate.rate.multiply(percent).setScale(4, RoundingMode.UNNECESSARY).toString())
            val ratePercentage = String.format(labelAndRate, rate.rateName, decimalNumberText)
            // Each rate line is indented by three spaces, so it shows under the tax total in the
            // table.
            detailList.add("   $ratePercentage")
        }

        // Prints one table: the country tax label, the total tax, and the per-rate lines beneath
        // them.
        binding.receipt.printTable(taxLabel, taxString, detailList)
        // Add the total to the receipt as well
        val txnTotal = if (User.currencyUnit == CurrencyUnit.CAD) CurrencyUtil.formatForUser(dueData.transactionData.totalAmount) else CurrencyUtil.formatAmount(dueData.transactionData.totalAmount)
        // The total uses formatForUser for CAD users and formatAmount for everyone else.
        binding.receipt.printLabeledValue(resources.getString(R.string.PRINTED_RECEIPT_Total), txnTotal)
    }

    private fun onRefresh() {
        // Logs the pull-to-refresh event before asking the view model to reload; the result
        // arrives through refreshState.
        FirebaseSanitizer.logEvent("Digital_Invoice_Pull_Refresh")
        viewModel.refresh()
    }

    /**
     * Opens the customer detail screen with the id as a string and the view flag set to true. The
     * id string is also used as the fragment tag.
     */
    private fun showCustomerFragment(customerId: UUID) {
        (requireActivity() as DigitalInvoicesActivity).addFragmentSimple(
                CustomerItemFragment().apply { arguments = bundleOf(Pair("id", customerId.toString()), Pair("view", true)) }, customerId.toString())
    }

    private fun showTransactionFragment(transaction: Transaction) {
        // Changes the given transaction so it carries the invoice and recipient data from the
        // latest bind to the transaction screen.
        transaction.invoiceTransactionData = invoiceTransactionData
        (requireActivity() as DigitalInvoicesActivity).addFragmentSimple(
            DigitalInvoiceTransactionFrag().also { it.resetTransaction(transaction) },
            "DigitalInvoiceTransactionFrag"
        )
    }

    /**
     * Runs when updateEvents reports success: logs a successful void and reloads the invoice, so
     * the new status and buttons are shown.
     */
    private fun onInvoiceVoided() {
        FirebaseSanitizer.logEvent(
            "Digital_Invoice_Void",
            Bundle().apply {
                this.putString("Result", "Successful")
            }
        )
        viewModel.refresh()
    }

    //<editor-fold desc="Bind life cycle to view model">
    private fun showError(error: MidavoException) {
        // DomainException errors are not shown here. Every other error goes to handleError, with a
        // lambda that refreshes the invoice.
        if (error !is MidavoException.DomainException) {
            handleError(requireActivity(), error) {
                viewModel.refresh()
            }
        }
    }

    /**
     * Runs when updateState reports success: logs a successful resend and shows a short toast.
     */
    private fun showResendToast() {
        FirebaseSanitizer.logEvent(
            "Digital_Invoice_Resend",
            Bundle().apply {
                this.putString("Result", "Successful")
            }
        )
        Toast.makeText(requireContext(), R.string.Invoice_Sent, Toast.LENGTH_SHORT).show()
    }

    /**
     * Arm the view model connection to this listener.
     *
     * @param lifecycleOwner binds to the life cycle of this view
     */
    private fun setupViewStateObservers(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.stateFlow.collect { state ->
                val visibility = if (state.items.isEmpty()) View.GONE else View.VISIBLE
                binding.paymentHistoryLabel.visibility = visibility
                binding.paymentHistoryList.visibility = visibility
                binding.paymentInfo.visibility = visibility
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow.collect { event ->
                if (event.clicked != null) {
                    // Only events with a clicked item are passed back to the view model; events
                    // without one are ignored.
                    viewModel.onTransactionSelected(event.clicked)
                }
            }
        }
    }

    /**
     * Arm the view model connection to this listener.
     *
     * Such events are the loaded invoice, errors, progress, and the results of opening a payment,
     * resending and voiding the invoice.
     *
     * @param lifecycleOwner binds to the life cycle of this view
     */
    private fun setupUpdateObservers(lifecycleOwner: LifecycleOwner) {

        lifecycleOwner.lifecycleScope.launch {
            viewModel.refreshState.collect {
                // The refresh spinner shows only while the refresh is in progress, so both success
                // and failure stop it.
                binding.swipeRefreshLayout.isRefreshing = it is Update.InProgress
                if (it is Update.Success) {
                    // On success, binds the invoice first, then passes its transactions to the
                    // history list, then reveals the sections that stay hidden until the first
                    // load.
                    bindInvoice(it.value)
                    viewModel.setItems(it.value.transactions)
                    binding.balance.visibility = View.VISIBLE
                    binding.balanceLabel.visibility = View.VISIBLE
                    binding.receiptSummary.visibility = View.VISIBLE
                    binding.mainLayout.visibility = View.VISIBLE
                    binding.paymentInfo.visibility = View.VISIBLE
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            // Refresh failures are reported through this flow; only Failure values are acted on.
            viewModel.refreshUpdates.collect {
                //<editor-fold desc="Handle Errors">
                if (it is Update.Failure) showError(it.error)
                //</editor-fold>
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            // This collector and the next both read selectionUpdates. This one shows the progress
            // veil while in progress and dismisses it for any other update.
            viewModel.selectionUpdates.collect { progressUpdate ->
                if (progressUpdate is Update.InProgress) {
                    showProgressVeil()
                } else {
                    dismissProgressVeil()
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.selectionUpdates.collect {
                if (it is Update.Success) {
                    // A successful selection must hold a Transaction, because the cast throws
                    // ClassCastException otherwise; it then opens the transaction screen.
                    showTransactionFragment(it.value as Transaction)
                }
                if (it is Update.Failure) {
                    showError(it.error)
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            // A successful update on updateState is treated as a finished resend, and a failure is
            // shown as an error.
            viewModel.updateState.collect {
                if (it is Update.Success) {
                    showResendToast()
                }
                if (it is Update.Failure) {
                    showError(it.error)
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            // A successful update on updateEvents is treated as a finished void; failures go to
            // the same error handling.
            viewModel.updateEvents.collect {
                if (it is Update.Success) {
                    onInvoiceVoided()
                }
                if (it is Update.Failure) {
                    showError(it.error)
                }
            }
        }
    }
    //</editor-fold desc="Bind life cycle to view model">

}
