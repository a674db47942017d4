/*
 * Shows a progress dialog for the reader's automatic configuration and keeps it in step with
 * status events posted on the Otto bus. The dialog is subscribed to the bus only while attached,
 * binds its views in onCreateDialog, paints the current status once, and then starts the
 * configuration. Each status event after that sets the title, the button visibility, the progress
 * bar and the percentage. OK resets the configuration state and finishes the host activity. Cancel
 * only asks the configuration to stop, and a CANCELLED status does the same reset and finish as
 * OK.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.cardreader.bbpos.walker.WalkerAutoConfig
import com.midavo.mobile.aprivapay.cardreader.bbpos.walker.WalkerAutoConfig.WalkerAutoConfigurationPhase
import com.midavo.mobile.aprivapay.cardreader.bbpos.walker.WalkerAutoConfig.WalkerAutoConfigurationStatus
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe
import java.text.NumberFormat

@StabilityInferred(parameters = 0)
class WalkerAutoConfigDialog : DialogFragment(), View.OnClickListener {
    companion object {
        private const val TAG = "WalkerAutoConfigDialog"

        @JvmStatic
        fun show(fm: FragmentManager): WalkerAutoConfigDialog {
            // If a dialog with this tag is already in the manager, it is returned as is, so
            // repeated calls do not stack dialogs.
            return findOrCreate(fm)
        }

        private fun findOrCreate(fm: FragmentManager): WalkerAutoConfigDialog {
            var dialog = fm.findFragmentByTag(TAG) as WalkerAutoConfigDialog?

            if (dialog == null) {
                dialog = WalkerAutoConfigDialog()
                dialog.show(fm, TAG)
            }

            return dialog
        }
    }

    private var percentView: TextView? = null
    private var titleView: TextView? = null
    private var okButton: TextView? = null
    private var cancelButton: TextView? = null
    private var progressBar: ThemedProgressBar? = null
    /**
     * Formats a fraction as a percentage, for example 0.42 as 42%, with the default locale's
     * symbols.
     */
    private var percentFormat = NumberFormat.getPercentInstance()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here and unregistering in onDetach limits status events to the time the
        // fragment is attached.
        BusProvider.getBus().register(this)
    }

    override fun onClick(v: View) {
        if (v === okButton) {
            WalkerAutoConfig.getInstance().reset()
            requireActivity().finish()
        } else if (v === cancelButton) {
            // This click neither dismisses the dialog nor finishes the activity; only a later
            // CANCELLED status does that.
            WalkerAutoConfig.getInstance().cancel()
        }
    }

    override fun onDetach() {
        super.onDetach()
        BusProvider.getBus().unregister(this)
    }

    @Subscribe
    fun onWalkerAutoConfigStatusChange(currentStatus: WalkerAutoConfigurationStatus) {
        // The view fields stay null until onCreateDialog binds them, so each ?. update is skipped
        // for an event that arrives before then.
        when (currentStatus.phase) {
            WalkerAutoConfigurationPhase.CANCELLED -> {
                WalkerAutoConfig.getInstance().reset()
                requireActivity().finish()
            }
            // NOT_RUNNING is painted like a running configuration, because onCreateDialog paints
            // the status just before it starts the configuration.
            WalkerAutoConfigurationPhase.RUNNING_AUTO_CONFIG, WalkerAutoConfigurationPhase.NOT_RUNNING -> {
                titleView?.setText(R.string.Configuring_Reader_ELLIPSIS)
                okButton?.visibility = View.GONE
                cancelButton?.visibility = View.VISIBLE
                progressBar?.visibility = View.VISIBLE
                // Progress is read on a 0 to 100 scale: 42 becomes 0.42, shown as 42%, and sets
                // the bar to 42. At 1 or below, the percentage is hidden, and the bar keeps its
                // earlier value.
                if (currentStatus.progress > 1) {
                    percentView?.visibility = View.VISIBLE
                    percentView?.text = percentFormat.format(currentStatus.progress / 100.0)
                    progressBar?.progress = currentStatus.progress.toInt()
                } else {
                    percentView?.visibility = View.INVISIBLE
                }
            }
            WalkerAutoConfigurationPhase.FAIL -> {
                titleView?.setText(R.string.Unable_to_Detect_Configuration)
                okButton?.visibility = View.VISIBLE
                cancelButton?.visibility = View.GONE
                progressBar?.visibility = View.INVISIBLE
                percentView?.visibility = View.INVISIBLE
            }
            WalkerAutoConfigurationPhase.SUCCESS -> {
                titleView?.setText(R.string.Reader_Configuration_Successful)
                okButton?.visibility = View.VISIBLE
                cancelButton?.visibility = View.GONE
                progressBar?.visibility = View.INVISIBLE
                percentView?.visibility = View.INVISIBLE
            }
            // Other phases leave the dialog as it is.
            else -> {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        val contentView = layoutInflater.inflate(R.layout.dialog_walker_autoconfig, null, false)
        titleView = contentView.findViewById<View>(com.midavo.mobile.miura.R.id.title) as TextView?
        percentView = contentView.findViewById<View>(R.id.percent_complete) as TextView?
        okButton = contentView.findViewById<View>(R.id.ok) as TextView?
        cancelButton = contentView.findViewById<View>(R.id.cancel) as TextView?
        progressBar = contentView.findViewById<View>(R.id.progress) as ThemedProgressBar?

        okButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)

        builder.setView(contentView)

        // Must come after the views are bound, or these updates would be skipped. It paints the
        // status as it stands before the start call.
        onWalkerAutoConfigStatusChange(WalkerAutoConfig.getInstance().status)
        // Runs each time the dialog is created, including when the fragment is recreated.
        WalkerAutoConfig.getInstance().performAutoConfig()

        val dialog = builder.create()
        // Outside taps and back presses do not close the dialog, so OK and Cancel are the only
        // ways out.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = false

        val window = dialog.window
        // A transparent window background lets only the inflated layout's own background show.
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        return dialog
    }
}
