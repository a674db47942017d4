/*
 * Shows a non-cancellable PIN entry dialog whose digits appear as asterisks. Callers obtain the
 * single tagged instance through `obtainInstance` and then drive it with `appendPinDigit`,
 * `clearPinEntry` and `setTitleRes`. The view references are only filled in by `onCreateDialog`,
 * so those calls do nothing until the dialog has been created.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R

class PINDialog : DialogFragment(), View.OnClickListener {

    private var pinEntryView: TextView? = null
    private var titleView: TextView? = null

    fun clearPinEntry() {
        pinEntryView?.text = ""
    }

    /**
     * Adds one asterisk per call and never the digit itself, so three calls after a clear show
     * "***".
     */
    fun appendPinDigit() {
        pinEntryView?.run {
            val entry = text.toString() + "*"
            text = entry
        }
    }

    fun setTitleRes(titleId: Int) {
        titleView?.setText(getText(titleId))
    }

    /**
     * Adds this instance under the shared tag only if the tag is free, so at most one PINDialog is
     * registered; transaction exceptions are logged and dropped.
     */
    fun showIn(fm: FragmentManager) {
        if ((fm.findFragmentByTag(PINDialogTag) as PINDialog?) == null) {
            try {
                fm.beginTransaction()
                    .apply {
                        add(this@PINDialog, PINDialogTag)
                        commit()
                    }
            } catch (t: Throwable) {
                Logger.l(t)
            }
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext()).run {
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_pin, null, false)
            setView(dialogLayout)
            dialogLayout.apply {
                titleView = findViewById<TextView>(com.midavo.mobile.miura.R.id.title)
                pinEntryView = findViewById<TextView>(R.id.pinEntry)
            }
            create().apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Back press and outside touches cannot close it; only the calling code removes
                // it.
                isCancelable = false
            }
        }
    }

    companion object {

        /**
         * Tag under which this dialog is added to and looked up in the fragment manager.
         */
        private val PINDialogTag = "PINDialog"

        /**
         * Returns the registered dialog, or adds a new one and runs the pending add at once so
         * later lookups find it. A null activity yields a new instance that is never added, so its
         * update methods have no visible effect.
         */
        fun obtainInstance(activity: FragmentActivity?): PINDialog = activity?.run {
            val fm = supportFragmentManager
            var dialog = fm.findFragmentByTag(PINDialogTag) as PINDialog?
            if (dialog == null) {
                dialog = PINDialog().apply { showIn(fm) }
                try {
                    fm.executePendingTransactions()
                } catch (ignore: IllegalStateException) {
                }
            }
            dialog
        } ?: PINDialog()

    }
}
