/*
 * Shows one non-cancelable progress dialog with a message string resource, found by the fixed tag
 * "ProgressDialog" so repeated show calls reuse the instance already added. The message id lives
 * in companion state that onCreateDialog reads, so show sets it before adding the fragment, and a
 * dialog already showing keeps the text it was built with.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.databinding.DialogProgressBinding
import com.midavo.mobile.aprivapayplus.R

class ProgressDialog: DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val binding = DataBindingUtil.inflate<DialogProgressBinding>(layoutInflater, R.layout.dialog_progress, null, false)
        builder.setView(binding.root)

        // Reads the resource id that show stored in the companion object just before the fragment
        // was shown.
        binding.description.setText(messageRes)

        val dialog = builder.create()

        // Blocking both the back press and outside taps keeps the dialog up until dismiss(fm)
        // removes it.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    companion object {
        private var messageRes: Int = -1

        fun show(fm: FragmentManager, message: Int): ProgressDialog {
            messageRes = message

            // Finding a fragment under this tag means a dialog is already up, so no second one is
            // added.
            var dialog = fm.findFragmentByTag("ProgressDialog") as ProgressDialog?

            if(dialog == null) {
                dialog = ProgressDialog()
                dialog.show(fm, "ProgressDialog")
            }

            return dialog
        }

        /**
         * Returns true only when a dialog under the tag was found and dismiss was called on it,
         * false otherwise.
         */
        fun dismiss(fm: FragmentManager): Boolean {
            val dialog = fm.findFragmentByTag("ProgressDialog") as ProgressDialog?

            dialog?.run {
                dismiss()
                return true
            }

            return false
        }
    }
}
