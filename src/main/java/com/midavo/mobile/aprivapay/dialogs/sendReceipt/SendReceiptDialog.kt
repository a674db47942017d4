/*
 * Collects receipt recipients in a bottom-sheet dialog whose text field turns each typed entry
 * into a chip marked as email, SMS number, duplicate or invalid. The static show entry point
 * stores the listener and optional preset text in companion fields. onCreateView reads those
 * fields and onDismiss clears them, so a dialog instance depends on show having been called first.
 * Each edit runs afterTextChanged, which rebuilds the dropdown of suggested completions.
 * Terminator characters, suggestion clicks and the input-type toggle all lead to the chip creator,
 * which picks each chip's type and styling. On send, submitRecipients turns leftover text into
 * chips, drops rejected ones and hands de-duplicated email and phone lists to SendReceiptListener
 * before dismissing.
 */
package com.midavo.mobile.aprivapay.dialogs.sendReceipt

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.inventory.DefaultInventoryIcon
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.EmailUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.PhoneNumberInternalUtils
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.hootsuite.nachos.ChipConfiguration
import com.hootsuite.nachos.NachoTextView
import com.hootsuite.nachos.chip.ChipSpan
import com.hootsuite.nachos.chip.ChipSpanChipCreator
import com.hootsuite.nachos.tokenizer.SpanChipTokenizer

/**
 * Dialog that allows the user to enter a list of mixed emails / phone numbers.
 * The input is parsed such that only valid emails / phone numbers will be
 * returned in the set of results from the [SendReceiptListener]
 *
 * Important note:
 * The *NachoTextView*  is a [View].  Anything done with it MUST be done in
 * [onCreateView] or later! Anything done here in [onCreate] will result in a crash!
 */
class SendReceiptDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener,
    TextWatcher {

    /**
     * The listener and preset text are static rather than fragment arguments, so they belong to
     * whichever dialog instance is current rather than to a particular one.
     */
    companion object {
        private var listener: SendReceiptListener? = null
        private var initialText: String? = null

        fun show(fm: FragmentManager, listener: SendReceiptListener, initialText: String? = null) {
            // The tag lookup keeps at most one dialog per FragmentManager. When one is already
            // attached, the listener and text are still replaced before returning, so the open
            // dialog reports to the newest listener, but the new text is only used if onCreateView
            // runs again.
            var dialog = fm.findFragmentByTag("RecipientsDialog") as SendReceiptDialog?
            Companion.listener = listener
            Companion.initialText = initialText
            if (dialog != null) {
                return
            }
            dialog = SendReceiptDialog()
            dialog.show(fm, "RecipientsDialog")
        }
    }

    private lateinit var recipientsNachoTextView: NachoTextView
    private lateinit var sendButton: TextView
    private lateinit var inputTypeButton: ImageView
    private lateinit var recipientsInputLayout: TextInputLayout
    /**
     * Both drawables are lazy so requireContext runs only once the fragment is attached. Each
     * yields a single instance, and the icon comparisons below match against it. The button's icon
     * doubles as the mode state: the dial pad means the field is in text/email mode, and the
     * keyboard means it is in numeric mode.
     */
    private val keyboardDrawable by lazy { ContextCompat.getDrawable(requireContext(), R.drawable.ic_keyboard_gray_24dp) }
    private val dialPadDrawable by lazy { ContextCompat.getDrawable(requireContext(), R.drawable.ic_dialpad_gray_24dp) }

    /**
     * Replaced by a fresh empty adapter whenever suggestions are cleared, so the field and this
     * property must be updated together.
     */
    private lateinit var adapter: ArrayAdapter<String>

    /**
     * The terminating character on the *Recipients* [NachoTextView].
     */
    private val newlineChar = '\n'

    /**
     * A character that also separates recipients.
     */
    private val separatorChar = ';'

    /**
     * Types given to chips so that only valid recipients are returned.
     */
    enum class ChipType {
        /**
         * Chips of the first two kinds are shown in red and removed on send; only SMS and EMAIL
         * chips reach the listener.
         */
        INVALID,
        DUPLICATE,
        SMS,
        EMAIL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet opens expanded. onStateChanged then gives the field focus and the keyboard
        // each time the sheet reaches that state.
        this.setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
        this.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // recipientsNachoTextView is lateinit and set in onCreateView, so this callback
            // depends on state changes arriving only after the view exists.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        recipientsNachoTextView.apply {
                            isFocusable = true
                            isFocusableInTouchMode = true
                            setShowSoftInputOnFocus(true)
                            requestFocus()
                            KeyboardUtil.showSoftKeyboard(this)
                        }
                    }
                    // Dragging the sheet fully away dismisses the fragment, which runs onDismiss
                    // and clears the companion state.
                    BottomSheetBehavior.STATE_HIDDEN -> this@SendReceiptDialog.dismiss()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_send_receipt, container, false)

        recipientsInputLayout = root.findViewById(R.id.recipientsInputLayout)
        recipientsNachoTextView = root.findViewById(R.id.recipientsInput)
        // The soft keyboard stays off on focus until the sheet reports STATE_EXPANDED, where it is
        // turned back on.
        recipientsNachoTextView.setShowSoftInputOnFocus(false)

        inputTypeButton = root.findViewById(R.id.keyboardType)
        // The field starts in text mode, so the button shows the dial pad as the mode it would
        // switch to.
        inputTypeButton.setImageDrawable(dialPadDrawable)
        inputTypeButton.setOnClickListener(this)

        sendButton = root.findViewById(R.id.send)
        sendButton.setOnClickListener(this)

        /*
         * These terminator chars tell the NachoTextView when it should turn
         * the text it has into chips.
         */
        recipientsNachoTextView.addChipTerminator(newlineChar, 1)
        recipientsNachoTextView.addChipTerminator(separatorChar, 2)
        // No validator; the chip creator below marks invalid entries
        recipientsNachoTextView.setNachoValidator(null)

        // IME_FLAG_NO_ENTER_ACTION keeps the enter key from becoming an action button, so it can
        // type the newline terminator. The other two flags turn off full-screen extract editing
        // and ask the keyboard not to learn from what is typed.
        recipientsNachoTextView.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION or
                EditorInfo.IME_FLAG_NO_EXTRACT_UI or
                EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING

        // On the IME action, switch the field to the numeric input mode
        recipientsNachoTextView.setOnEditorActionListener { v, actionId, event ->
            if (!KeyboardUtil.isDoneAction(actionId, event)) {
                return@setOnEditorActionListener false
            }
            // This dialog's watcher is detached during the switch because switchInputMode appends
            // a newline, which would otherwise rerun afterTextChanged partway through.
            recipientsNachoTextView.removeTextChangedListener(this)
            // Tablets get the number class and other devices the phone class; every place that
            // switches to numeric input uses this same split.
            if (Util.isTablet) {
                switchInputMode(InputType.TYPE_CLASS_NUMBER)
            } else {
                switchInputMode(InputType.TYPE_CLASS_PHONE)
            }
            recipientsNachoTextView.addTextChangedListener(this)
            return@setOnEditorActionListener true
        }

        // Starts empty and uses threshold 1, so suggestions appear only after afterTextChanged
        // fills it.
        adapter = ArrayAdapter(
            requireContext(),
            R.layout.simple_dropdown_item_1line,
            ArrayList()
        )
        recipientsNachoTextView.setAdapter(adapter)
        recipientsNachoTextView.threshold = 1
        recipientsNachoTextView.addTextChangedListener(this)
        recipientsNachoTextView.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            /*
             * Detach this watcher while the chosen suggestion is applied, so
             * the dropdown adapter is not rebuilt in the middle of the click.
             */
            recipientsNachoTextView.removeTextChangedListener(this)
            val inputTypeButton = inputTypeButton
            val icon = inputTypeButton.drawable
            // The dial pad icon means text mode, where the NachoTextView's own onItemClick applies
            // the suggestion. The keyboard icon means numeric mode, where the token is replaced by
            // hand below.
            if (icon == dialPadDrawable) {
                recipientsNachoTextView.onItemClick(parent, view, position, id)
            } else if (icon == keyboardDrawable) {
                val tokenizer = recipientsNachoTextView.chipTokenizer
                val adapter = recipientsNachoTextView.adapter
                if (adapter != null && tokenizer != null) {
                    // The field is also a TextWatcher of itself and is detached while the token is
                    // replaced, so its chip handling does not react to the partial edit. It is
                    // reattached before switchInputMode appends the newline that turns the chosen
                    // text into a chip.
                    recipientsNachoTextView.removeTextChangedListener(recipientsNachoTextView)
                    // A null item gives an empty string, so the current token is deleted instead
                    // of replaced.
                    val chosenText = adapter.getItem(position)?.toString() ?: ""
                    recipientsNachoTextView.clearComposingText()
                    val tokenEnd = recipientsNachoTextView.selectionEnd
                    val editor = recipientsNachoTextView.text
                    // Only the token that ends at the cursor is swapped for the trimmed
                    // suggestion; chips and text before its start position are left untouched.
                    val tokenStart = tokenizer.findTokenStart(editor, tokenEnd)
                    editor.replace(tokenStart, tokenEnd, chosenText.trim())
                    recipientsNachoTextView.addTextChangedListener(recipientsNachoTextView)
                    if (Util.isTablet) {
                        switchInputMode(InputType.TYPE_CLASS_NUMBER)
                    } else {
                        switchInputMode(InputType.TYPE_CLASS_PHONE)
                    }
                }
            }
            // Reattached on every path, including when the icon matches neither drawable.
            recipientsNachoTextView.addTextChangedListener(this)
        }

        // Allow a chip to be edited again by touching it
        recipientsNachoTextView.enableEditChipOnTouch(true, true)

        /*
         * Set up the custom *ChipSpanChipCreator* & *ChipSpanTokenizer*. This
         * handles configuring the *Chip* that gets added to the
         * *NachoTextView* when a tokenized text is encountered (ie: newline or
         * semicolon) or triggered by the *NachoTextView* to chipify text.
         */
        recipientsNachoTextView.chipTokenizer = SpanChipTokenizer(context,
            object : ChipSpanChipCreator() {
                // Email is checked first, so text that passes both checks becomes an email chip.
                // An email counts as a duplicate when its raw text is already among chipValues.
                // Duplicate and invalid chips keep the typed text and get no icon. configureChip
                // and submitRecipients both branch on the ChipType given here as the last
                // argument.
                override fun createChip(
                    chipContext: Context,
                    text: CharSequence,
                    data: Any?
                ): ChipSpan {
                    val chip = if (TextUtil.isValidEmail(text.toString())) {
                        if (recipientsNachoTextView.chipValues.contains(text)) {
                            BetterChipSpan(
                                chipContext, text,
                                BetterChipSpan.EllipsisLocation.MIDDLE, null, ChipType.DUPLICATE
                            )
                        } else {
                            BetterChipSpan(
                                chipContext,
                                text,
                                BetterChipSpan.EllipsisLocation.MIDDLE,
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.ic_email_white_24dp
                                ),
                                ChipType.EMAIL
                            )
                        }
                    } else {
                        // A valid phone is compared in its formatted form. SMS chips are labelled
                        // with that formatted number, so two spellings that format the same count
                        // as duplicates. If formatting returns null, the new chip's label is
                        // empty.
                        if (PhoneNumberEditText.isValidNumber(text, BrandUtil.getRegionFormat())) {
                            val phone: String? = PhoneNumberEditText.formatNumber(text.toString(), BrandUtil.getRegionFormat())
                            if (recipientsNachoTextView.chipValues.contains(phone)) {
                                BetterChipSpan(
                                    chipContext, text,
                                    BetterChipSpan.EllipsisLocation.MIDDLE, null,
                                    ChipType.DUPLICATE
                                )
                            } else {
                                BetterChipSpan(
                                    chipContext,
                                    phone ?: "",
                                    BetterChipSpan.EllipsisLocation.MIDDLE,
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_sms_white_24dp
                                    ),
                                    ChipType.SMS
                                )
                            }
                        } else {
                            BetterChipSpan(
                                chipContext,
                                text,
                                BetterChipSpan.EllipsisLocation.MIDDLE,
                                null,
                                ChipType.INVALID
                            )
                        }
                    }
                    return chip
                }

                override fun createChip(context: Context, existingChip: ChipSpan): ChipSpan {
                    return BetterChipSpan(context, existingChip)
                }

                override fun configureChip(chip: ChipSpan, chipConfiguration: ChipConfiguration) {
                    super.configureChip(chip, chipConfiguration)

                    // Each invalid or duplicate chip that is configured raises its own long toast,
                    // so a preset with three bad entries shows three toasts.
                    when (chip.data) {
                        ChipType.INVALID -> chip.apply {
                            Util.showToastResource(R.string.Recipient_Invalid, Toast.LENGTH_LONG)
                            setTextColor(Color.WHITE)
                            setBackgroundColor(ColorStateList.valueOf(Color.RED))
                        }
                        ChipType.DUPLICATE -> chip.apply {
                            Util.showToastResource(
                                R.string.Recipient_Duplicate,
                                Toast.LENGTH_LONG
                            )
                            setTextColor(Color.WHITE)
                            setBackgroundColor(ColorStateList.valueOf(Color.RED))
                        }
                        else -> chip.apply {
                            setShowIconOnLeft(true)
                            // Accepted chips show their icon on the left, on a colour chosen at
                            // random from the palette each time a chip is configured.
                            setIconBackgroundColor(DefaultInventoryIcon.palette.random())
                        }
                    }

                    // Clears the DropDown filter
                    adapter = ArrayAdapter(
                        requireContext(),
                        R.layout.simple_dropdown_item_1line,
                        ArrayList()
                    )
                    recipientsNachoTextView.setAdapter(adapter)
                    // The dropdown is closed together with the adapter swap, so no suggestion for
                    // the token just chipified stays visible.
                    recipientsNachoTextView.dismissDropDown()
                }
            }, ChipSpan::class.java
        )

        // Preset text is placed in the field and then chipified by the NachoTextView.
        if (initialText != null) {
            // Invalid or duplicate entries in the preset therefore raise their toasts as soon as
            // the dialog opens.
            recipientsNachoTextView.setText(initialText)
            recipientsNachoTextView.chipifyAllUnterminatedTokens()
        }

        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After this, a later show must supply a new listener. A dialog the FragmentManager
        // recreates without show finds both fields null, and then sending reports to no one.
        listener = null
        initialText = null
    }

    private fun submitRecipients() {
        // Demo users get a toast; the dialog stays open and nothing is reported.
        if (User.isDemoUser) {
            Util.showToast(Util.demoModeUnavailableMessage, Toast.LENGTH_LONG)
            return
        }

        // Text typed after the last terminator is chipified first, so it counts without the user
        // typing a newline or semicolon.
        recipientsNachoTextView.chipifyAllUnterminatedTokens()
        val emails = ArrayList<String>()
        val phones = ArrayList<String>()

        for (chip in recipientsNachoTextView.allChips) {
            // Ensure that the labeled chips are not passed back
            val type = chip.data
            // Rejected chips are passed to the tokenizer's deleteChip together with the field's text, so
            // they do not remain as recipients.
            if (type == ChipType.INVALID || type == ChipType.DUPLICATE) {
                val tokenizer = recipientsNachoTextView.chipTokenizer
                tokenizer?.deleteChip(chip, recipientsNachoTextView.editableText)
            } else if (type == ChipType.EMAIL) {
                emails.add(chip.text.toString())
            } else {
                // Phone chips carry the formatted number for display; the listener receives
                // normalizePhone's result for that label instead. A chip whose data matches no
                // ChipType falls through every branch and is neither kept nor deleted.
                if (type == ChipType.SMS) {
                    phones.add(
                        PhoneNumberInternalUtils.normalizePhone(
                            chip.text.toString(),
                            BrandUtil.getRegionFormat()
                        )
                    )
                }
            }
        }

        val emailResult: ArrayList<String>? = if (emails.isEmpty()) {
            null
        } else {
            // remove duplicates
            val hs = LinkedHashSet(emails)
            emails.clear()
            emails.addAll(hs)
            emails
        }
        val phoneResult: ArrayList<String>? = if (phones.isEmpty()) {
            null
        } else {
            // remove duplicates
            val hs = LinkedHashSet(phones)
            phones.clear()
            phones.addAll(hs)
            phones
        }
        // With nothing valid left, the error is shown on the input layout and the dialog stays
        // open; afterTextChanged clears that error on the next edit.
        if (emailResult == null && phoneResult == null) {
            recipientsInputLayout.error = getString(R.string.Recipients_Empty)
        } else {
            listener?.onRecipientsChosen(emailResult, phoneResult)
            dismiss()
        }
    }

    /**
     * The icon names the mode to switch to: the keyboard leads to email text, and the dial pad
     * leads to number or phone. An icon matching neither drawable does nothing.
     */
    private fun toggleInputType() {
        val drawable = inputTypeButton.drawable
        if (drawable == keyboardDrawable) {
            switchInputMode(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        } else {
            if (drawable == dialPadDrawable) {
                if (Util.isTablet) {
                    switchInputMode(InputType.TYPE_CLASS_NUMBER)
                } else {
                    switchInputMode(InputType.TYPE_CLASS_PHONE)
                }
            }
        }
    }

    private fun switchInputMode(inputClass: Int) {
        when (inputClass) {
            // The icon is swapped first, so afterwards it names the other mode. Any other
            // inputClass leaves the icon as it is.
            InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE -> inputTypeButton.setImageDrawable(
                keyboardDrawable
            )
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> inputTypeButton.setImageDrawable(dialPadDrawable)
        }
        // Clear focus so that the input mode can be reset
        recipientsNachoTextView.clearFocus()
        KeyboardUtil.hideKeyboard(requireContext())
        // Reset the input mode of the field
        recipientsNachoTextView.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        recipientsNachoTextView.isSingleLine = false
        // Append the terminator *Chip* character so the current text gets chipified
        recipientsNachoTextView.editableText?.append(newlineChar)
        // For TYPE_CLASS_PHONE, the result is the phone class plus the multi-line and
        // no-suggestions flags, with no text class. For the email variation, TYPE_CLASS_TEXT is
        // added back.
        recipientsNachoTextView.inputType =
            (if (inputClass == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) InputType.TYPE_CLASS_TEXT else 0) or
                inputClass or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        recipientsNachoTextView.isSingleLine = false
        // Move the cursor to the end of the input (after the terminator)
        recipientsNachoTextView.setSelection(recipientsNachoTextView.length())
        // Give it focus and the needed keyboard
        recipientsNachoTextView.requestFocus()
        KeyboardUtil.showKeyboard(requireContext(), recipientsNachoTextView)
    }

    /**
     * Views are matched by identity against the two stored buttons; clicks from any other view are
     * ignored.
     */
    override fun onClick(v: View) {
        if (v === sendButton) {
            submitRecipients()
        } else if (v === inputTypeButton) {
            toggleInputType()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Any edit clears the empty-recipients error that submitRecipients may have set.
        recipientsInputLayout.error = null
        val hints = ArrayList<String>()

        // Suggest completions for the last token being typed
        val values = recipientsNachoTextView.tokenValues
        // Only the last token is used, and tokens of one character get no suggestions.
        if (values.isNotEmpty() && values.last().length > 1) {
            if (values.last().contains("@")
                && !values.last().endsWith("@")
            ) {

                val index = values.last().indexOf('@')
                val raw = values.last().substring(0, index)
                for (domain in EmailUtil.commonDomains()) {
                    val hint = "$raw@$domain"
                    if (hint.contains(values.last())) hints.add(hint)
                }
            }

            // A valid number adds its formatted form unless it is already a hint; only if the
            // token is not a valid number is it checked as a complete email, which adds itself.
            if (PhoneNumberEditText.isValidNumber(values.last(), BrandUtil.getRegionFormat())) {
                val phone: String = PhoneNumberEditText.formatNumber(values.last(), BrandUtil.getRegionFormat()) ?: ""
                if (!hints.contains(phone)) {
                    hints.add(phone)
                }
            } else if (TextUtil.isValidEmail(values.last())) {
                if (!hints.contains(values.last())) {
                    hints.add(values.last())
                }
            }
        }
        // Non-empty hints refill the current adapter and rerun its filter with no constraint so
        // that every hint shows. Empty hints swap in a new empty adapter and close the dropdown,
        // the same reset configureChip does.
        if (!hints.isEmpty()) {
            adapter.clear()
            adapter.addAll(hints)
            adapter.filter.filter(null)
            recipientsNachoTextView.showDropDown()
        } else {
            adapter = ArrayAdapter(
                requireContext(),
                R.layout.simple_dropdown_item_1line,
                ArrayList()
            )
            recipientsNachoTextView.setAdapter(adapter)
            recipientsNachoTextView.dismissDropDown()
        }
    }

    /**
     * At least one list is non-null, because submitRecipients calls this only when some email or
     * phone chip was accepted.
     */
    interface SendReceiptListener {
        fun onRecipientsChosen(emails: ArrayList<String>?, phones: ArrayList<String>?)
    }
}
