/*
 * Puts a password check in front of a refund in the history detail pane. The Next button stays
 * disabled until the field has text. Tapping it either treats the demo user as verified or asks
 * the activity-scoped HistoryViewModel to log in with the stored username and the typed password.
 * The view model's loginSuccess, errorEvent2 and refundResult events drive what follows. A full
 * refund goes to viewModel.refund and returns on refundResult. A partial refund opens the item
 * picker instead. Both paths read and update the current refund held by RefundRevisionManager.
 */
package com.midavo.mobile.aprivapay.history

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.history.refund.HistoryRefundItemsFrag
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapay.widgets.PasswordEditText
import com.midavo.mobile.aprivapayplus.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

/**
 * Works as a HistoryActivity detail pane and runs its progress veil through the default container
 * it delegates to.
 */
class HistoryPasswordVerificationFrag : Fragment(), ProgressVeilContainer by createDefaultProgressVeilContainer(), View.OnClickListener, HistoryActivity.DetailContent {
    private val viewModel by activityViewModels<HistoryViewModel>()
    private var nextButton: TextView? = null
    private var cancelButton: TextView? = null
    private var passwordField: PasswordEditText? = null

    /**
     * Tells HistoryActivity this pane is neither dismissible nor empty, and close() does nothing,
     * so the Cancel button's closeDetailContent call is the way out here.
     */
    override fun isDismissible(): Boolean {
        return false
    }

    override fun close() {}

    override fun isEmpty(): Boolean {
        return false
    }

    /**
     * The keyboard is hidden before either action so it does not stay over the next dialog or
     * screen. Buttons are matched by identity against the stored views.
     */
    override fun onClick(v: View) {
        val activity = activity as HistoryActivity
        KeyboardUtil.hideKeyboard(activity)
        if (v === nextButton) {
            submitPassword()
        } else if (v === cancelButton) {
            activity.closeDetailContent()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.history_password_verification_frag, container, false)
        nextButton = view.findViewById(R.id.next_button)
        nextButton?.setOnClickListener(this)
        // The button starts disabled because the field starts empty. The watcher below then flips
        // it on each change: typing "a" enables it, and deleting that character disables it again.
        nextButton?.isEnabled = false
        cancelButton = view.findViewById(R.id.cancel_button)
        cancelButton?.setOnClickListener(this)
        passwordField = view.findViewById(R.id.password)
        passwordField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    nextButton?.isEnabled = false
                } else {
                    nextButton?.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        val appCompatActivity = activity as AppCompatActivity
        val actionBar = appCompatActivity.supportActionBar
        actionBar?.setTitle(R.string.Issue_Refund)
        KeyboardUtil.showKeyboard(passwordField)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three observers use this fragment as lifecycle owner. Success may lead to
        // viewModel.refund, whose outcome comes back on refundResult. That payload is cast to
        // TransactionResponse, so any other type throws here.
        viewModel.loginSuccess.observeSingle(this, Observer<Any?> { handleVerificationSuccess() })
        viewModel.errorEvent2.observeSingle(this, Observer { throwable: Throwable -> handleVerificationFailure(throwable) })
        viewModel.refundResult.observeSingle(this, Observer<Any?> { handleRefundResponse(it as TransactionResponse) })
    }

    /**
     * Logs a failed password entry and clears the field so the next try starts empty. It also
     * dismisses the veil before the code-based routing below.
     */
    private fun handleVerificationFailure(th: Throwable) {
        Firebase.analytics.logEvent(FirebaseSanitizer.sanitizeEventName("Refund_Password_Entry")) {
            param(FirebaseSanitizer.sanitizeParameter("Result"), FirebaseSanitizer.sanitizeParameter("Failed"))
        }
        val activity = activity as HistoryActivity
        passwordField?.setText("")
        dismissProgressVeil()
        // Code 8207 opens the locked-account login screen and 8500 the expired-password screen.
        // Any other failure, including non-MidavoMobileException errors, is treated as a wrong
        // password.
        if (th is MidavoMobileException && th.errorCode == 8207) {
            Application.openLoginAccountLocked(requireContext())
        } else if (th is MidavoMobileException && th.errorCode == 8500) {
            Application.openLoginPasswordExpired(requireContext())
        } else {
            OkDialog.showMessageResource(requireActivity(), R.string.You_have_entered_an_incorrect_password_Please_try_again, false)
        }
    }

    /**
     * Reached after a real login or, for the demo user, straight from submitPassword with no
     * server check. Only isFullRefund decides between refunding at once and choosing items first.
     */
    private fun handleVerificationSuccess() {
        val revisionManager = RefundRevisionManager.getInstance()
        if (revisionManager.getCurrentRefund().isFullRefund) {
            viewModel.refund(revisionManager.getCurrentRefund())
        } else {
            handlePreviousRefund()
        }
    }

    /**
     * Analytics events are logged and the veil is dismissed before the status is checked. When the
     * status is not SUCCESS, the server's receivedResult text is shown in a dialog and the refund
     * revisions stay as they were.
     */
    private fun handleRefundResponse(result: TransactionResponse) {
        val params = Bundle()
        params.putString("Result", "Successful")
        FirebaseSanitizer.logVoidRefundEvent("VOID_REFUND")
        FirebaseSanitizer.logEvent("Receipt_Void_Refund", params)
        dismissProgressVeil()
        if (result.responseStatus == TransactionResponse.Response.SUCCESS) {
            val revisionManager = RefundRevisionManager.getInstance()
            val refund = revisionManager.getCurrentRefund()
            // The response is applied before pushRevision, so the revision pushed to the manager
            // already carries the transaction result. The receipt data and the flow state are then
            // built from that updated refund.
            refund.applyTransactionResponse(result)
            revisionManager.pushRevision(refund)
            ReceiptData(refund).markEmvCardPayment(refund)
            val flowController = SaleFlowController.instance
            flowController.transitionTo(SaleFlowStates.State.REFUND_SUCCESS)
        } else {
            OkDialog.showMessageText(requireActivity(), result.receivedResult.text, false)
        }
    }

    /**
     * Path for a refund that is not full: it logs a successful entry, clears the field, dismisses
     * the veil, starts a sync with true, and adds HistoryRefundItemsFrag under the same tag
     * string.
     */
    private fun handlePreviousRefund() {
        Firebase.analytics.logEvent(FirebaseSanitizer.sanitizeEventName("Refund_Password_Entry")) {
            param(FirebaseSanitizer.sanitizeParameter("Result"), FirebaseSanitizer.sanitizeParameter("Successful"))
        }
        val historyActivity = activity as HistoryActivity
        passwordField?.setText("")
        dismissProgressVeil()
        SyncUtil.startSync(true)
        historyActivity.addFragment(HistoryRefundItemsFrag(), "HistoryRefundItemsFrag", true)
    }

    /**
     * Non-demo users need User.username to be set, because the !! throws if it is null. The Next
     * button being enabled only for non-empty text keeps the password sent here non-empty.
     */
    private fun submitPassword() {
        hideProgressVeil()
        if (User.isDemoUser) {
            handleVerificationSuccess()
        } else {
            viewModel.login(User.username!!, passwordField?.text.toString())
        }
    }
}
