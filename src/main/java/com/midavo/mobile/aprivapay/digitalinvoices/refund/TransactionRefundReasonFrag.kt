/*
 * Asks for a refund reason, either a preset radio choice or free text under the "other" option,
 * stores it as the current refund's description and moves on to customer info. Next starts
 * disabled and any radio selection enables it; pressing Next writes the reason, pushes a new
 * revision to RefundRevisionManager, hides the keyboard and adds
 * TransactionRefundCustomerInfoFrag. A TextWatcher strips every character other than ASCII
 * letters, digits and spaces from the free-text input as the user types. The revision marker is
 * saved, restored and released the same way as on the item selection screen, and the view
 * references are cleared in onDestroyView.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.refund

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryRevisionMarker
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapayplus.R

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.min

class TransactionRefundReasonFrag : Fragment(), View.OnClickListener, HistoryActivity.DetailContent {
    private var revisionMarker: HistoryRevisionMarker? = null
    private var nextButton: TextView? = null
    private var cancelButton: TextView? = null
    private var reasonGroup: RadioGroup? = null
    private var reasonInput: EditText? = null
    private var reasonRequiredMessage: String? = null
    /**
     * Records the cursor before each edit. If the new text holds characters outside
     * invalidCharPattern, it detaches itself, writes back the stripped text and reattaches, so
     * that setText does not fire the watcher again. Example: typing '#' at position 2 of "abc"
     * gives "ab#c", which is written back as "abc" with the cursor at 2.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        private var selectionStart = 0
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            selectionStart = reasonInput?.selectionStart ?: 0
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // noop
        }

        override fun afterTextChanged(s: Editable) {
            val matcher: Matcher = invalidCharPattern.matcher(s.toString())
            if (matcher.find()) {
                reasonInput?.removeTextChangedListener(this)
                val modifiedText: String = matcher.replaceAll("")
                // The stripped text can be shorter than the saved cursor position, so the cursor
                // is clamped to keep setSelection inside the text.
                selectionStart = min(modifiedText.length, selectionStart)
                reasonInput?.setText(modifiedText)
                reasonInput?.setSelection(selectionStart)
                reasonInput?.addTextChangedListener(this)
            }
        }
    }

    override val isBusy: Boolean
        get() = false

    override fun close() {
        //noop
    }

    override fun isEmpty(): Boolean = false

    override fun onClick(view: View) {
        val activity: FragmentActivity = requireActivity()

        if (view === nextButton) {
            // RadioGroup reports -1 as the checked id when no button is checked.
            val checkedRadioId: Int? = reasonGroup?.checkedRadioButtonId
            val radio = if (checkedRadioId != null)
                reasonGroup?.findViewById(checkedRadioId) as RadioButton?
            else null
            var reason: String
            val refundRevisionManager = RefundRevisionManager.getInstance()
            val refund = refundRevisionManager.getCurrentRefund()
            // A preset choice uses its radio button's label as the reason. The "other" choice uses
            // the typed text, and empty text shows an error and stops without saving or
            // navigating.
            if (checkedRadioId == null || checkedRadioId != R.id.reasonOther) {
                reason = radio?.text.toString()
            } else {
                reason = reasonInput?.text.toString()

                // check if they entered a value
                if (TextUtils.isEmpty(reason)) {
                    reasonInput?.error = reasonRequiredMessage
                    return
                } else {
                    reasonInput?.error = null
                }
            }
            // The description is pushed as a new revision before navigating, so the next screen
            // reads it from the manager.
            refund.description = reason
            refundRevisionManager.pushRevision(refund)
            KeyboardUtil.hideKeyboard(requireActivity())

            // go to transaction refund customer info screen
            if (activity is DigitalInvoicesActivity) {
                activity.addFragmentSimple(
                    TransactionRefundCustomerInfoFrag(),
                    "TransactionRefundCustomerInfoFrag"
                )
            }
        } else if (view === cancelButton) {
            KeyboardUtil.hideKeyboard(requireActivity())
            if (activity is DigitalInvoicesActivity) {
                activity.clearFragmentStack()
            }
        }
    }

    private fun onToolbarItemSelected(item: MenuItem): Boolean {
        return onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored bundle reuses the saved marker, and a fresh start marks the current revision
        // id.
        if (savedInstanceState != null && savedInstanceState.containsKey("REVISION_MARKED_ID")) {
            revisionMarker =
                savedInstanceState.getParcelable<HistoryRevisionMarker?>("REVISION_MARKED_ID")
        } else if (savedInstanceState == null) {
            revisionMarker = HistoryRevisionMarker(RefundRevisionManager.getInstance().currentRevisionId)
        }
        reasonRequiredMessage =
            getResources().getString(R.string.Please_provide_a_refund_reason)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View = inflater.inflate(R.layout.transaction_refund_reason_frag, container, false)
        val toolbar: Toolbar = root.findViewById(R.id.detail_toolbar)
        val activity: DigitalInvoicesActivity = getActivity() as DigitalInvoicesActivity
        activity.setupToolbarMenuListener(toolbar, 0) { item ->
            this@TransactionRefundReasonFrag.onToolbarItemSelected(item)
        }
        if (revisionMarker != null) {
            // Released on every view creation, including on returning from the customer info
            // screen.
            revisionMarker!!.releaseRevision()
        }
        reasonInput = root.findViewById<EditText?>(R.id.reasonInput)
        reasonInput?.setOnEditorActionListener { view, actionId, event ->
            this@TransactionRefundReasonFrag.onReasonEditorAction(view, actionId, event)
        }
        // Added here and removed in onDestroyView, so each view gets exactly one watcher.
        reasonInput?.addTextChangedListener(textWatcher)
        nextButton = root.findViewById<TextView?>(R.id.next_button)
        nextButton?.setOnClickListener(this)
        // Stays disabled until onReasonSelected runs for the first radio selection.
        nextButton?.setEnabled(false)
        cancelButton = root.findViewById<TextView?>(com.midavo.mobile.miura.R.id.cancel_button)
        cancelButton?.setOnClickListener(this)
        reasonGroup = root.findViewById<RadioGroup?>(R.id.refund_reason_radio_group)
        reasonGroup?.setOnCheckedChangeListener { radioGroup, checkedId ->
            this@TransactionRefundReasonFrag.onReasonSelected(radioGroup, checkedId)
        }

        toolbar.setTitle(R.string.Reason_for_Refund)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher is detached and the view fields are nulled, so callbacks after this point
        // find null views.
        reasonInput?.removeTextChangedListener(textWatcher)

        reasonInput = null
        cancelButton = null
        nextButton = null
        reasonGroup = null
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    /**
     * When the keyboard's response to the DONE or ENTER, treat it as though they clicked the
     * forward button.
     *
     * @param view     view (should be the editable text) that generated the action
     * @param actionId id of the done action
     * @param event    optional.
     * @return always true
     */
    private fun onReasonEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (KeyboardUtil.isDoneAction(actionId, event)) {
            // The keyboard's done action acts as Next only while Next is enabled, so it cannot
            // skip choosing a reason.
            nextButton?.takeIf { it.isEnabled }?.let { this.onClick(it) }
        }
        return true
    }

    /**
     * Fades the free-text reason input in when "other" is selected and out otherwise.
     */
    private fun onReasonSelected(radioGroup: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.reasonOther) {
            // Only the alpha is animated; the input's visibility is not changed.
            reasonInput?.animate()?.alpha(1f)
        } else {
            // Clears any "reason required" error left from an earlier empty "other" attempt.
            reasonInput?.error = null
            reasonInput?.animate()?.alpha(0f)
        }
        // Any selection enables Next, including "other" with empty text, which onClick then
        // rejects.
        nextButton?.isEnabled = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (revisionMarker != null) {
            outState.putParcelable("REVISION_MARKED_ID", revisionMarker)
        }
    }

    companion object {
        /**
         * Matches one character that is not an ASCII letter, digit or space, so punctuation, tabs
         * and accented letters are all removed.
         */
        private val invalidCharPattern: Pattern = Pattern.compile("[^a-zA-Z0-9 ]")
    }
}
