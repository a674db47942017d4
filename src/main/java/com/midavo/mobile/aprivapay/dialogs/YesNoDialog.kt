/*
 * Shows a yes/no question whose text, labels and listener are kept in companion-object fields
 * shared by all instances, not in fragment arguments. Each show variant writes some of those
 * fields and adds the dialog under a fixed tag; onCreateDialog then reads them to fill the title,
 * message and button labels. A value of -1 or null keeps what the layout defines. A click or a
 * cancel copies the listener and result code, clears every field with reset, removes the dialog at
 * once and reports the result. Because the fields are shared, a message or message resource stored
 * by one call stays in place for later dialogs until reset runs.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapayplus.R

@StabilityInferred(parameters = 0)
class YesNoDialog : DialogFragment(), View.OnClickListener {

    /**
     * Both callbacks receive the resultCode given to show, so one listener can tell several
     * questions apart.
     */
    interface OnDialogConfirmationListener {
        fun onPositive(resultCode: Int)
        fun onNegative(resultCode: Int)
    }

    companion object {
        /**
         * These fields outlive any single dialog, and reset puts them back to these initial
         * values.
         */
        private var resultCode: Int = 0
        private var titleRes: Int = -1
        private var message: String? = null
        private var messageRes: Int = -1
        private var positiveRes: Int = -1
        private var negativeRes: Int = -1
        private var listener: OnDialogConfirmationListener? = null

        fun show(
            listener: OnDialogConfirmationListener,
            resultCode: Int = 0,
            fm: FragmentManager,
            titleRes: Int = -1,
            positiveRes: Int = -1,
            negativeRes: Int = -1
        ): YesNoDialog {
            val TAG = "YesNoDialog"
            // When a dialog with the tag exists, it is returned and the listener, result code,
            // title and labels passed here are not stored.
            var dialog = fm.findFragmentByTag(TAG) as YesNoDialog?
            if (dialog == null) {
                dialog = YesNoDialog()

                setListener(listener)
                setResultCode(resultCode)
                setTitleRes(titleRes)
                setPositiveRes(positiveRes)
                setNegativeRes(negativeRes)

                dialog.show(fm, TAG)
                // Running the add transaction now makes the new fragment findable by its tag at
                // once, so a call right after this one gets it back instead of adding a second
                // dialog.
                fm.executePendingTransactions()
            }
            return dialog
        }

        fun showWithMessageRes(
            listener: OnDialogConfirmationListener,
            resultCode: Int = 0,
            fm: FragmentManager,
            titleRes: Int = -1,
            messageRes: Int = -1,
            positiveRes: Int = -1,
            negativeRes: Int = -1
        ): YesNoDialog {
            // Stored before show looks up the tag, so it is kept even when show returns an
            // existing dialog.
            setMessageRes(messageRes)
            return show(listener, resultCode, fm, titleRes, positiveRes, negativeRes)
        }

        fun showWithMessage(
            listener: OnDialogConfirmationListener,
            resultCode: Int = 0,
            fm: FragmentManager,
            message: String,
            positiveRes: Int = -1,
            negativeRes: Int = -1
        ): YesNoDialog {
            setMessage(message)
            // Passes the title that is already stored, so this variant never sets a title of its
            // own; after reset that title is -1 and stays hidden.
            return show(listener, resultCode, fm, getTitleRes(), positiveRes, negativeRes)
        }

        /** A question given as a message resource, without a title. */
        fun showConfirmation(
            listener: OnDialogConfirmationListener,
            resultCode: Int,
            fm: FragmentManager,
            messageRes: Int,
            positiveRes: Int,
            negativeRes: Int
        ): YesNoDialog = showWithMessageRes(listener, resultCode, fm, -1, messageRes, positiveRes, negativeRes)

        fun showConfirmationWithTitle(
            listener: OnDialogConfirmationListener,
            resultCode: Int,
            fm: FragmentManager,
            titleRes: Int,
            messageRes: Int,
            positiveRes: Int,
            negativeRes: Int
        ): YesNoDialog = showWithMessageRes(listener, resultCode, fm, titleRes, messageRes, positiveRes, negativeRes)

        fun showWithTitle(
            listener: OnDialogConfirmationListener,
            fragmentManager: FragmentManager,
            titleResId: Int,
            messageResId: Int,
            labelYesResId: Int,
            labelNoResId: Int,
            resultCode: Int = 0
        ): YesNoDialog = showWithMessageRes(listener, resultCode, fragmentManager, titleResId, messageResId, labelYesResId, labelNoResId)

        fun getTitleRes(): Int {
            return titleRes
        }

        private fun setListener(listener: OnDialogConfirmationListener?) {
            this.listener = listener
        }

        fun setMessage(message: String?) {
            this.message = message
        }

        fun setMessageRes(messageRes: Int) {
            this.messageRes = messageRes
        }

        fun setNegativeRes(negativeRes: Int) {
            this.negativeRes = negativeRes
        }

        fun setPositiveRes(positiveRes: Int) {
            this.positiveRes = positiveRes
        }

        fun setResultCode(resultCode: Int) {
            this.resultCode = resultCode
        }

        fun setTitleRes(titleRes: Int) {
            this.titleRes = titleRes
        }

        /**
         * Clears every shared setting, including the listener; the click and cancel handlers call
         * it before reporting.
         */
        fun reset() {
            setResultCode(0)
            setTitleRes(-1)
            setMessage(null)
            setMessageRes(-1)
            setPositiveRes(-1)
            setNegativeRes(-1)
            setListener(null)
        }
    }

    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null

    /**
     * Cancelling by back press or outside tap clears the shared settings and removes the dialog,
     * then reports the negative result, so the listener can open a follow-up dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // These locals shadow the companion fields and keep their values, because reset sets the
        // fields to null and 0 on the next line.
        val listener = listener
        val resultCode = resultCode
        reset()
        dismissNow()
        listener?.onNegative(resultCode)
    }

    override fun onClick(v: View) {
        // Runs on every click, including clicks on neither button, clearing the shared settings
        // before the listener is called; the dialog is removed at once, so a follow-up dialog the
        // listener opens is not taken for this one by its tag.
        val listener = listener
        val resultCode = resultCode
        reset()
        if (v === positiveButton) {
            dismissNow()
            listener?.onPositive(resultCode)
        } else if (v === negativeButton) {
            dismissNow()
            listener?.onNegative(resultCode)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireContext())

        val contentView = layoutInflater.inflate(R.layout.dialog_yesno, null, false)

        // The cast is non-null, so the layout must contain displayText or creation throws.
        val displayText = contentView.findViewById<View>(R.id.displayText) as TextView
        positiveButton = contentView.findViewById<View>(R.id.positive) as TextView?
        negativeButton = contentView.findViewById<View>(R.id.negative) as TextView?

        if (titleRes != -1) {
            val titleText = contentView.findViewById<View>(com.midavo.mobile.miura.R.id.title) as TextView
            titleText.visibility = View.VISIBLE
            titleText.setText(titleRes)
        }

        //Set the message resource first so that a provided string takes precedence.
        if (messageRes != -1) {
            displayText.setText(messageRes)
        }

        //If a string was provided, lets override.
        if (message != null) {
            displayText.text = message
        }

        // With -1, the label from the layout stays; the same holds for the negative button below.
        if (positiveRes != -1) {
            positiveButton?.setText(positiveRes)
        }

        if (negativeRes != -1) {
            negativeButton?.setText(negativeRes)
        }

        positiveButton?.setOnClickListener(this)
        negativeButton?.setOnClickListener(this)

        builder.setView(contentView)

        // Unlike the configuration dialog, isCancelable keeps its default here, so a back press
        // reaches onCancel and reports a negative result.
        val dialog = builder.create()

        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }

        return dialog
    }
}
