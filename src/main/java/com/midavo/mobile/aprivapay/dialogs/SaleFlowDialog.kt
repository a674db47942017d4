/*
 * Shows one step of a card or gift-card sale at a time in a single tagged dialog fragment, then
 * sends the user's answer back to the sale flow. Callers get the instance through getOrCreate or
 * one of its aliases, which adds it to the fragment manager under one tag. They then call a show
 * method, which sets the message and detail fields and passes a State to renderState. The State
 * sets the title and the labels of the two buttons, and onClick and onKey read it to pick the
 * SaleFlowController, SaleRevisionManager or CardReaderFlowController call that follows. The
 * state's ordinal is saved and restored across recreation.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.databinding.DialogSaleFlowBinding
import com.midavo.mobile.aprivapay.print.PrinterHelper
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.print.SharableReceiptPrinter
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.EmailUtil
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.LoggerHelper
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.logException
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File
import java.util.Collections

@SuppressLint("InflateParams")
class SaleFlowDialog : DialogFragment(), DialogInterface.OnKeyListener, View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * Each constant holds the title, positive-button and negative-button string resources, and a 0
     * makes renderState hide that button. For example, SALE_FAILED shows only the accept button,
     * labelled OK, while CARD_ADJUST_FAILED shows Reverse and CANCEL.
     */
    enum class State constructor(@StringRes val titleRes: Int, @StringRes val positiveRes: Int, @StringRes val negativeRes: Int) {
        READING(R.string.Reading_Card, 0, 0),
        WAITING_FOR_PIN(R.string.Waiting_For_Pin, 0, 0),
        SWIPE_FALLBACK(R.string.Error, R.string.OK, 0),
        SALE_FAILED(R.string.Sale_Failed, R.string.OK, 0),
        EXTERNAL_SALE_ITEMS_IN_CART(R.string.Error, R.string.Clear, com.midavo.mobile.miura.R.string.Cancel),
        EXTERNAL_SALE_IN_PROGRESS(R.string.Error, R.string.Dismiss, 0),
        GIFT_BALANCE_FAILED(R.string.Error, R.string.OK, 0),
        GIFT_BALANCE(R.string.Gift_Card_Balance, R.string.Print, com.midavo.mobile.miura.R.string.Cancel),
        CARD_ADJUST_FAILED(R.string.Error, R.string.Reverse, R.string.CANCEL),
        EMV_CONFIRM_CANCEL(R.string.Are_you_sure_you_want_to_cancel_this_transaction, R.string.OK, R.string.CANCEL),
        GIFT_REDEMPTION_REVERSE(R.string.gift_redemption_reverse, R.string.Reverse, R.string.CANCEL),
        CVV_AVS_REVERSE(R.string.Warning, R.string.Reverse, R.string.CANCEL),
        GIFT_TENDER_FAILED(R.string.Transaction_Error, R.string.OK, 0),
        INVOICE_PAYMENT_CONFIRM_CANCEL(R.string.Are_you_sure_you_want_to_cancel_this_invoice_payment, R.string.Cancel_Payment, R.string.Dismiss);

        companion object {
            /**
             * Follows declaration order, so onCreateDialog can index it with the ordinal saved by
             * onSaveInstanceState.
             */
            val states: List<State> = Collections.unmodifiableList(listOf(*values()))
        }
    }

    /**
     * The step last passed to renderState, or null before any show call. onClick, onKey and
     * onSaveInstanceState branch on it.
     */
    private var state: State? = null
    /**
     * Main text, shown only when not empty. Only some show methods set or clear it, so a value
     * from an earlier show call stays until one of them replaces it.
     */
    private var message: String? = null
    private var detail: String? = null
    /**
     * Null until onCreateDialog inflates the layout. A show call made before that only records the
     * state, and onCreateDialog renders it once the views exist.
     */
    private var binding: DialogSaleFlowBinding? = null

    companion object {
        /**
         * Bundle key holding the ordinal of the current state.
         */
        private const val kStateKey = "DialogStateKey"
        /**
         * Also the fragment tag that getOrCreate, showIn and dismiss use to find the single
         * instance.
         */
        private const val TAG = "SaleFlowDialog"

        /**
         * With a null manager this returns a new dialog that is attached to nothing. Otherwise it
         * returns the fragment already tagged TAG, or creates one and adds it through showIn, so
         * repeated calls share one instance.
         */
        fun getOrCreate(manager: FragmentManager?): SaleFlowDialog {
            if (manager == null) {
                return SaleFlowDialog()
            }
            var dialog = manager.findFragmentByTag(TAG) as SaleFlowDialog?
            if (dialog == null) {
                dialog = SaleFlowDialog()
                dialog.showIn(manager)
            }
            return dialog
        }

        /**
         * get, obtain and newInstance all delegate to getOrCreate, so newInstance also returns the
         * existing dialog when one is tagged.
         */
        fun get(manager: FragmentManager?): SaleFlowDialog = getOrCreate(manager)

        fun obtain(manager: FragmentManager?): SaleFlowDialog = getOrCreate(manager)

        fun newInstance(manager: FragmentManager?): SaleFlowDialog = getOrCreate(manager)

        /**
         * Allowing state loss lets this run after the host has saved its state. It does nothing
         * when no fragment carries the tag.
         */
        fun dismiss(fm: FragmentManager) {
            (fm.findFragmentByTag(TAG) as SaleFlowDialog?)?.dismissAllowingStateLoss()
        }
    }

    /**
     * Records the state first, then rebuilds the views from state, message and detail. The title,
     * menu, progress, text and subtext are reset before the state-specific part, so nothing from
     * the previous state stays on screen.
     */
    private fun renderState(state: State) {
        this.state = state
        binding?.let { binding ->
            binding.title.setText(state.titleRes)
            // Clearing the menu keeps the decline menu inflated for a failed EMV sale from staying
            // on screen, or being added twice, when another state is rendered.
            binding.toolbar.menu?.clear()
            binding.progress.visibility = View.GONE
            binding.text.visibility = View.GONE
            binding.subtext.visibility = View.GONE

            when (state) {
                State.EMV_CONFIRM_CANCEL -> {
                }
                State.EXTERNAL_SALE_ITEMS_IN_CART -> {
                }
                // A non-empty detail, applied after this switch, replaces this print hint in the
                // subtext.
                State.GIFT_BALANCE -> {
                    binding.subtext.visibility = View.VISIBLE
                    binding.subtext.setText(R.string.Tap_Print_to_print_a_Gift_Card_Balance_receipt)
                }
                State.GIFT_BALANCE_FAILED -> {
                }
                State.GIFT_REDEMPTION_REVERSE -> {
                }
                State.CARD_ADJUST_FAILED -> {
                }
                // Only these two states show the progress spinner.
                State.READING,
                State.WAITING_FOR_PIN -> {
                    binding.progress.visibility = View.VISIBLE
                }
                State.EXTERNAL_SALE_IN_PROGRESS -> {
                }
                State.INVOICE_PAYMENT_CONFIRM_CANCEL -> {

                }
                State.GIFT_TENDER_FAILED,
                State.SALE_FAILED -> {
                    // The decline menu, whose items onMenuItemClick handles, appears only when the
                    // current sale's first payment is an EmvCardPayment.
                    if (SaleRevisionManager.manager.currentSale().firstPayment is EmvCardPayment) {
                        binding.toolbar.inflateMenu(R.menu.dialog_emv_decline)
                        binding.toolbar.setOnMenuItemClickListener(this)
                    }
                }
                State.SWIPE_FALLBACK -> {

                }
                State.CVV_AVS_REVERSE -> {
                }
            }

            // Message and detail are applied after the switch, so they override any text a state
            // branch set.
            if (!TextUtils.isEmpty(message)) {
                binding.text.visibility = View.VISIBLE
                binding.text.text = message
            }
            if (!TextUtils.isEmpty(detail)) {
                binding.subtext.visibility = View.VISIBLE
                binding.subtext.text = detail
            }
            // A negative resource of 0 hides the cancel button and clears its text; the accept
            // button below follows the same rule.
            if (state.negativeRes == 0) {
                binding.cancel.visibility = View.GONE
                binding.cancel.text = null
            } else {
                binding.cancel.visibility = View.VISIBLE
                binding.cancel.setText(state.negativeRes)
            }
            if (state.positiveRes == 0) {
                binding.accept.visibility = View.GONE
                binding.accept.text = null
            } else {
                binding.accept.visibility = View.VISIBLE
                binding.accept.setText(state.positiveRes)
            }
        }
    }

    /**
     * Adds this instance only when no fragment is tagged TAG yet. If another instance already
     * carries the tag, nothing is added.
     */
    fun showIn(fm: FragmentManager) {
        // The add runs at once, so a second call made right after finds the dialog by tag. The
        // catch covers a commit made after the host saved its state, and a call made while the
        // manager runs its transactions (the add then runs with them).
        fm.findFragmentByTag(TAG) as SaleFlowDialog? ?: run {
            try {
                fm.beginTransaction().apply {
                    this.add(this@SaleFlowDialog, TAG)
                    commit()
                }
                fm.executePendingTransactions()
            } catch (t: Throwable) {
                t.logException()
            }
        }
    }

    /**
     * Both message and detail come from the caller, so null or empty values leave the text and
     * subtext hidden.
     */
    fun showCardAdjustFailed(message: String?, detail: String?) {
        this.message = message
        this.detail = detail
        renderState(State.CARD_ADJUST_FAILED)
    }

    /**
     * Sets only the message, so a detail from an earlier show call still appears under it.
     */
    fun showCvvAvsReverse() {
        message = Application.getInstance().getString(R.string.gift_redemption_reverse)
        renderState(State.CVV_AVS_REVERSE)
    }

    /**
     * Leaves message and detail as the previous show call set them, so that text is rendered under
     * the confirm title.
     */
    fun showEmvConfirmCancel() {
        renderState(State.EMV_CONFIRM_CANCEL)
    }

    /**
     * Detail is cleared so only the in-progress message shows.
     */
    fun showExternalSaleInProgress() {
        message = Application.getInstance().getString(R.string.Unable_to_create_a_sale_PEROID_A_sale_is_currently_in_progress_PEROID)
        detail = null
        renderState(State.EXTERNAL_SALE_IN_PROGRESS)

    }

    fun showExternalSaleItemsInCart() {
        message = Application.getInstance().getString(R.string.Unable_to_create_a_sale_PEROID_There_are_items_already_in_the_cart_PEROID)
        detail = null
        renderState(State.EXTERNAL_SALE_ITEMS_IN_CART)
    }

    /**
     * Detail is not reset, so a non-empty detail from earlier replaces the print hint.
     */
    fun showGiftBalance(message: String?) {
        this.message = message
        renderState(State.GIFT_BALANCE)
    }

    fun showGiftBalanceFailed(message: String?, detail: String?) {
        this.message = message
        this.detail = detail
        renderState(State.GIFT_BALANCE_FAILED)
    }

    /**
     * Leaves message and detail untouched, like showEmvConfirmCancel.
     */
    fun showGiftRedemptionReverse() {
        renderState(State.GIFT_REDEMPTION_REVERSE)
    }

    /**
     * Sets a fixed message but keeps any earlier detail.
     */
    fun showGiftTenderFailed() {
        message = Application.getInstance().getString(R.string.gift_tender_failed)
        renderState(State.GIFT_TENDER_FAILED)
    }

    fun showInvoicePaymentConfirmCancel() {
        renderState(State.INVOICE_PAYMENT_CONFIRM_CANCEL)
    }

    /**
     * Clearing both leaves only the title and the progress spinner visible.
     */
    fun showReading() {
        message = null
        detail = null
        renderState(State.READING)
    }

    /**
     * Sets a fixed decline message and keeps any earlier detail.
     */
    fun showSaleFailed() {
        message = Application.getInstance().getString(R.string.The_following_transaction_was_declined_but_the_card_may_have_been_charged_Please_note_this_information_for_future_reference_in_case_a_manual_refund_is_required)
        renderState(State.SALE_FAILED)
    }

    fun showSaleFailedWithDetail(message: String?, detail: String?) {
        this.message = message
        this.detail = detail
        renderState(State.SALE_FAILED)
    }

    /**
     * Detail is cleared, so only the swipe-or-alternate-payment message shows.
     */
    fun showSwipeFallback() {
        message = Application.getInstance().getString(R.string.Please_swipe_card_or_choose_an_alternate_payment_method)
        detail = null
        renderState(State.SWIPE_FALLBACK)
    }

    /**
     * Clears both, like showReading, and shows the spinner under the PIN title.
     */
    fun showWaitingForPin() {
        message = null
        detail = null
        renderState(State.WAITING_FOR_PIN)
    }

    /**
     * When the brand supports switching to the card's locale and the current locale differs from
     * the default, this first restores the default and recreates the current activity. It then
     * dispatches on the button pressed and the current state; states not listed here do nothing.
     */
    override fun onClick(v: View) {
        val binding = binding
        val state = this.state

        if (BrandUtil.isChangingToCardLocaleSupported()) {
            if (Application.localeUtils.currentLocale() != Application.localeUtils.defaultLocale()) {
                Application.localeUtils.setLocale(Application.getInstance(), Application.localeUtils.defaultLocale())

                val activity = Application.getInstance().currentActivity
                activity?.recreate()
            }
        }

        // v is compared with the bound buttons. With a null binding both sides are null, so no
        // branch matches.
        when (v) {
            binding?.accept -> {
                when (state) {
                    State.SALE_FAILED -> {
                        dismiss()
                        // The controller is told of the failure before the sale goes back to its
                        // previous revision.
                        SaleFlowController.instance.onSaleFailed()
                        SaleRevisionManager.manager.revertToPrevious()
                    }
                    State.GIFT_TENDER_FAILED -> {
                        dismiss()
                        SaleFlowController.instance.onGiftTenderFailed()
                    }

                    State.INVOICE_PAYMENT_CONFIRM_CANCEL -> {
                        dismiss()
                        SaleFlowController.instance.clearSale()
                    }
                    State.EXTERNAL_SALE_ITEMS_IN_CART -> {
                        dismiss()
                        // The cart is cleared before the external sale resumes, so it starts with
                        // no items.
                        val dialogFlag = SaleFlowController.instance
                        dialogFlag.clearSale()
                        dialogFlag.resumeExternalSale()
                    }
                    State.EXTERNAL_SALE_IN_PROGRESS -> {
                        dismiss()
                    }
                    State.GIFT_BALANCE -> {
                        FirebaseSanitizer.logEvent("Gift_Balance_Print", null)
                        dismiss()

                        // The receipt is built from the current sale and printed with the veil
                        // disabled. The gift-balance flow is finished afterwards.
                        val data = ReceiptData(SaleRevisionManager.manager.currentSale())
                        PrinterHelper.apply {
                            setVeilEnabled(false)
                            printSelection(data, getReceiptFlags(data).toList())
                        }

                        SaleFlowController.instance.finishGiftBalance()
                    }
                    State.GIFT_BALANCE_FAILED -> {
                        dismiss()
                        SaleFlowController.instance.finishGiftBalance()
                    }

                    // Reject transactions
                    State.CARD_ADJUST_FAILED,
                    State.CVV_AVS_REVERSE -> {
                        dismiss()
                        // A failed card adjust and a CVV/AVS warning both end in a reversal
                        // through WEB_SALE_REVERSE.
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_SALE_REVERSE)
                    }
                    State.GIFT_REDEMPTION_REVERSE -> {
                        dismiss()
                        SaleFlowController.instance.reverseGiftRedemption()
                    }
                    State.EMV_CONFIRM_CANCEL -> {
                        dismiss()

                        val manager = SaleRevisionManager.manager
                        val sale = manager.currentSale()
                        // The sale is marked signed and pushed as a new revision before the EMV
                        // charge is reversed with the TransactionCancelled reason.
                        sale.isSigned = true
                        manager.pushRevision(sale)
                        CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, getString(R.string.Canceled))
                    }
                    State.SWIPE_FALLBACK -> {
                        dismiss()
                        val manager = SaleRevisionManager.manager
                        val sale = manager.currentSale()
                        // The sale is marked offline and pushed as a new revision. When the PAX
                        // reader is not ready, the flow moves to payment selection and advances.
                        sale.setOffline(true)
                        manager.pushRevision(sale)

                        if (!CardReaderFlowController.getInstance().isPaxReady()) {
                            val flowController = SaleFlowController.instance
                            flowController.transitionTo(SaleFlowStates.State.PAYMENT_SELECTION)
                            flowController.advance()
                        }
                    }
                    else -> {
                    }
                }
            }
            // These four states only close the dialog; the states after them also notify the
            // controller.
            binding?.cancel -> {
                when (state) {
                    State.CVV_AVS_REVERSE,
                    State.GIFT_REDEMPTION_REVERSE,
                    State.INVOICE_PAYMENT_CONFIRM_CANCEL,
                    State.EXTERNAL_SALE_ITEMS_IN_CART -> {
                        dismiss()
                    }

                    State.GIFT_BALANCE -> {
                        dismiss()
                        SaleFlowController.instance.finishGiftBalance()
                    }

                    State.EMV_CONFIRM_CANCEL -> {
                        dismiss()
                        SaleFlowController.instance.onCancelPressed()
                    }

                    State.CARD_ADJUST_FAILED -> {
                        dismiss()
                        SaleFlowController.instance.onCardAdjustCancelled()
                    }

                    else -> {
                    }
                }
            }
        }

    }

    /**
     * The back key is always consumed, so it never closes the dialog. Only WAITING_FOR_PIN reacts
     * to it, by asking the controller to cancel. Every other key is passed on by returning false.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when (state) {
                State.WAITING_FOR_PIN -> {
                    SaleFlowController.instance.onCancelPressed()
                }
                else -> {
                }
            }
            return true
        }
        return false
    }

    /**
     * Builds ReceiptData from the current sale, with true as the second argument, and marks its
     * EMV payment before acting on the item. It always returns true, even for an item id it does
     * not handle.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val sale = SaleRevisionManager.manager.currentSale()
        val data = ReceiptData(sale, true)
        data.markEmvCardPayment(sale)

        val printerHelper = PrinterHelper

        when (item.itemId) {
            R.id.action_print -> {
                // The veil is enabled here, while the gift-balance print in onClick disables it.
                printerHelper.setVeilEnabled(true)
                val selections = printerHelper.getReceiptFlags(data)
                printerHelper.printSelection(data, selections.toList())
            }
            // With a Miura reader, email a copy of the customer receipt along with the extracted reader logs.
            R.id.action_email -> {
                // Does nothing unless a Miura reader is ready. The receipt is first rendered into
                // a SharableReceiptPrinter, so its text is ready when the log extraction finishes.
                if (CardReaderFlowController.getInstance().isMiuraReady()) {
                    val printer = SharableReceiptPrinter()
                    printerHelper.printReceipt(data, printer)

                    ProgressDialog.show(parentFragmentManager, R.string.extracting_miura_logs)
                    MiuraLogExtractor().start("MiuraLog", object : MiuraLogExtractor.MiuraLogExtractorListener {
                        override fun onLogExtracted(logFile: File) {
                            ProgressDialog.dismiss(parentFragmentManager)

                            // When zipFile returns null, no email is started; the progress dialog
                            // has already been dismissed.
                            LoggerHelper.zipFile(logFile)?.let {
                                val intent = EmailUtil.createEmailIntent(it, printer.getReceiptText())
                                IntentUtil.startActivityForResult(this@SaleFlowDialog, intent, 0)
                            }
                        }

                        override fun onLogExtractionError() {
                            ProgressDialog.dismiss(parentFragmentManager)
                            Util.showToastResource(R.string.Error_creating_customer_log_email, Toast.LENGTH_LONG)
                        }
                    })
                }
            }
            // Renders the same receipt data into a fresh SharableReceiptPrinter and hands it to
            // the share flow.
            R.id.action_share -> {
                val printer = SharableReceiptPrinter()
                printerHelper.printReceipt(data, printer)

                requireContext().let {
                    printer.shareReceipt(it)
                }
            }
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Before any state was set there is none to save; onCreateDialog then restores none.
        state?.let { outState.putInt(kStateKey, it.ordinal) }
    }

    /**
     * Inflates the binding, restores a saved state, wires both buttons and builds an AlertDialog
     * that neither an outside touch nor the back key can cancel. Message and detail are not in the
     * bundle, so a recreated dialog renders the restored state without that text.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_sale_flow, null, false)

        binding?.root.let {
            builder.setView(it)
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(kStateKey)) {
            val i = savedInstanceState.getInt(kStateKey)
            // Turns the ordinal written by onSaveInstanceState back into a State.
            state = State.states[i]
        }

        binding?.accept?.setOnClickListener(this)
        binding?.cancel?.setOnClickListener(this)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Back key events still reach onKey through the listener set next.
        dialog.setCancelable(false)
        dialog.setOnKeyListener(this)
        // The transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        state?.let { renderState(it) }
        return dialog
    }

}
