/*
 * Verifies the signed-in user's password before a refund and then either submits a full refund or
 * opens item selection for a partial one. The user types into the password field, which enables
 * the next button, and submitPassword shows the progress veil and asks the activity-scoped
 * HistoryViewModel to log in, except for demo users, who skip straight ahead. The three view-model
 * events observed in onViewCreated drive the rest: login success continues the refund, an error
 * counts a failed attempt, and a refund result opens the success screen or shows the server's
 * message. The failed-attempt count survives recreation through the saved instance state.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.refund

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.addTransitionListener
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryViewModel
import com.midavo.mobile.aprivapay.history.refund.HistoryRefundSucceededFrag
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapay.widgets.PasswordEditText
import com.midavo.mobile.aprivapayplus.R
import com.google.firebase.analytics.FirebaseAnalytics

class TransactionPasswordVerificationFrag : Fragment(), ProgressVeilContainer, View.OnClickListener, HistoryActivity.DetailContent {

    private var nextButton: TextView? = null
    private var cancelButton: TextView? = null
    private var passwordField: PasswordEditText? = null
    /**
     * Counts failed verifications for this screen; it starts at 0, is restored in onCreateView and
     * saved in onSaveInstanceState.
     */
    private var retryAttempts = 0
    private lateinit var viewModel: HistoryViewModel

    /**
     * Backs progressVeilComponent, so showProgressVeil and dismissProgressVeil act on this
     * container.
     */
    private val progressVeil = createDefaultProgressVeilContainer()

    companion object

    private fun handleIncorrectPassword() {
        // count this failed attempt; the third one locks the account
        retryAttempts++

        if (retryAttempts >= 3) {
            // Example: the first and second failures show the retry dialog, and the third (count
            // 3) opens the locked-account login instead.
            Application.openLoginAccountLocked(this.requireContext())
        } else {
            OkDialog.showMessageResource(this.requireActivity(), R.string.You_have_entered_an_incorrect_password_Please_try_again, false)
        }
    }

    /**
     * Any login error counts as a wrong password: the field is cleared, the veil is hidden and the
     * attempt is counted.
     */
    private fun handleVerificationError(t: Throwable) {
        passwordField?.setText("")
        dismissProgressVeil()

        handleIncorrectPassword()
    }

    private fun proceedAfterVerification() {
        // A full refund is sent at once and the veil stays up until refundResult arrives; a
        // partial refund needs the user to pick items first, so the veil is hidden and the items
        // screen is pushed.
        if (RefundRevisionManager.getInstance().getCurrentRefund().isFullRefund) {
            viewModel.refund(RefundRevisionManager.getInstance().getCurrentRefund())
        } else {
            val activity = requireActivity()

            passwordField?.setText("")
            dismissProgressVeil()

            SyncUtil.startSync(true)

            if (activity is DigitalInvoicesActivity) {
                activity.addFragmentSimple(TransactionRefundItemsFrag(), "TransactionRefundItemsFrag")
            }
        }
    }

    private fun handleTransactionResponse(transactionResponse: TransactionResponse) {
        // Demo users produce no analytics event.
        if (!User.isDemoUser) {
            // log the refund event
            FirebaseAnalytics.getInstance(requireContext()).logEvent("VOID_REFUND", Bundle())
        }

        val activity = requireActivity()
        dismissProgressVeil()

        // Only SUCCESS updates the refund; on any other status the server's text is shown, the
        // refund is left unchanged and the retry count is not touched.
        if (transactionResponse.responseStatus == TransactionResponse.Response.SUCCESS) {
            val refund = RefundRevisionManager.getInstance().getCurrentRefund()
            refund.applyTransactionResponse(transactionResponse)
            // The refund with the response applied is pushed as a new revision, so later screens
            // read it through getCurrentRefund.
            RefundRevisionManager.getInstance().pushRevision(refund)
            ReceiptData(refund).markEmvCardPayment(refund)
            // The success screen opens from a transition listener on this container, not directly,
            // after the veil was dismissed above.
            addTransitionListener { openRefundSucceeded(activity) }
        } else {
            OkDialog.showMessageText(this.requireActivity(), transactionResponse.receivedResult.text, false)
        }
    }

    private fun openRefundSucceeded(activity: FragmentActivity) {
        if (activity is DigitalInvoicesActivity) {
            // Outside DigitalInvoicesActivity nothing is opened.
            activity.addFragmentSimple(HistoryRefundSucceededFrag(), "HistoryRefundSucceededFrag")
        }
    }

    /** [HistoryActivity.DetailContent] */

    override fun handlesBack(): Boolean {
        return false
    }

    override fun close() {
        // nothing to do here
    }

    override fun isEmpty(): Boolean {
        return false
    }

    /** Implements [ProgressVeilContainer] */

    override val progressVeilComponent: ProgressVeilComponent
        get() = progressVeil.progressVeilComponent

    /**
     * Routes toolbar menu clicks to the fragment's normal options-menu handling.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        return this.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        val activity = requireActivity()
        KeyboardUtil.hideKeyboard(activity)
        // Views are compared by reference to the buttons kept from onCreateView.
        if (v == nextButton) {
            submitPassword()
        } else if (v == cancelButton && activity is DigitalInvoicesActivity) {
            activity.clearFragmentStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.transaction_password_verification_frag, container, false) as View

        savedInstanceState?.let {
            retryAttempts = it.getInt("PASSWD_RETRY_ATTEMPTS_ID", 0)
        }

        val toolbar = root.findViewById<View>(R.id.detail_toolbar) as Toolbar
        // The host must be a DigitalInvoicesActivity; any other activity fails this cast.
        val activity = getActivity() as DigitalInvoicesActivity
        activity.setupToolbarMenuListener(toolbar, 0) { item -> onMenuItemSelected(item) }
        toolbar.setTitle(R.string.Issue_Refund)

        nextButton = (root.findViewById<View>(R.id.next_button) as TextView?)
        nextButton?.setOnClickListener(this)
        // Stays disabled until the field holds text, so an empty password cannot be submitted.
        nextButton?.setEnabled(false)

        // The cancel button id comes from a different R class than the rest of the layout.
        cancelButton = (root.findViewById<View>(com.midavo.mobile.miura.R.id.cancel_button) as TextView?)
        cancelButton?.setOnClickListener(this)

        passwordField = root.findViewById<View>(R.id.password) as PasswordEditText?
        passwordField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, so clearing the field after an error disables the button
                // again.
                if (TextUtils.isEmpty(s)) {
                    nextButton?.setEnabled(false);
                } else {
                    nextButton?.setEnabled(true);
                }
            }
        })
        KeyboardUtil.showKeyboard(passwordField)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Hides the keyboard that onCreateView opened for the password field.
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // keep the retry count across recreation
        outState.putInt("PASSWD_RETRY_ATTEMPTS_ID", retryAttempts)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        // Scoped to the activity, so this model is shared with the activity's other fragments.
        viewModel = ViewModelProvider(activity).get(HistoryViewModel::class.java)
        viewModel.loginSuccess.observeSingle(this) { proceedAfterVerification() }
        viewModel.errorEvent2.observeSingle(this) { handleVerificationError(it as Throwable) }
        viewModel.refundResult.observeSingle(this) { handleTransactionResponse(it as TransactionResponse) }
    }

    private fun submitPassword() {
        showProgressVeil()
        if (User.isDemoUser) {
            proceedAfterVerification()
        } else {
            // Non-demo users must have a username; a null one makes this call throw.
            viewModel.login(User.username!!, passwordField?.text.toString())
        }
    }
}
