/*
 * Turns each card number edit into a detected card type, stored in a shared Ref, and a formatted
 * field value.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import kotlin.jvm.internal.Ref

/**
 * Handle card number field onValueChange.
 */
class CardNumberChangeHandler(
    private val cardTypeRef: Ref.ObjectRef<CardUtils.CardType>,
    private val frag: PaymentSelectionFrag,
    private val cardNumberField: MutableState<TextFieldValue>
) {

    fun onCardNumberChanged(it: TextFieldValue) {
        cardTypeRef.element = frag.detectCardType(it.text)
        val formatted = frag.formatCardNumberText(it.text)
        // Formatted results over 23 characters are dropped and the previous value stays, but the
        // card type set above still changes.
        if (formatted.length <= 23) {
            cardNumberField.value = TextFieldValue(formatted, TextRange(formatted.length))
        }
    }
}
