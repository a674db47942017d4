/*
 * Shows a one-button message dialog and reports back through callbacks held in the companion
 * object. Every companion `show…` variant resolves its strings, optionally stores a confirm or
 * checkbox callback, and then calls `showTitledDialog`. That method adds a new instance only when
 * none is registered under the tag, and it returns a request id that grows by one per shown
 * dialog, or -1 when one is already up. The text, title and cancel flag travel in the fragment
 * arguments, while the callbacks and the checkbox flag stay in shared static state. `dismiss`
 * clears that shared state, so a callback has to be set again for each new dialog.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R

@Suppress("ObjectPropertyName")
class OkDialog : androidx.fragment.app.DialogFragment(), View.OnClickListener {

    /**
     * Set in `onCreateDialog`; `dismiss` reads its checked state for `checkedListener`.
     */
    private var rememberCheckBox: CheckBox? = null
    private var okButton: View? = null

    /**
     * Adds this instance under the shared tag only if nothing is registered there yet, which keeps
     * at most one OkDialog in the manager. Any exception from the transaction, such as a commit
     * after the state is saved, is logged and dropped.
     */
    fun showIn(fm: FragmentManager) {
        if ((fm.findFragmentByTag(OKDialogTag) as OkDialog?) == null) {
            try {
                fm.beginTransaction()
                    .apply {
                        add(this@OkDialog, OKDialogTag)
                        commit()
                    }
            } catch (t: Throwable) {
                Logger.l(t)
            }
        }
    }

    override fun onClick(v: View) {
        // The confirm callback runs before `dismiss` because `dismiss` clears `confirmListener`.
        if (v == okButton) {
            confirmListener?.invoke()
            dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(OKDialogRequestIdKey, currentRequestId)
    }

    /**
     * Calls the base dismissal first, then hands the checkbox state to `checkedListener`. It then
     * resets all shared callbacks and the checkbox flag, so a later dialog does not inherit them.
     */
    override fun dismiss() {
        super.dismiss()
        rememberCheckBox?.let {
            val checked = it.isChecked
            checkedListener?.invoke(checked)
        }
        checkedListener = null
        rememberCheckboxVisible = false
        confirmListener = null
    }

    /**
     * Routes back-press or outside-touch cancellation through `dismiss`, so the checkbox result is
     * still reported and the shared state is cleared; `confirmListener` is not invoked on this
     * path.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restores the companion's request counter after recreation, so ids keep increasing from
        // the saved value instead of restarting.
        savedInstanceState?.apply {
            if (containsKey(OKDialogRequestIdKey)) {
                currentRequestId = getLong(OKDialogRequestIdKey)
            }
        }
        val args = arguments
        return AlertDialog.Builder(requireContext()).run {
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_ok, null, false)
            setView(dialogLayout)
            dialogLayout.apply {
                val titleView = findViewById<TextView>(com.midavo.mobile.miura.R.id.title)
                val requestedTitle = args?.getString(ResultTitleId)
                // A null or empty title hides the title view completely rather than showing a
                // blank line.
                if (TextUtils.isEmpty(requestedTitle)) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.text = requestedTitle
                }
                findViewById<TextView>(R.id.displayText).text = args?.getString(ResultTextId)
                rememberCheckBox = findViewById(R.id.remember)
                // The checkbox is only made visible when `showWithResultCallback` asked for it;
                // otherwise it keeps the layout's own visibility.
                rememberCheckBox?.let { box ->
                    if (rememberCheckboxVisible) {
                        box.visibility = View.VISIBLE
                    }
                }
                okButton = findViewById<View>(R.id.ok)?.apply {
                    setOnClickListener(this@OkDialog)
                }
            }
            create().apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Missing arguments or a missing key mean not cancellable.
                val isCancellable = args?.getBoolean(IsCancellableId, false) ?: false
                isCancelable = isCancellable
            }
        }
    }

    companion object {

        private const val OKDialogTag = "OkDialog"
        private const val OKDialogRequestIdKey = "$OKDialogTag.CURRENT_REQUEST_ID"

        // builder keys
        private const val ResultTextId = "$OKDialogTag.TEXT_ID"
        private const val ResultTitleId = "$OKDialogTag.TITLE_ID"
        private const val IsCancellableId = "$OKDialogTag.IS_CANCELLABLE_ID"

        /**
         * Shared by every instance and set by the builder methods just before showing; `dismiss`
         * resets it.
         */
        private var rememberCheckboxVisible: Boolean = false
        private var confirmListener: (() -> Unit)? = null
        private var checkedListener: ((hidden: Boolean) -> Unit)? = null

        /**
         * Pre-incremented in `showTitledDialog`, so the first dialog shown returns 101, the next
         * 102, and so on.
         */
        private var currentRequestId: Long = 100

        // builder methods
        /** A message without a title. */
        fun show(activity: FragmentActivity, text: String?, cancellable: Boolean): Long =
            showMessageText(activity, text ?: "", cancellable)

        fun showMessage(activity: FragmentActivity, text: String?, cancellable: Boolean): Long =
            show(activity, text, cancellable)

        /** A titled message, both given as string resources. */
        fun show(activity: FragmentActivity, titleId: Int, textId: Int, cancellable: Boolean): Long =
            showByResourceIds(activity, titleId, textId, cancellable)

        fun show(activity: FragmentActivity, titleId: Int, text: String?, cancellable: Boolean): Long =
            showWithTitleResAndText(activity, titleId, text, cancellable)

        /** A titled message whose OK runs [listener]. */
        fun show(activity: FragmentActivity, titleId: Int, textId: Int, cancellable: Boolean, listener: () -> Unit): Long =
            showWithConfirmListener(activity, titleId, textId, cancellable, listener)

        fun showMessageText(
            activity: FragmentActivity,
            text: String,
            cancellable: Boolean
        ): Long = showTitledDialog(activity = activity, title = null, text = text, cancellable = cancellable)

        /**
         * The text resource is resolved right away, before the already-showing check, so an
         * invalid id throws even when no dialog would appear.
         */
        fun showMessageResource(
            activity: FragmentActivity,
            textId: Int,
            cancellable: Boolean
        ): Long = showTitledDialog(
            activity = activity,
            title = null,
            text = activity.resources.getString(textId),
            cancellable = cancellable
        )

        /**
         * The listener is stored before the showing check, so it stays set even if another
         * OkDialog is already up and this call returns -1.
         */
        fun showMessageResourceWithConfirm(
            activity: FragmentActivity,
            textId: Int,
            cancellable: Boolean,
            listener: () -> Unit
        ): Long {
            val text = activity.resources.getString(textId)
            confirmListener = listener
            return showMessageText(
                activity = activity,
                text = text,
                cancellable = cancellable
            )
        }

        fun showWithTitleResAndText(
            activity: FragmentActivity,
            titleId: Int,
            text: String?,
            cancellable: Boolean
        ): Long = showTitledDialog(activity = activity, title = activity.resources.getString(titleId), text = text, cancellable = cancellable)

        /**
         * `listener` receives the checkbox's checked state when the dialog is dismissed or
         * cancelled; `showCheckbox` controls whether the box is made visible.
         */
        fun showWithResultCallback(
            activity: FragmentActivity,
            titleId: Int,
            textId: Int,
            cancellable: Boolean,
            showCheckbox: Boolean,
            listener: ((hidden: Boolean) -> Unit)?
        ): Long = run {
            val resources = activity.resources
            val title = resources.getString(titleId)
            val text = resources.getString(textId)
            rememberCheckboxVisible = showCheckbox
            checkedListener = listener
            showTitledDialog(
                activity = activity,
                title = title,
                text = text,
                cancellable = cancellable
            )
        }

        fun showWithConfirmListener(
            activity: FragmentActivity,
            titleId: Int,
            textId: Int,
            cancellable: Boolean,
            listener: () -> Unit
        ): Long = run {
            val resources = activity.resources
            val title = resources.getString(titleId)
            val text = resources.getString(textId)
            confirmListener = listener
            showTitledDialog(
                activity = activity,
                title = title,
                text = text,
                cancellable = cancellable
            )
        }

        fun showByResourceIds(
            activity: FragmentActivity,
            titleId: Int,
            textId: Int,
            cancellable: Boolean
        ): Long = run {
            val resources = activity.resources
            showTitledDialog(
                activity = activity,
                title = resources.getString(titleId),
                text = resources.getString(textId),
                cancellable = cancellable
            )
        }

        fun dismissIfShown(fm: FragmentManager) {
            (fm.findFragmentByTag(OKDialogTag) as OkDialog?)?.dismiss()
        }

        /**
         * Shows a dialog only when none is registered under the tag. For example, if the counter
         * is 101, a first call returns 102; a second call made while that dialog is still up
         * returns -1 and leaves the counter unchanged.
         */
        fun showTitledDialog(
            activity: FragmentActivity,
            title: String?,
            text: String?,
            cancellable: Boolean
        ): Long = run {
            val fm = activity.supportFragmentManager
            ((fm.findFragmentByTag(OKDialogTag) as OkDialog?) == null).let { notShowing ->
                if (notShowing) {
                    ++currentRequestId
                    OkDialog()
                        .apply {
                            // A null title or text is stored as null; `onCreateDialog` then hides
                            // the title or shows no text.
                            val args = Bundle().apply {
                                putString(ResultTextId, text)
                                putString(ResultTitleId, title)
                                putBoolean(IsCancellableId, cancellable)
                            }
                            arguments = args
                            showIn(fm)
                            try {
                                // Runs the queued add right away, so a lookup by tag immediately
                                // afterwards finds this dialog. If this throws, the exception is
                                // ignored and the add stays queued.
                                fm.executePendingTransactions()
                            } catch (ignore: IllegalStateException) {
                            }
                        }
                    currentRequestId
                } else {
                    -1L
                }
            }
        }
    }
}
