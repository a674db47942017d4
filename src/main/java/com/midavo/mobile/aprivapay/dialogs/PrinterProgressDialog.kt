/*
 * Shows a non-cancellable dialog that tracks one printing step at a time and lets the user
 * continue or cancel. The controller gets the instance through `showPrinterProgress`, which stores
 * a shared `ContinueRetryListener` and reuses any dialog already under the tag. It then calls
 * `showProgressFor` for each action and `showPrintResult` with the outcome. The print and cancel
 * buttons, and a successful result, are reported back through the listener.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.print.ReceiptController
import com.midavo.mobile.aprivapay.widgets.RobotoText
import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar
import com.midavo.mobile.aprivapayplus.R

/**
 * displays hardware communications and progress and errors for printing
 * requires dismissal or action by controller that spawned this
 */
class PrinterProgressDialog : DialogFragment() {

    private var titleView: TextView? = null
    private var printButton: TextView? = null
    private var cancelButton: TextView? = null
    private var displayText: RobotoText? = null
    private var progressBar: ThemedProgressBar? = null
    /**
     * Label of the action last passed to `showProgressFor`; reused in the result title.
     */
    private var currentActionLabel: String = ""

    /**
     * When `success` is true, only `onContinue` is invoked and the view is left as it is.
     * Otherwise the spinner is hidden, cancel is restyled as a negative button, and the print
     * button reappears labelled Continue. The title and detail text are then set, using the stored
     * action label.
     */
    fun showPrintResult(success: Boolean) {
        if (success) retryListener?.onContinue() else {
            progressBar?.visibility = View.GONE

            cancelButton?.visibility = View.VISIBLE
            TextViewCompat.setTextAppearance(cancelButton!!, R.style.DialogButtonNegative)

            printButton?.apply {
                visibility = View.VISIBLE
                text = getString(R.string.Continue)
            }

            titleView?.text = getString(R.string.printing_success, currentActionLabel)
            displayText?.text = getString(R.string.printing_success_detail)
        }
    }

    /**
     * Maps each print action to its label resource. As a `when` expression over the enum, adding
     * an enum constant forces a new branch here. Before the fragment is attached, `context` is
     * null and nothing is updated, including the stored label.
     */
    fun showProgressFor(receiptAction: ReceiptController.PrintActions) {
        val actionId: Int = when (receiptAction) {
            ReceiptController.PrintActions.PRINT_NORMAL -> R.string.customer_copy
            ReceiptController.PrintActions.PRINT_RESTAURANT -> R.string.merchant_copy
            ReceiptController.PrintActions.PRINT_ORDER -> R.string.order_receipt
            ReceiptController.PrintActions.PRINT_GIFT_REDEMPTION -> R.string.gift_card_receipt
            ReceiptController.PrintActions.PRINT_GIFT_BALANCE -> R.string.gift_card_balance
            ReceiptController.PrintActions.OPEN_DRAWER -> R.string.open_cash_drawer
            ReceiptController.PrintActions.EMAIL_SMS -> R.string.Send_Receipt
        }

        if (context != null) {
            currentActionLabel = getString(actionId)
            titleView?.text = getString(R.string.printing_progress, currentActionLabel)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment flag blocks back-press dismissal, while `setCancelable(false)` and
        // `setCanceledOnTouchOutside(false)` on the dialog itself also block outside touches, so
        // only the listener's owner can close it.
        isCancelable = false
        return AlertDialog.Builder(requireContext()).run {
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_printer_progress, null, false)
            setView(dialogLayout)
            dialogLayout.apply {
                titleView = findViewById(com.midavo.mobile.miura.R.id.title)
                printButton = findViewById(R.id.print_button)
                cancelButton = findViewById<TextView?>(com.midavo.mobile.miura.R.id.cancel_button).also { c ->
                    TextViewCompat.setTextAppearance(c!!, R.style.DialogButtonPositive)
                }
                displayText = findViewById(R.id.display_text)
                progressBar = findViewById(R.id.progress)
                progressBar?.isIndeterminate = true

                // Returns the view to its in-progress state, clearing the texts and hiding the
                // print button, before asking the listener to continue.
                printButton?.setOnClickListener {
                    progressBar?.visibility = View.VISIBLE
                    cancelButton?.visibility = View.VISIBLE
                    printButton?.visibility = View.GONE
                    displayText?.text = ""
                    titleView?.text = ""
                    retryListener?.onContinue()
                }

                cancelButton?.setOnClickListener {
                    retryListener?.onCancel()
                }

            }
            create().apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    companion object {

        /**
         * Shared across instances and replaced on every `showPrinterProgress` call, so button
         * presses always go to the latest caller.
         */
        private var retryListener: ContinueRetryListener? = null

        /**
         * Returns the existing tagged dialog if there is one, otherwise shows a new one. Because
         * `show` commits asynchronously, the view fields of a new dialog are still null right
         * after this returns, and text updates made then are skipped.
         */
        fun showPrinterProgress(fm: FragmentManager, listener: ContinueRetryListener): PrinterProgressDialog {
            val dlgRef = (fm.findFragmentByTag("PrinterProgressDialog") as PrinterProgressDialog?)
            retryListener = listener
            val dialog = if (dlgRef == null) {
                PrinterProgressDialog().apply {
                    show(fm, "PrinterProgressDialog")
                }
            } else {
                dlgRef
            }
            return dialog
        }
    }

    interface ContinueRetryListener {
        fun onContinue()
        fun onCancel()
    }

}
