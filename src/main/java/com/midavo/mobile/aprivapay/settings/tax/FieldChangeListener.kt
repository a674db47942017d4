package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * This is an event listener for when the rate edit text has changed
 * @param changed -  the value that has been changed
 */
internal class FieldChangeListener(
    private val state: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(changed: TextFieldValue) {
        // Stores the rate value unchanged, with no parsing or validation at this point.
        TaxDetailScreen.setRateValue(state, changed)
    }
}
