/*
 * Shows one transaction's receipt in the history screen and runs the actions on it from the
 * activity's toolbar menu. bindTransaction is the hub. It stores the transaction, renders the
 * receipt, sets the title, recomputes which menu items are visible and inflates the
 * related-receipts stub. Menu actions open dialogs or push fragments onto HistoryActivity. Tip
 * adjustments and receipt resends go through the HistoryViewModel shared with the activity, and
 * their results come back through onResponse, onError and the LiveData observers. The transaction,
 * query id and empty flag are saved to the bundle and restored in onCreate, before onViewCreated
 * binds them.
 */
package com.midavo.mobile.aprivapay.history

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditAdjustResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesHistoryResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.HistoryTransactionFragBinding
import com.midavo.mobile.aprivapay.dialogs.EditTipDialog
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.sendReceipt.SendReceiptDialog
import com.midavo.mobile.aprivapay.history.refund.HistoryRefundItemsFrag
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.TransactionUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money

/**
 * Acts as the detail pane of HistoryActivity, as the listener for the tip and receipt dialogs, and
 * as the menu provider for its own toolbar actions.
 */
class HistoryTransactionFrag : ServiceHandlerFragment<HistoryViewModel>(
    R.layout.history_transaction_frag
),
HistoryActivity.DetailContent,
EditTipDialog.TipAdjustListener,
SendReceiptDialog.SendReceiptListener,
MenuProvider {

    private val binding by viewBinding<HistoryTransactionFragBinding>()
    /**
     * Scoped to the activity, so this fragment and the rest of the history screen share one
     * instance and its filtersApplied state.
     */
    override val viewModel: HistoryViewModel by activityViewModels()
    /**
     * Chosen in onCreate from the master-user check and used by both onCreateMenu and the toolbar
     * inflate in onViewCreated; it is 0 until onCreate runs.
     */
    private var menuResId =  0
    /**
     * Looked up from the activity, so it outlives this fragment's view; when it is null, the title
     * goes to the support action bar instead.
     */
    private var toolbar: Toolbar? = null
    private var relatedReceiptStub: View? = null
    private var relatedReceiptsSpinner: Spinner? = null
    private var transaction: Transaction? = null
    private var progressBar: ProgressBar? = null
    private var dropdownArrowView: View? = null
    /**
     * Reset to -1 by setTransaction and written to the saved state only when it is above zero.
     */
    private var relatedHistoryQueryId: Long = 0L
    /**
     * Set by close() and reported by isEmpty(); on restore it defaults to true when the key is
     * missing.
     */
    private var empty: Boolean = false

    override fun isEmpty(): Boolean = empty

    /**
     * Shows Void Refund only when refunds and void refunds are both enabled, the transaction is a
     * Refund whose first payment is neither cash nor check, its grand total is non-null and
     * non-zero, and it isUnset. Example: an unset card refund of 10.00 shows the item, and the
     * same refund with a zero total hides it.
     */
    private fun updateVoidRefundVisibility(menu: Menu) {
        if (transaction != null) {
            val voidVisibleItem = menu.findItem(R.id.voidRefund)
            if (voidVisibleItem != null) {
                val isAllowedRefund = transaction is Refund && (transaction as Refund).firstPayment !is CashPayment && (transaction as Refund).firstPayment !is CheckPayment

                var isVisible = false;
                if(User.isRefundEnabled() && User.isVoidRefundEnabled){

                    if(null != transaction){
                        val grandTotal = transaction!!.calculateGrandTotal()

                        if(null != grandTotal && !grandTotal.isZero() && isAllowedRefund){
                            val refund: Refund = transaction as Refund;

                            if(refund.isUnset){
                                isVisible = true;
                            }

                        }
                    }
                }
                voidVisibleItem.isVisible = isVisible;
            }
        }
    }

    private fun resetRelatedReceipts() {
        relatedReceiptStub?.visibility = View.GONE
        // Swallow all touches so the related receipts spinner cannot be opened
        relatedReceiptsSpinner?.setOnTouchListener { _, _ -> true }
    }

    /**
     * Skips rebinding when both db ids are null or both are equal and non-null. Example: current
     * id 42 and picked id 42 returns early, while a picked id of 43 rebinds. A null id on only one
     * side counts as a change.
     */
    private fun setTransactionIfChanged(transaction: Transaction) {
        if (transaction.transactionDbId == null && this.transaction?.transactionDbId == null ||
            (transaction.transactionDbId != null && this.transaction?.transactionDbId != null && transaction.transactionDbId == this.transaction?.transactionDbId)
        ) {
            return
        }

        setTransaction(transaction)
        bindTransaction(transaction)
    }

    /**
     * Clears the stub references before anything else, so the lookups below always target the stub
     * of the newly rendered receipt.
     */
    private fun bindTransaction(transaction: Transaction?) {
        relatedReceiptStub = null
        relatedReceiptsSpinner = null
        progressBar = null
        this.transaction = transaction
        // Scrolls back to the top so a newly bound receipt does not open at the previous scroll
        // position.
        binding.receiptLayout.scrollView.scrollTo(0, 0)
        // Closes any dialog still open from the receipt that was shown before.
        ReceiptView.dismissDialogs(parentFragmentManager)
        // A zero grand total wins over the type check. Example: a sale totalling 0.00 is titled
        // Purchase_Void, not Sale.
        val titleResourceId = if (this.transaction?.calculateGrandTotal()?.isZero() == true) {
            R.string.Purchase_Void
        } else if (this.transaction is Sale) {
            R.string.Sale
        } else {
            R.string.Refund
        }
        // The run block ends in a Unit call, so its result is never null; the elvis branch
        // therefore runs only when there is no toolbar.
        toolbar?.run {
            setTitle(titleResourceId)

            updateEditTipVisibility(this.menu);
            updateIssueRefundVisibility(this.menu);
            updateVoidRefundVisibility(this.menu);
            updateRelatedTransactionsVisibility(this.menu)
        }?:(activity as? AppCompatActivity)?.supportActionBar?.setTitle(titleResourceId)
        // Renders the receipt only when a transaction is set.
        this.transaction?.run { binding.receiptLayout.receiptView.renderTransaction(this, true) }
        // The stub lives inside the rendered receipt view; the spinner, progress bar and arrow are
        // looked up inside the inflated layout.
        relatedReceiptStub = binding.receiptLayout.receiptView
            .findViewById<ViewStub>(R.id.relatedReceiptStub)
            .inflate()
        relatedReceiptsSpinner = relatedReceiptStub?.findViewById(R.id.relatedReceiptsSpinner)
        progressBar = relatedReceiptStub?.findViewById(R.id.progress)
        dropdownArrowView =
            relatedReceiptStub?.findViewById(R.id.dropdownArrow)

        // Starts every bind with the related section hidden and its spinner locked.
        resetRelatedReceipts()
    }

    /**
     * Zero results hide the section. Otherwise each entry is converted, entries that convert to
     * null are dropped, and the rest are sorted by date, oldest first. The spinner is then set to
     * the index whose db id matches the current transaction; if several match, the last one wins,
     * and 0 is used when none match. Example: with three related items and the current one second
     * by date, the selection becomes 1.
     */
    private fun handleRelatedTransactionsResponse(response: SalesHistoryResponse) {
        if (response.resultCount == 0) {
            resetRelatedReceipts()
        } else {
            val bundle = bundleOf("Result" to "Successful")
            FirebaseSanitizer.logEvent("Receipt_Related_Transactions", bundle)

            val transactions = ArrayList<Transaction>()

            for (history in response.sales) {
                history.toTransaction()?.run { transactions.add(this) }
            }

            transactions.sortWith { o1, o2 -> o1.date.compareTo(o2.date) }

            progressBar?.visibility = View.INVISIBLE

            var selectedIndex = 0
            for (index in transactions.indices) {
                if (transactions[index].transactionDbId == transaction?.transactionDbId) {
                    selectedIndex = index
                }
            }
            relatedReceiptsSpinner?.setSelection(selectedIndex)
        }
    }

    /**
     * Edit Tip needs tip adjust enabled, no gift card payment, no digital invoice number, a first
     * payment that is neither cash nor check, an unset transaction, and a Sale with positive net
     * amount. A settled card sale therefore hides it.
     */
    private fun updateEditTipVisibility(menu: Menu) {
        if (transaction != null) {
            val editTipItem = menu.findItem(R.id.editTip);
            if (editTipItem != null) {

                val editTipVisible = (User.isTipAdjustEnabled()
                        && !TransactionUtil.hasGiftCardPayment(transaction)
                        && !transaction!!.isDigitalInvoiceNumber()
                        && transaction!!.firstPayment !is CashPayment
                        && transaction!!.firstPayment !is CheckPayment) && transaction!!.isUnset() &&
                        transaction is Sale && (transaction as Sale).netAmount.isPositive();

                editTipItem.isVisible = editTipVisible;
            }
        }
    }

    /**
     * Issue Refund needs refunds enabled, a Sale with no payment plan and a positive net amount.
     * It also needs the brand to allow settled refunds, or the sale to still be unset.
     */
    private fun updateIssueRefundVisibility(menu: Menu) {
        if (transaction != null) {
            val refundItem = menu.findItem(R.id.issueRefund);
            if (refundItem != null) {

                val refundVisibility =
                    User.isRefundEnabled() && transaction is Sale && transaction != null
                            && !transaction!!.hasPaymentPlan()
                            && (transaction as Sale).netAmount.isPositive();

                refundItem.isVisible = (BrandUtil.allowsSettledRefunds() || transaction == null ||
                        transaction!!.isUnset()) && refundVisibility;
            }
        }
    }

    private fun updateRelatedTransactionsVisibility(menu: Menu) {
        if (transaction != null) {
            val relatedItem = menu.findItem(R.id.relatedTransactions)
            if (relatedItem != null) {
                // Shown for any status other than 0.
                relatedItem.isVisible = transaction?.status != 0
            }
        }
    }

    /**
     * Runs the same four helpers that bindTransaction uses, so the items stay in step each time
     * the menu is prepared.
     */
    override fun onPrepareMenu(menu: Menu) {
        updateRelatedTransactionsVisibility(menu)
        updateIssueRefundVisibility(menu)
        updateEditTipVisibility(menu)
        updateVoidRefundVisibility(menu)
        super<MenuProvider>.onPrepareMenu(menu)
    }

    /**
     * Marks the history as changed on the activity and toasts success. It rebinds only when the
     * response carries a sale; otherwise the old receipt stays on screen.
     */
    fun handleAdjustResponse(adjustResponse: CreditAdjustResponse) {
        (requireActivity() as HistoryActivity).setHistoryChanged(true)
        Util.showToast(R.string.tip_adjust_successful, Toast.LENGTH_LONG)

        val adjustTransaction = adjustResponse.sale

        if (adjustTransaction != null) {
            transaction = adjustTransaction
            bindTransaction(transaction!!)
        }
    }

    /**
     * The base class handles the error first; anything it declines is shown in an OkDialog. It
     * always returns true, so every error counts as handled here.
     */
    override fun onError(operationError: IOViewModel.OperationError<HistoryViewModel, *>): Boolean {
        if (super.onError(operationError)) {
            return true
        }
        OkDialog.show(
            requireActivity(),
            operationError.error.message, false
        )
        return true
    }

    /**
     * Only records state and renders nothing; showTransaction pairs it with bindTransaction.
     */
    fun setTransaction(transaction: Transaction) {
        relatedHistoryQueryId = -1L
        this.transaction = transaction
        this.empty = false
    }

    /**
     * Edit Tip checks, in order: a digital invoice, a closed batch, the tip-adjust setting, and a
     * credit sale. The first check that fails shows its toast, and every path returns true.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        val activity = activity as HistoryActivity?
        when (menuItem.itemId) {
            R.id.editTip -> {

                //If the payment is associated with an invoice, don't allow for the tip to be adjusted.
                if (transaction != null && this.transaction!!.isDigitalInvoiceNumber()) {
                    Util.showToast(R.string.error_tip_adjust_associated_with_invoice, Toast.LENGTH_LONG)
                    return true
                }
                else {
                    //If the transaction is closed out, don't allow for the tip to be adjusted.
                    if (transaction != null && !transaction!!.isUnset()) {
                        Util.showToast(R.string.error_tip_adjust_batch_closed, Toast.LENGTH_LONG)
                        return true
                    } else {
                        //If the user is not allowed to edit tips, don't allow for the tip to be adjusted.
                        if (!User.isTipAdjustEnabled()) {
                            Util.showToast(R.string.error_tip_adjust_setting_disabled, Toast.LENGTH_LONG)
                            return true
                        } else {
                            //If the payment method is not credit, don't allow for the tip to be adjusted.
                            if (transaction?.firstPayment is CardPayment && transaction is Sale) {
                                EditTipDialog.show(parentFragmentManager, (transaction as Sale).tip, this)
                                return true
                            }
                            else {
                                Util.showToast(R.string.error_tip_adjust_credit_only, Toast.LENGTH_LONG)
                                return true
                            }
                        }
                    }
                }
            }

            R.id.emailReceipt -> {
                if (User.isRestricted()) {
                    Util.showToastMessage(Util.getRestrictionMessage(), Toast.LENGTH_LONG)
                } else {
                    FirebaseSanitizer.logEvent("Receipt_Resend_Receipt")
                    SendReceiptDialog.show(parentFragmentManager, this)
                }
                return true
            }

            R.id.issueRefund -> {
                FirebaseSanitizer.logEvent("Receipt_Refund_Start")
                // Casts to a nullable Sale before starting the revision. Restricted users go
                // straight to the refund items screen, while others first pass the password
                // verification fragment.
                RefundRevisionManager.getInstance().startFromSale(transaction as Sale?)
                if(User.isRestricted()) {
                    activity?.run {
                    addFragment(HistoryRefundItemsFrag(), "HistoryRefundItemsFrag", true)
                }} else {
                    activity?.run {
                    addFragment(HistoryPasswordVerificationFrag(),
                        "HistoryPasswordVerificationFrag", true)
                }}
                return true
            }

            R.id.relatedTransactions -> {
                if (User.isRestricted()) {
                    Util.showToastMessage(Util.getRestrictionMessage(), Toast.LENGTH_LONG)
                } else {
                    // The callback rebinds only when the user picks a different transaction from
                    // the one shown.
                    RelatedTransactionsDialog.show(parentFragmentManager, transaction) { transaction: Transaction ->
                        setTransactionIfChanged(transaction)
                    }
                }
                return true
            }

            R.id.voidRefund -> {

                // The cast relies on the visibility rule above, which shows this item only for a
                // Refund.
                RefundRevisionManager.getInstance().startVoidRefund(transaction as Refund)

                activity?.run {
                    addFragment(HistoryPasswordVerificationFrag(),
                        "HistoryPasswordVerificationFrag", true);
                }

                return true
            }
        }

        // Returns false for ids this fragment does not handle, so other menu handlers can take
        // them.
        return false
    }

    /**
     * Public entry point that both stores and renders a transaction.
     */
    fun showTransaction(transaction: Transaction) {
        setTransaction(transaction)
        bindTransaction(transaction)
    }

    override val hasOwnToolbar: Boolean
        get() = true

    /**
     * Handles only adjust calls that return a non-null response; everything else returns false and
     * is left to the base class.
     */
    override fun onResponse(operationResponse: IOViewModel.OperationResponse<HistoryViewModel, *>): Boolean {
        if (operationResponse.operation is HistoryViewModel.AdjustOperationCall) {
            val bundle = bundleOf("Result" to "Successful")
            FirebaseSanitizer.logEvent("Receipt_Tip_Adjust", bundle)
            val adjustResponse = operationResponse.response as CreditAdjustResponse?
            if (adjustResponse != null) {
                handleAdjustResponse(adjustResponse)
                return true
            }
        }
        return false
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Inflates only when no list filters are applied, and also when the fragment is detached.
        if (activity == null || !viewModel.filtersApplied) {
            menuInflater.inflate(menuResId, menu)
        }
    }

    /**
     * Lists the operation classes whose responses, statuses and errors this fragment receives.
     */
    override val operationQueue: List<Class<*>>
        get() = listOf<Class<*>>(
            HistoryViewModel.AdjustOperationCall::class.java,
            HistoryViewModel.GetRelatedOperationCall::class.java,
            HistoryViewModel.SendReceiptOperationCall::class.java
        )

    override fun onStatus(operationStatus: IOViewModel.OperationStatus<HistoryViewModel, *>): Boolean {
        // Related lookups bypass the base status handling; their progress is handled through
        // progressBar instead.
        if (operationStatus.operation is HistoryViewModel.GetRelatedOperationCall) {
            return false
        }
        return super.onStatus(operationStatus)
    }

    /**
     * Clears the rendered receipt and marks the pane empty so that isEmpty() reports it.
     */
    override fun close() {
        binding.receiptLayout.receiptView.removeAllViews()
        empty = true
    }

    /**
     * Copies the shown sale and sets the new tip on the copy, so the bound transaction changes
     * only after the server replies through onResponse.
     */
    override fun onTipAdjusted(tipAmount: Money) {
        val adjustedSale = Sale(transaction as Sale?)
        adjustedSale.setTip(tipAmount)
        viewModel.adjustSale(adjustedSale)
    }

    override fun onRecipientsChosen(emails: ArrayList<String>?, phones: ArrayList<String>?) {

        // Nothing is sent when no transaction is bound.
        transaction?.run {
            viewModel.resendReceipt(this, emails, phones)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Master users get the full menu; everyone else gets the subuser menu.
        menuResId = if (User.isMasterUser()) R.menu.fragment_history_transaction else R.menu.fragment_history_transaction_subuser

        savedInstanceState?.run {
            if(containsKey("TRANSACTION_KEY")) {
                transaction = BundleCompat.getParcelable(
                    this,
                    "TRANSACTION_KEY",
                    Transaction::class.java
                )
            }
        }

        savedInstanceState?.run {
            // Uses -1 as the default because the id is saved only when positive.
            relatedHistoryQueryId = getLong("RELATED_HISTORY_QUERY_ID", -1L)
            empty = getBoolean("IS_FRAGMENT_EMPTY_ID", true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ReceiptView.dismissDialogs(parentFragmentManager)
        // The toolbar belongs to the activity, so its items are cleared here to keep them from
        // outliving this view.
        toolbar?.menu?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the transaction even when it is null, so a missing key never means "no
        // transaction".
        outState.putParcelable("TRANSACTION_KEY", transaction)
        if (relatedHistoryQueryId > 0) {
            outState.putLong("RELATED_HISTORY_QUERY_ID", relatedHistoryQueryId)
        }
        outState.putBoolean("IS_FRAGMENT_EMPTY_ID", empty)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)

        val activity = activity

        // With filters applied the receipt is drawn without a background. Otherwise the list is
        // hidden, which requires the host to be a HistoryActivity.
        if(viewModel.filtersApplied){
            binding.receiptLayout.receiptView.setDrawBackground(false);
        }else{
            (activity as HistoryActivity).setListVisible(false)
            binding.receiptLayout.receiptView.setDrawBackground(true);
        }

        // Replaces whatever menu the shared toolbar held with this fragment's menu and routes
        // clicks to onMenuItemSelected.
        toolbar = requireActivity().findViewById(R.id.extended_toolbar)
        if(toolbar != null){
            toolbar!!.menu.clear()
            toolbar!!.inflateMenu(menuResId)
            toolbar!!.setOnMenuItemClickListener { item -> onMenuItemSelected(item)}
        }

        // Binds the transaction restored in onCreate or set before the view existed; it may be
        // null.
        bindTransaction(transaction)

        // Related-transaction search results arrive here and feed the spinner selection.
        viewModel.searchResult.observe(viewLifecycleOwner) { response: SalesHistoryResponse -> handleRelatedTransactionsResponse(response)}
        // The receipt result itself needs no handling here
        viewModel.receiptResult.observe(viewLifecycleOwner) { _: SendReceiptResponse -> }
    }

    companion object
}
