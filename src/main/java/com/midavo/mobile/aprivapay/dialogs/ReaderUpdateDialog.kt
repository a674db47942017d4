/*
 * Shows a non-cancelable dialog that walks the user through a card reader firmware update and
 * reacts to the updater's progress. The companion functions find or create one instance under the
 * tag "ReaderUpdateDialog", passing either a display text or a download size in the arguments.
 * onCreateDialog builds the views and then registers the fragment on the Otto bus, and onDetach
 * unregisters it. Phase events switch the layout between the update prompt, the in-progress state
 * and the failure state, and status events rewrite the title and message. Success or the user's
 * choice finishes the host activity.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.miura.PayliteMiuraUpdater
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.widgets.RobotoText
import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe

class ReaderUpdateDialog : DialogFragment() {

    private var titleView: TextView? = null
    private var installButton: TextView? = null
    private var cancelButton: TextView? = null
    private var messageText: RobotoText? = null
    private var progressBar: ThemedProgressBar? = null
    private var isLargeUpdate = false
    private var downloadSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is missing when the dialog was opened through showForDisplayText, so the size
        // falls back to 0 and the short message is used.
        downloadSize = requireArguments().getInt("TotalMiuraUpdateDownloadSizeKey", 0)
        // Updates above 1 MiB show their size and a duration warning
        isLargeUpdate = downloadSize > 1048576
    }

    override fun onDetach() {
        super.onDetach()

        BusProvider.getBus().unregister(this)
    }

    @Subscribe
    fun onMiuraUpdatePhaseChange(phase: PayliteMiuraUpdater.MiuraUpdatePhase?) {
        // A null phase falls through to the empty else branch and leaves the views unchanged.
        when (phase) {
            PayliteMiuraUpdater.MiuraUpdatePhase.NOT_RUNNING -> {
                // The reader is stopped before the user is asked to start the update.
                CardReaderFlowController.getInstance().stopReader()
                showUpdateRequired()
            }
            PayliteMiuraUpdater.MiuraUpdatePhase.CONNECTING,
            PayliteMiuraUpdater.MiuraUpdatePhase.INITIALIZATION,
            PayliteMiuraUpdater.MiuraUpdatePhase.VERIFYING,
            PayliteMiuraUpdater.MiuraUpdatePhase.WRITING_FILES_TO_MIURA,
            PayliteMiuraUpdater.MiuraUpdatePhase.PENDING_RESET -> showInProgress()
            PayliteMiuraUpdater.MiuraUpdatePhase.SUCCESS -> {
                PayliteMiuraUpdater.instance?.reset()

                // Finishing the host activity also takes this dialog away, so no explicit dismiss
                // is needed here.
                requireActivity().finish()
            }
            PayliteMiuraUpdater.MiuraUpdatePhase.FAIL -> showFailure()
            else -> {}
        }
    }

    @Subscribe
    fun onMiuraUpdateStatusUpdate(statusUpdate: PayliteMiuraUpdater.MiuraUpdateStatusUpdate) {
        // Status updates overwrite whatever title the phase handlers set.
        titleView?.setText(statusUpdate.getText())

        if (!TextUtils.isEmpty(statusUpdate.getSubtext())) {
            messageText?.setText(statusUpdate.getSubtext())
            messageText?.visibility = View.VISIBLE
        }
        else {
            // INVISIBLE rather than GONE keeps the message's space, so the layout does not jump
            // between updates.
            messageText?.visibility = View.INVISIBLE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())

        val dialogView = layoutInflater.inflate(R.layout.dialog_reader_update, null, false)

        alertDialogBuilder.setView(dialogView)

        // The title and cancel button ids come from com.midavo.mobile.miura.R, not from the app's
        // own R class.
        titleView = dialogView.findViewById(com.midavo.mobile.miura.R.id.title) as TextView?
        titleView?.text = resources.getString(R.string.Card_Reader_Update)

        installButton = dialogView.findViewById(R.id.install_button) as TextView?
        cancelButton = dialogView.findViewById(com.midavo.mobile.miura.R.id.cancel_button) as TextView?
        messageText = dialogView.findViewById(R.id.display_text) as RobotoText?

        if (requireArguments().containsKey("UpdateDisplayText")) {
            // This must run after messageText is looked up, because setDisplayText writes through
            // that field.
            setDisplayText(requireArguments().getString("UpdateDisplayText", ""))
        }

        progressBar = dialogView.findViewById(R.id.progress) as ThemedProgressBar?
        progressBar?.setIndeterminate(true)

        // Clearing the message and calling startUpdate is all this does. The progress layout
        // appears only when the updater then posts a phase event. If there is no updater instance,
        // the tap does nothing.
        installButton?.setOnClickListener { v ->
            messageText?.text = ""

            val updater = PayliteMiuraUpdater.instance
            updater?.startUpdate()
        }

        // Cancel leaves the whole screen instead of only closing the dialog.
        cancelButton?.setOnClickListener { v ->
            requireActivity().finish()
        }

        val alertDialog = alertDialogBuilder.create()
        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches cannot close it. Only the buttons and the phase events can.
        alertDialog.setCancelable(false)
        isCancelable = false
        alertDialog.setCanceledOnTouchOutside(false)

        val window = alertDialog.window
        // The transparent window background lets the inflated layout supply its own look.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Registration comes last so that bus events never arrive before the view fields are set.
        BusProvider.getBus().register(this@ReaderUpdateDialog)

        return alertDialog
    }

    private fun showUpdateRequired() {
        installButton?.visibility = View.VISIBLE
        cancelButton?.visibility = View.VISIBLE
        messageText?.visibility = View.VISIBLE

        val updateRequiredTemplate: String
        val updateRequiredString: String

        updateRequiredTemplate = resources.getString(R.string.A_SIZE_card_reader_update_is_required_PERIOD)

        // For example, a 2,500,000-byte update exceeds 1048576, so a short size string fills the
        // template and the duration warning is appended. A 0 or 500,000-byte update uses the plain
        // message instead.
        if (isLargeUpdate) {
            val downloadSizeString =
                Formatter.formatShortFileSize(context, downloadSize.toLong())

            updateRequiredString = String.format(
                updateRequiredTemplate,
                downloadSizeString
            ) + " " + resources.getString(R.string.This_update_might_take_several_minutes_PERIOD)
        }
        else {
            updateRequiredString = resources.getString(R.string.A_card_reader_update_is_required_PERIOD)
        }

        messageText?.text = updateRequiredString

        // The spinner is hidden while the dialog waits for the user to tap install.
        progressBar?.visibility = View.GONE

    }

    private fun showInProgress() {
        installButton?.visibility = View.GONE
        cancelButton?.visibility = View.GONE

         progressBar?.visibility = View.VISIBLE
    }

    // Show failure text and reset button
    private fun showFailure() {
        progressBar?.visibility = View.INVISIBLE
        cancelButton?.visibility = View.INVISIBLE

        titleView?.setText(R.string.Error)

        installButton?.visibility = View.VISIBLE
        installButton?.setText(R.string.OK)
        // This replaces the start-update listener, so after a failure the same button resets the
        // updater and closes the screen instead of retrying.
        installButton?.setOnClickListener { v ->
            PayliteMiuraUpdater.instance?.reset()
            dismiss()

            requireActivity().finish()
        }

        messageText?.visibility = View.VISIBLE
        messageText?.setWeight(1)
        messageText?.setText(R.string.The_card_reader_update_has_failed)
    }

    private fun setDisplayText(text: String) {
        messageText?.text = text
    }

    companion object {
        fun showForDisplayText(fm: FragmentManager, displayText: String): ReaderUpdateDialog? {
            // If a dialog with this tag already exists, it is returned as is and the new
            // displayText is not applied.
            val dialogFragment = fm.findFragmentByTag("ReaderUpdateDialog") as ReaderUpdateDialog?

            if (dialogFragment == null) {
                val fragment = ReaderUpdateDialog()
                val args = Bundle()
                args.putString("UpdateDisplayText", displayText)
                fragment.arguments = args

                fragment.show(fm, "ReaderUpdateDialog")

                return fragment
            }

            return dialogFragment
        }

        @JvmStatic
        fun showWithDefaultSize(fm: FragmentManager): ReaderUpdateDialog? = showForDownloadSize(fm)

        fun showForDownloadSize(fm: FragmentManager, downloadSize: Int = 0): ReaderUpdateDialog? {
            val dialogFragment = fm.findFragmentByTag("ReaderUpdateDialog") as ReaderUpdateDialog?

            if (dialogFragment == null) {
                val fragment = ReaderUpdateDialog()
                val args = Bundle()
                args.putInt("TotalMiuraUpdateDownloadSizeKey", downloadSize)
                fragment.setArguments(args)

                fragment.show(fm, "ReaderUpdateDialog")
                return fragment
            }

            return dialogFragment
        }

        fun dismissDialog(fm: FragmentManager) {
            val dialogs = fm.findFragmentByTag("ReaderUpdateDialog") as ReaderUpdateDialog?
            dialogs?.dismiss()
        }

        /**
         * Returns false when no fragment has the tag, and also while the fragment exists but is
         * not resumed.
         */
        fun isDialogShowing(fm: FragmentManager): Boolean {
            val dialog = fm.findFragmentByTag("ReaderUpdateDialog") as ReaderUpdateDialog?
            return dialog?.isResumed == true
        }

        fun setDisplayTextIfShown(fm: FragmentManager, text: String) {
            var updateDialog = fm.findFragmentByTag("ReaderUpdateDialog") as ReaderUpdateDialog?
            if (updateDialog != null) {
                // Before onCreateDialog has run, messageText is still null and this call changes
                // nothing.
                updateDialog.setDisplayText(text)
            }
        }
    }
}
