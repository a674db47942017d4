/*
 * Formats each expiry edit and stores it with the cursor placed at the end.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Handle expiry field onValueChange.
 */
class ExpiryChangeHandler(
    private val frag: PaymentSelectionFrag,
    private val expirationField: MutableState<TextFieldValue>
) {

    fun onExpiryChanged(it: TextFieldValue) {
        val formatted = frag.formatExpirationText(it.text)
        // A formatted result longer than five characters is ignored, so the field keeps its
        // earlier value.
        if (formatted.length <= 5) {
            expirationField.value = TextFieldValue(formatted, TextRange(formatted.length))
        }
    }
}
