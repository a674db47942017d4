/*
 * Collects an optional email address and phone number for a refund's receipt, then sends the
 * current refund held by RefundRevisionManager. Typing in either field updates the action text
 * through the shared text watcher. Tapping the action runs sendReceipt, which validates the
 * fields, copies them onto the refund and pushes a new revision. For debit cards it then opens the
 * Interac refund screen; otherwise it asks the shared HistoryViewModel to refund. The refund
 * result, observed from onCreate, reaches onTransactionResponse, which stores the response as
 * another revision and moves the sale flow to its refund-success state.
 */
package com.midavo.mobile.aprivapay.history.refund

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.databinding.SaleMetadataFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryViewModel
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.TransactionUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

class HistoryRefundCustomerInfoFrag : ServiceHandlerFragment<HistoryViewModel>(R.layout.sale_metadata_frag),
    View.OnClickListener, HistoryActivity.DetailContent {

    private val binding: SaleMetadataFragBinding by viewBinding()
    override val viewModel: HistoryViewModel by activityViewModels()

    /**
     * Set in onViewCreated only when the sale's first payment is a debit CardPayment; any other or
     * missing payment leaves it false.
     */
    private var isInterac = false

    /**
     * The id by which to retrieve the refund revision to send.
     */
    private var sentRevisionId = Int.MIN_VALUE

    /**
     * Both input fields share this watcher; only afterTextChanged does work, refreshing the action
     * text after each edit.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            onFieldTextChanged()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Placeholder method, do nothing.
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Placeholder method, do nothing.
        }
    }

    /**
     * A new one-element list naming RefundOperationCall is built on each read.
     */
    override val operationQueue: List<Class<*>>
        get() = listOf(HistoryViewModel.RefundOperationCall::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observed value is cast to TransactionResponse, which throws ClassCastException if
        // the result holds any other type.
        viewModel.refundResult.observeSingle(this) { transactionResponse ->
            onTransactionResponse(transactionResponse as TransactionResponse)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Int.MIN_VALUE marks that no revision has been sent, so the key is written only after
        // sendReceipt has pushed one; onViewStateRestored reads it back.
        when (sentRevisionId) {
            Int.MIN_VALUE -> {
                // There is no pending async request, do nothing.
            }

            else -> {
                outState.putInt(BUNDLE_SENT_REFUND_REVISION_ID, sentRevisionId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar: Toolbar? = requireActivity().findViewById<Toolbar>(R.id.extended_toolbar)
        toolbar?.setTitle(R.string.Send_Receipt)

        // The refund is read once here only to decide the Interac path; sendReceipt fetches the
        // current refund again before editing it.
        val sale = RefundRevisionManager.getInstance().getCurrentRefund().sale
        val accountType = (sale.firstPayment as? CardPayment)?.isDebit ?: false
        if (accountType) {
            isInterac = true
        }

        with(binding) {
            messageText.setOnClickListener(this@HistoryRefundCustomerInfoFrag)
            phoneInc.phoneInput.addTextChangedListener(textWatcher)
            oldEmailInc.emailInput.addTextChangedListener(textWatcher)
        }
    }

    /**
     * Restore [sentRevisionId] if pending.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_SENT_REFUND_REVISION_ID)) {
            sentRevisionId = savedInstanceState.getInt(BUNDLE_SENT_REFUND_REVISION_ID)
        }
    }

    private fun onTransactionResponse(transactionResponse: TransactionResponse) {
        // On success the response is applied to the current refund and stored as a further
        // revision before the flow moves on. On failure the received result text is shown and the
        // progress veil raised by submitRefund is removed.
        if (transactionResponse.responseStatus == TransactionResponse.Response.SUCCESS) {
            val refund = RefundRevisionManager.getInstance().getCurrentRefund()

            refund.applyTransactionResponse(transactionResponse)
            RefundRevisionManager.instance.pushRevision(refund)

            val data = ReceiptData(refund)
            data.markEmvCardPayment(refund)
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.REFUND_SUCCESS)
        } else {
            OkDialog.showMessageText(requireActivity(), transactionResponse.receivedResult.text, false)
            dismissProgressVeil()
        }
    }

    private fun sendReceipt() {
        val email = binding.oldEmailInc.emailInput.text.toString()
        // The formatted phone string is what gets stored on the refund, while onFieldTextChanged
        // tests the raw field text.
        val phone = binding.phoneInc.phoneInput.getFormatedPhoneNumberString()

        val fieldsValidate = Util.validateContactFields(binding.oldEmailInc.emailInput, binding.phoneInc.phoneInput)
        // Nothing is stored, sent or logged unless both fields pass validation, but the keyboard
        // is hidden either way.
        if (fieldsValidate) {
            val refund = RefundRevisionManager.getInstance().getCurrentRefund()

            if (!TextUtils.isEmpty(email)) {
                // Each non-empty value is stored twice: the email as the note and the sole email
                // recipient, the phone as the comment and the sole SMS recipient. An empty field
                // leaves the refund's existing value in place.
                refund.setNote(email)
                refund.emailRecipients = arrayListOf(email)
            }

            if (!TextUtils.isEmpty(phone)) {
                refund.setComment(phone)
                refund.smsRecipients = arrayListOf(phone)
            }

            TransactionUtil.attachLocation(refund)
            TransactionUtil.addUserContacts(refund)

            // Pushed after all edits so the saved id refers to the revision carrying the
            // recipients, location and user contacts.
            sentRevisionId = RefundRevisionManager.instance.pushRevision(refund)

            if (isInterac) {
                val cardReader = CardReaderFlowController.instance

                // The Interac screen opens only when at least one of the two card readers is
                // ready; otherwise a dialog reports the reader is not connected and no refund is
                // sent.
                if (!cardReader.isMiuraReady() && !cardReader.isIngenicoReady()) {
                    OkDialog.showByResourceIds(
                        requireActivity(),
                        R.string.Card_Reader_Not_Connected,
                        R.string.Unable_to_communicate_with_card_reader_Please_verify_that_the_battery_is_charged_and_that_the_device_is_configured_properly_in_settings,
                        true
                    )
                } else {
                    (activity as? HistoryActivity)?.addFragment(InteracRefundFrag(), "InteracRefundFrag", true)
                }
            } else {
                submitRefund(refund)
            }

            val record = Bundle()
            // Logs only the recipient counts, not the addresses themselves; it runs after either
            // branch, including when the reader check failed.
            record.putInt("Email_Count", refund.emailRecipients.size)
            record.putInt("SMS_Count", refund.smsRecipients.size)
            FirebaseSanitizer.logEvent("Refund_Send_Receipt", record)
        }

        KeyboardUtil.hideKeyboard(requireActivity())
    }

    private fun submitRefund(refund: Refund) {
        // Submit the refund
        showProgressVeil()
        // The result comes back through refundResult to onTransactionResponse; operation errors
        // come through onError.
        viewModel.refund(refund)
    }

    /**
     * Sets the action button message text to "SKIP" if no email address or phone
     * number has been entered. Once either an email address or phone number has been
     * entered, sets the action button message text to "Continue".
     */
    private fun onFieldTextChanged() {
        val email = binding.oldEmailInc.emailInput.text.toString()
        val phone = binding.phoneInc.phoneInput.text.toString()

        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            binding.messageText.setText(R.string.SKIP)
        } else {
            binding.messageText.setText(R.string.Continue)
        }
    }

    /**
     * The veil is dismissed first, so every error path removes it. When the base class does not
     * handle the error, a dialog shows its message, or an empty string when the message is null,
     * and the error then counts as handled.
     */
    override fun onError(operationError: IOViewModel.OperationError<HistoryViewModel, *>): Boolean {
        // turn the busy cursor off for any error.
        dismissProgressVeil()
        var handled = super.onError(operationError)

        if (!handled) {
            // Need to show an error dialog
            val errorMsg = operationError.error.message
            OkDialog.showMessageText(requireActivity(), errorMsg ?: "", false)
            handled = true
        }

        return handled
    }

    override fun onClick(v: View) {
        when (v) {
            // Only the action text view is handled; clicks on any other view are ignored.
            binding.messageText -> sendReceipt()
        }
    }

    // DetailContent Implementations
    override fun isDismissible(): Boolean = false
    /**
     * This screen cannot be dismissed from the detail container, has nothing to close and always
     * reports that it has content.
     */
    override fun close() {}
    override fun isEmpty(): Boolean = false

    companion object {
        /**
         * The key used to store the id by which to retrieve the refund revision that was sent.
         */
        private const val BUNDLE_SENT_REFUND_REVISION_ID = "bunde_sent_refund_revision_id"
    }
}
