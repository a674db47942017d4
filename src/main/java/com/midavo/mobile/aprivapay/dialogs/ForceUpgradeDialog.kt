/*
 * Shows a message from a DynamicServerMessageResponse in an alert dialog with a positive button
 * and an optional negative button. show() stores the response and an optional dismiss listener in
 * companion fields before creating the fragment, and onCreateDialog builds the view from them.
 * Non-empty upgradeInfo takes priority over a link, and neither gives a plain OK. A BLOCK action
 * makes the dialog non-cancelable and sends button presses to Application.goHome instead of
 * closing. Dismissing or cancelling notifies the listener once, then clears it.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageAction
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapayplus.R

class ForceUpgradeDialog : DialogFragment(), View.OnClickListener {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_force_upgrade, null, false)

        val positiveButton = dialogView.findViewById<TextView>(R.id.positive)
        val negativeButton = dialogView.findViewById<View>(R.id.negative)
        val title = dialogView.findViewById<TextView>(com.midavo.mobile.miura.R.id.title)
        title.text = response?.title

        val message = dialogView.findViewById<TextView>(R.id.displayText)
        message.text = response?.message

        // Default label, kept only when the response has neither upgradeInfo nor a link.
        positiveButton.setText(R.string.OK)

        if(hasMessageText()) {
            positiveButton.setText(R.string.Upgrade)

            if (response?.action == DynamicServerMessageAction.KnownAction.BLOCK) {
                negativeButton.visibility = View.INVISIBLE
            }
        } else if (hasLink()) {
            // Only an explicit false hides the negative button and blocks cancelling; a null
            // isOptional keeps both.
            if (response?.link?.isOptional == false) {
                negativeButton.visibility = View.INVISIBLE
                isCancelable = false
            }

            positiveButton.text = response?.link?.name
        } else {
            // With nothing to open, only the positive button is shown.
            negativeButton.visibility = View.INVISIBLE
        }

        // Applies in every branch, so a blocking message can never be cancelled by back or an
        // outside tap.
        if (response?.action == DynamicServerMessageAction.KnownAction.BLOCK) {
            isCancelable = false
        }

        positiveButton.setOnClickListener(this)
        negativeButton.setOnClickListener(this)

        builder.setView(dialogView)

        val dialog = builder.create()

        // Clears the window background so only the inflated layout is drawn.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }

    private fun hasMessageText(): Boolean {
        // A null response yields null upgradeInfo, which counts as empty, so this returns false.
        return !response?.upgradeInfo.isNullOrEmpty()
    }

    private fun hasLink(): Boolean {
        return response?.link != null
    }

    override fun dismiss() {
        super.dismiss()

        // Nulling the listener after the call ensures it fires at most once, even if a cancel
        // follows.
        dismissListener?.onDismissed()
        dismissListener = null
    }

    /**
     * Back or outside-tap cancellation notifies the listener the same way dismiss() does.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (dismissListener != null) {
            dismissListener?.onDismissed()
            dismissListener = null
        }
    }

    override fun onClick(view: View) {
        val id = view.id

        if (id == R.id.positive) {
            // Under BLOCK the app goes home, but the upgrade or link below still opens and the
            // dialog is not dismissed.
            if (response?.action == DynamicServerMessageAction.KnownAction.BLOCK) {
                Application.goHome(requireActivity())
            }

            if(hasMessageText()) {
                IntentUtil.openUpgrade(requireContext(), response?.upgradeInfo ?: "")
            } else if(hasLink()) {
                val linkLocation = response?.link?.location

                val uri = Uri.parse(linkLocation)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

            if (response?.action != DynamicServerMessageAction.KnownAction.BLOCK) {
                dismiss()
            }
        } else if (view.id == R.id.negative) {
            // Under BLOCK the negative button also goes home and leaves the dialog in place.
            if (response?.action == DynamicServerMessageAction.KnownAction.BLOCK) {
                Application.goHome(requireActivity())
            } else {
                dismiss()
            }
        }
    }

    interface DynamicMessageDialogDismissedListener {
        fun onDismissed()
    }

    companion object {
        /**
         * These are shared by every instance; calling show() again replaces them even when a
         * dialog is already open, which changes its click behaviour but not its displayed text.
         */
        private var response: DynamicServerMessageResponse? = null
        private var dismissListener: DynamicMessageDialogDismissedListener? = null

        fun show(fm: FragmentManager, msg: DynamicServerMessageResponse, listener: DynamicMessageDialogDismissedListener? = null) {
            response = msg
            dismissListener = listener

            if (fm.findFragmentByTag("ForceUpgradeDialog") != null) return

            ForceUpgradeDialog().show(fm, "ForceUpgradeDialog")
        }
    }
}
