/*
 * A numeric field that holds an optional whole-number quantity, with a lower bound of 0 or 1 and
 * an upper bound of the brand's maximum. canBeNull and canBeZero decide whether empty text and
 * zero are allowed. Changing either flag reruns the quantity setter, which redisplays the text
 * under the new rules. Typed text goes through textWatcher, which rewrites it to the parsed,
 * clamped value. The quantity setter, increment and decrement detach that watcher while they
 * write, so the rewrite does not recurse. Each change ends by calling quantityListener with the
 * value read back from the text.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.KeyEvent

import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.miura.R
import com.google.android.material.textfield.TextInputEditText

import java.math.BigInteger

import kotlin.math.max
import kotlin.math.min

/**
 * A numeric text field which keeps its quantity within the allowed range.
 */
class QuantityEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    /**
     * Receives the quantity after each edit or programmatic change. The value is null only when
     * canBeNull allows an empty field.
     */
    interface QuantityChangeListener {
        fun onQuantityChanged(quantity: Int?)
    }

    var quantityListener: QuantityChangeListener? = null

    /**
     * When false, an empty field is filled with the lowest allowed value.
     */
    var canBeNull = false
        set(value) {
            if (field != value) {
                field = value
                refreshText()
            }
        }

    /**
     * Sets the lower bound: 0 when true, otherwise 1.
     */
    var canBeZero = false
        set(value) {
            if (field != value) {
                field = value
                refreshText()
            }
        }

    /**
     * Default text watcher implementation which applies the valid quantity range.
     */
    private val textWatcher = object : TextWatcher {
        // For example, with both flags false, clearing the field puts back "1", typing "007"
        // becomes "7", and a number above the maximum becomes the maximum.
        override fun afterTextChanged(s: Editable?) {
            this@QuantityEditText.removeTextChangedListener(this)
            if (s.toString().isEmpty() && !canBeNull) {
                if (canBeZero) {
                    this@QuantityEditText.setText("0")
                } else {
                    this@QuantityEditText.setText("1")
                }
                // Places the cursor after the rewritten text so typing continues at the end.
                this@QuantityEditText.setSelection(this@QuantityEditText.length())
            } else {
                val nq = parseQuantity(s.toString())
                this@QuantityEditText.setText(nq?.toString() ?: "")
                this@QuantityEditText.setSelection(this@QuantityEditText.length())
            }
            // quantity re-parses the rewritten text, so the listener gets the final value.
            notifyListener()
            this@QuantityEditText.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // DO NOTHING
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // DO NOTHING
        }

    }

    init {

        isSingleLine = true
        setLines(1)
        inputType = InputType.TYPE_CLASS_NUMBER

        // Key input is limited to digits, so signs and separators cannot be typed.
        keyListener = DigitsKeyListener.getInstance("0123456789")
        attrs?.let {
            // Index 0 of the styleable is read as canBeNull and index 1 as canBeZero. Each flag
            // stays false unless it is set in XML.
            with(context.obtainStyledAttributes(it, com.midavo.mobile.aprivapayplus.R.styleable.attrIdsFourth)) {
                if (hasValue(0)) {
                    canBeNull = getBoolean(0, canBeNull)
                }
                if (hasValue(1)) {
                    canBeZero = getBoolean(1, canBeZero)
                }
                recycle()
            }
        }

        // Normalizes any text given in XML to the current rules.
        refreshText()

        addTextChangedListener(textWatcher)

    }

    private fun clampToLimits(quantity: Int): Int {
        return clampWithLimit(quantity, canBeZero)
    }

    /**
     * Converts the number to a text string representing the number.
     */
    private fun toDisplayText(quantity: Int?): String {
        // Works in two steps: empty becomes 0 when null is not allowed, then 0 becomes 1 when zero
        // is not allowed. So null with both flags false shows "1".
        var adjustedQuantity = when {
            quantity == null && !canBeNull -> 0
            else -> quantity
        }

        adjustedQuantity = when {
            adjustedQuantity == 0 && !canBeZero -> 1
            else -> adjustedQuantity
        }

        val clampedQuantity = adjustedQuantity?.let { q -> clampToLimits(q) }

        return clampedQuantity?.toString() ?: ""
    }

    /**
     * Attempts to parse the quantity from a string.
     */
    private fun parseQuantity(s: String?): Int? {

        // Applies the same rules as toDisplayText, starting from text. For example, " " with both
        // flags false gives 1.
        return try {
            val safeS = if (s != null && !s.isBlank()) {
                s.toInt()
            } else {
                null
            }
            val quantityValue = when {
                safeS == null && !canBeNull -> 0
                else -> safeS
            }
            val adjustedQuantityValue = when {
                quantityValue == 0 && !canBeZero -> 1
                else -> quantityValue
            }
            adjustedQuantityValue?.let { clampToLimits(it) }
        } catch (e: NumberFormatException) {
            try {
                if (s != null) {
                    BigInteger(s)
                }
                maxQuantity
            } catch (e: NumberFormatException) {
                if (canBeNull) {
                    null
                }
                else {
                    if (canBeZero) 0 else 1
                }
            }

        }
    }

    /**
     * Manually notifies the [QuantityChangeListener].
     */
    private fun notifyListener() {
        // Reads the value back through parseQuantity, because the text is the only place the
        // quantity is held.
        quantityListener?.onQuantityChanged(quantity)
    }

    /**
     * Applies the current limits and number formatting to the text.
     */
    private fun refreshText() {
        // Reading and writing back runs the setter, which reapplies toDisplayText. For example,
        // text "0" is shown as "1" after canBeZero becomes false.
        quantity = quantity
    }

    var quantity: Int?
        get() = parseQuantity(text?.toString())
        set(quantity) {
            // The watcher is detached so this setText is not rewritten or reported a second time.
            removeTextChangedListener(textWatcher)
            setText(toDisplayText(quantity))
            setSelection(length())
            addTextChangedListener(textWatcher)

            notifyListener()
        }

    fun decrement() {
        // An empty field stays empty; otherwise the step is clamped. Decrementing 1 with canBeZero
        // false keeps 1.
        val currentQuantity = quantity
        val adjustedQuantity =
            if (currentQuantity != null) clampWithLimit(currentQuantity - 1, canBeZero) else null
        removeTextChangedListener(textWatcher)
        setText(adjustedQuantity?.toString()?:"")
        addTextChangedListener(textWatcher)

        notifyListener()
    }

    fun increment() {
        // Incrementing at maxQuantity leaves the value unchanged.
        val currentQuantity = quantity
        val adjustedQuantity =
            if (currentQuantity != null) clampWithLimit(currentQuantity + 1, canBeZero) else null
        removeTextChangedListener(textWatcher)
        setText(adjustedQuantity?.toString()?:"")
        addTextChangedListener(textWatcher)

        notifyListener()
    }

    companion object {
        /**
         * Read once when the class loads and shared by all instances.
         */
        private val maxQuantity: Int = BrandUtil.getMaxTransactionAmountLimit()

        /**
         * min caps the value at maxQuantity, then max raises it to 0 or 1. For example, -5 with
         * canBeZero false gives 1.
         */
        @JvmStatic
        fun clampWithLimit(quantity: Int, canBeZero: Boolean): Int =
            max(if (canBeZero) 0 else 1, min(quantity, maxQuantity))

        /** The quantity as shown: clamped to the limits, as [clampWithLimit]. */
        @JvmStatic
        fun toDisplayQuantity(quantity: Int, canBeZero: Boolean): Int = clampWithLimit(quantity, canBeZero)

        /**
         * Gives the same result as clampWithLimit.
         */
        @JvmStatic
        fun format(quantity: Int, canBeZero: Boolean): Int = clampWithLimit(quantity, canBeZero)
    }

    /**
     * The first back press while the keyboard is open clears focus. Returning false lets the event
     * continue to its normal handling.
     */
    override fun onKeyPreIme(keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.repeatCount == 0) {
            clearFocus()
        }
        return false
    }

}
