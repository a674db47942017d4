/*
 * Collects an optional email and phone number for a refund receipt, stores them on the current
 * refund revision, and then either opens an Interac refund screen or sends the refund through the
 * shared HistoryViewModel. The refund lives in the RefundRevisionManager singleton. This screen
 * reads the current revision, writes the contact details and pushes a new revision. On a
 * successful response it applies the response and pushes again. Results arrive through an observer
 * registered in onCreate, and both failure paths (an unsuccessful response or onError) dismiss the
 * progress veil.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.refund

import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.midavo.mobile.aprivapay.base.containers.addTransitionListener
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.databinding.TransactionRefundCustomerInfoFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryViewModel
import com.midavo.mobile.aprivapay.history.refund.HistoryRefundSucceededFrag
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.TransactionUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import java.util.Collections

class TransactionRefundCustomerInfoFrag :
    ServiceHandlerFragment<HistoryViewModel>(R.layout.transaction_refund_customer_info_frag),
    View.OnClickListener,
    HistoryActivity.DetailContent {
    val binding: TransactionRefundCustomerInfoFragBinding by viewBinding()

    override val viewModel: HistoryViewModel by activityViewModels()
    override val operationQueue: List<Class<*>>
        get() = listOf(HistoryViewModel.RefundOperationCall::class.java)

    /**
     * Int.MIN_VALUE marks that no revision has been pushed yet. It is saved only when it differs
     * from MIN_VALUE and restored only when the key is present, so an unset id stays MIN_VALUE
     * after the fragment is recreated.
     */
    private var sentRefundRevisionId = Int.MIN_VALUE
    /**
     * Decides in submitRefund whether the request is sent from here or left to
     * TransactionInteracRefundFrag.
     */
    private var interacEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as owner, so the observer follows the
        // fragment's lifecycle rather than the view's.
        viewModel.refundResult.observeSingle(this, Observer { response: TransactionResponse ->
            handleRefundResponse(response)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard because the contact inputs that may hold focus are being torn down.
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (sentRefundRevisionId != Int.MIN_VALUE) {
            outState.putInt(BUNDLE_SENT_REFUND_REVISION_ID, sentRefundRevisionId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refund: Refund = RefundRevisionManager.getInstance().getCurrentRefund()

        val sale: Transaction = refund.sale
        // For example, a debit CardPayment as the first payment on a brand with Interac support
        // sets the flag. A credit card or a non-card payment leaves it false.
        if (sale.firstPayment is CardPayment) {
            if (BrandUtil.isInteracSupported()) {
                val cardPayment = sale.firstPayment as CardPayment
                if (cardPayment.isDebit) interacEnabled = true
            }
        }

        val activity: MasterDetailActivity = this.activity as MasterDetailActivity
        // Toolbar menu clicks go through handleMenuItem, which forwards them to
        // onOptionsItemSelected.
        activity.setupToolbarMenuListener(
            binding.detailToolbar,
            0
        ) { item -> handleMenuItem(item) }
        binding.detailToolbar.setTitle(R.string.Send_Receipt)
        binding.skipButton.setOnClickListener(this)
        // Both inputs share one watcher, so typing in either field relabels the skip button.
        binding.phoneInc.phoneInput.addTextChangedListener(textWatcher)
        binding.oldEmailInc.emailInput.addTextChangedListener(textWatcher)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(
                BUNDLE_SENT_REFUND_REVISION_ID
            )
        ) {
            sentRefundRevisionId = savedInstanceState.getInt(BUNDLE_SENT_REFUND_REVISION_ID)
        }
    }

    private fun handleRefundResponse(response: TransactionResponse) {
        val activity = requireActivity()
        // On success, the response is applied to the current revision and that revision is pushed
        // before the receipt data is built.
        if (response.getResponseStatus() == TransactionResponse.Response.SUCCESS) {
            val refund: Refund = RefundRevisionManager.getInstance().getCurrentRefund()
            refund.applyTransactionResponse(response)
            RefundRevisionManager.getInstance().pushRevision(refund)

            val receipt = ReceiptData(refund)
            receipt.markEmvCardPayment(refund)
            // The progress veil stays up on this path; the screen moves on only when the
            // transition listener fires.
            addTransitionListener {
                // Display refund information after it has been applied
                showRefundSucceeded(activity)
            }
        } else {
            // A failed response shows the received result text and dismisses the veil, so the user
            // can retry from the same screen.
            OkDialog.showMessageText(
                requireActivity(), response.getReceivedResult().text, false
            )
            dismissProgressVeil()
        }
    }

    private fun showRefundSucceeded(activity: FragmentActivity) {
        viewModel.filtersApplied
        // Navigation happens only when the host is a MasterDetailActivity; with any other host
        // nothing is shown.
        if (activity is MasterDetailActivity) {
            activity.addFragmentSimple(
                HistoryRefundSucceededFrag(), "HistoryRefundSucceededFrag"
            )
        }
    }

    private fun submitRefund() {
        // send refund data to web API
        val email = binding.oldEmailInc.emailInput
            .text
            .toString()
        val phone: String? = binding.phoneInc.phoneInput.getFormatedPhoneNumberString()

        // When validation fails, nothing is stored or sent, but the keyboard is still hidden
        // below.
        if (Util.validateContactFields(binding.oldEmailInc.emailInput, binding.phoneInc.phoneInput)) {
            // fields are valid, save draft
            val refund: Refund = RefundRevisionManager.getInstance().getCurrentRefund()
            if (!TextUtils.isEmpty(email)) {
                refund.setNote(email)
                refund.emailRecipients = ArrayList(Collections.singletonList(email))
            }
            // A null phone leaves the comment and SMS recipients unchanged.
            if (phone != null) {
                refund.setComment(phone)
                refund.smsRecipients = ArrayList(Collections.singletonList(phone))
            }

            TransactionUtil.attachLocation(refund)
            TransactionUtil.addUserContacts(refund)


            // Contacts, location and user contacts are written before the push, so the new
            // revision carries them. The returned id is kept for the saved state.
            sentRefundRevisionId =
                RefundRevisionManager.getInstance().pushRevision(refund)
            // In the Interac case the revision is pushed but no progress veil is shown and no
            // request starts here.
            if (interacEnabled) {
                val activity: FragmentActivity = requireActivity()
                if (activity is MasterDetailActivity) {
                    activity.addFragmentSimple(
                        TransactionInteracRefundFrag(), "TransactionInteracRefundFrag"
                    )
                }
                // we do NOT send the refund request to the API at this point
            } else sendRefundRequest(refund)
        }

        KeyboardUtil.hideKeyboard(requireActivity())
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Only afterTextChanged does work; the other two callbacks exist only because the
        // interface requires them.
        override fun afterTextChanged(s: Editable) {
            updateContinueButton()
        }
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        return this.onOptionsItemSelected(item)
    }

    private fun sendRefundRequest(refund: Refund) {
        // The veil shown here is removed by a failed refund response or by onError.
        showProgressVeil()
        viewModel.refund(refund)
    }

    private fun updateContinueButton() {
        val phone: String = binding.phoneInc.phoneInput.getText().toString()
        val email: String = binding.oldEmailInc.emailInput.getText().toString()
        // For example, with both fields empty the label is SKIP, and any text in either field
        // makes it Continue. In both cases a click runs submitRefund.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            binding.skipButton.setText(R.string.SKIP)
        } else {
            binding.skipButton.setText(R.string.Continue)
        }
    }

    /**
     * Dismisses the veil first, then lets the base class try to handle the error. If the base
     * class does not handle it, shows the error message (an empty string when it is null) and
     * reports the error as handled.
     */
    override fun onError(operationError: IOViewModel.OperationError<HistoryViewModel, *>): Boolean {
        dismissProgressVeil()
        var handled: Boolean = super.onError(operationError)
        if (!handled) {
            OkDialog.showMessageText(
                requireActivity(), operationError.error.message ?: "", false
            )
            handled = true
        }
        return handled
    }

    /**
     * Always reports that this detail screen has content.
     */
    override fun isEmpty(): Boolean {
        return false
    }

    /**
     * Always false, so the screen reports itself as not dismissible.
     */
    override fun isDismissible(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        if (v === binding.skipButton) {
            submitRefund()
        }
    }

    /**
     * Intentionally does nothing when asked to close.
     */
    override fun close() {}

    companion object {
        private const val BUNDLE_SENT_REFUND_REVISION_ID = "bunde_sent_refund_revision_id"
    }
}
