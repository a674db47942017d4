/*
 * Collects the reason for a refund, either a preset radio choice or free text, and stores it on
 * the current refund before moving to the customer-info step. Next starts disabled, and the first
 * radio selection enables it; the reasonOther choice fades in a text input that a TextWatcher
 * strips to letters, digits and spaces while typing. On Next the reason is logged to analytics,
 * set as the refund's description and pushed as a new revision through RefundRevisionManager. As
 * in the item step, a HistoryRevisionMarker is created in onCreate, kept across recreation and
 * released when the view is built.
 */
package com.midavo.mobile.aprivapay.history.refund

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryRevisionMarker
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapayplus.R
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.regex.Pattern

class HistoryRefundReasonFrag : Fragment(), View.OnClickListener,
    HistoryActivity.DetailContent {
    private var nextButton: TextView? = null
    private var cancelButton: TextView? = null
    private var reasonGroup: RadioGroup? = null
    private var reasonInput: EditText? = null
    private var revisionMarker: HistoryRevisionMarker? = null
    /**
     * Shown on the text input when reasonOther is chosen but the input is empty; Next then stops
     * before logging or saving anything.
     */
    private var emptyReasonError: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey("REVISION_MARKED_ID")) {
            revisionMarker = savedInstanceState.getParcelable("REVISION_MARKED_ID")
        } else if (savedInstanceState == null) {
            // Create a revisionMarker to note that this may cause a revision.  We will
            // release it in onCreateView
            val revisionId = RefundRevisionManager.getInstance().currentRevisionId
            revisionMarker = HistoryRevisionMarker(revisionId)
        }
        emptyReasonError = resources.getString(R.string.Please_provide_a_refund_reason)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.history_refund_reason_frag, container, false)
        revisionMarker?.releaseRevision()
        reasonInput = view.findViewById(R.id.reasonInput)
        // The keyboard's Done action acts like tapping Next, but only while Next is enabled. The
        // listener returns true for every action, so the editor never handles one itself.
        reasonInput?.setOnEditorActionListener { _, actionId, keyEvent ->
            if (KeyboardUtil.isDoneAction(actionId, keyEvent)) {
                nextButton?.takeIf { it.isEnabled }?.let { onClick(it) }
            }
            true
        }
        reasonInput?.addTextChangedListener(sanitizingWatcher)
        nextButton = view.findViewById(R.id.next_button)
        nextButton?.setOnClickListener(this)
        // Stays disabled until a radio button is checked, because the check-change listener is the
        // only place that enables it.
        nextButton?.isEnabled = false
        cancelButton = view.findViewById(com.midavo.mobile.miura.R.id.cancel_button)
        cancelButton?.setOnClickListener(this)
        reasonGroup = view.findViewById(R.id.refund_reason_radio_group)
        reasonGroup?.setOnCheckedChangeListener { _, i ->
            if (i == R.id.reasonOther) {
                reasonInput?.animate()?.alpha(1.0f)
            } else {
                // Switching away from reasonOther clears any leftover error and only fades the
                // input; the view stays in the layout with its text.
                reasonInput?.error = null
                reasonInput?.animate()?.alpha(0.0f)
            }
            nextButton?.isEnabled = true
        }
        requireActivity().findViewById<Toolbar?>(R.id.extended_toolbar)?.apply {
            setTitle(R.string.Reason_for_Refund)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher is a field reused if the view is built again, so it is detached here along
        // with the view references.
        reasonInput?.removeTextChangedListener(sanitizingWatcher)
        reasonInput = null
        cancelButton = null
        nextButton = null
        reasonGroup = null
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    override fun hasPendingChanges(): Boolean {
        return false
    }

    override fun close() {}
    override fun isEmpty(): Boolean = false

    override fun onClick(view: View) {
        val activity = activity as HistoryActivity?
        if (view === nextButton) {
            val id = reasonGroup?.checkedRadioButtonId
            val checkedRadioButton: RadioButton? =
                if (id != null) reasonGroup?.findViewById(id) else null
            val revisionManager = RefundRevisionManager.getInstance()
            val refund = revisionManager.getCurrentRefund()
            val reason: String
            // For reasonOther the reason is the typed text; an empty entry sets the error and
            // returns before anything is logged or pushed.
            if (id == R.id.reasonOther) {
                reason = reasonInput?.text.toString()
                if (TextUtils.isEmpty(reason)) {
                    reasonInput?.error = emptyReasonError
                    return
                }
                reasonInput?.error = null
            } else {
                // For a preset choice the reason is the checked radio button's visible label.
                reason = checkedRadioButton?.text.toString()
            }
            val analytics = Firebase.analytics
            val eventName = FirebaseSanitizer.toEventName("Refund_Reason")
            val builder = ParametersBuilder()
            // The reason is passed through toParameterValue before it goes into the analytics
            // bundle.
            builder.param("value", FirebaseSanitizer.toParameterValue(reason))
            analytics.logEvent(eventName, builder.bundle)
            FirebaseSanitizer.logBooleanEvent("Refund_Reason_Continue")
            // The description is set before the revision is pushed, so the customer-info step
            // reads it from the manager.
            refund.description = reason
            revisionManager.pushRevision(refund)
            KeyboardUtil.hideKeyboard(requireActivity())
            activity?.addFragment(
                HistoryRefundCustomerInfoFrag(),
                "HistoryRefundCustomerInfoFrag",
                true
            )
        } else if (view === cancelButton) {
            FirebaseSanitizer.logBooleanEvent("Refund_Reason_Cancel")
            KeyboardUtil.hideKeyboard(requireActivity())
            activity?.cancelRefund()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (revisionMarker != null) {
            outState.putParcelable("REVISION_MARKED_ID", revisionMarker)
        }
    }

    //Create a TextWatcher that will listen for any non-alpha-numeric character,
    //then remove it and restore the cursor to its position before change
    private val sanitizingWatcher: TextWatcher = object : TextWatcher {
        // Cursor position recorded before each edit; afterTextChanged puts the cursor back here
        // after stripping characters.
        private var selectionStart = 0
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            selectionStart = reasonInput?.selectionStart ?: 0
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun afterTextChanged(editable: Editable) {
            //Make sure there is no more non-alpha-numeric character in the text
            val matcher = sanitizePattern.matcher(editable.toString())
            // Example: pasting "x!y" at the end of "ab" with the cursor at 2 gives "abx!y", which
            // is cleaned to "abxy", and the cursor returns to min(4, 2) = 2, where it was before
            // the paste. Text with no match is left as typed.
            if (matcher.find()) {
                //Remove the listener while editing the text
                reasonInput?.removeTextChangedListener(this)
                //Set the sanitized text
                val sanitized = matcher.replaceAll("")
                //Put the cursor back to its previous position
                selectionStart = Math.min(sanitized.length, selectionStart)
                // The min above keeps the restored cursor inside the text when stripping makes it
                // shorter than the saved position.
                reasonInput?.setText(sanitized)
                reasonInput?.setSelection(selectionStart)
                //Re-add the listener after the text is sanitized
                reasonInput?.addTextChangedListener(this)
            }
        }
    }

    companion object {
        /**
         * Matches any character other than an ASCII letter, a digit or a space, so accented
         * letters and punctuation are stripped too.
         */
        private val sanitizePattern: Pattern = Pattern.compile("[^a-zA-Z0-9 ]")
    }
}
