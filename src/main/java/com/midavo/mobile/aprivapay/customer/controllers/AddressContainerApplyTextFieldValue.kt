/*
 * Applies an edit to the postal code field: text within maxLength is formatted by compose, stored
 * in fieldState with the cursor at its end, then copied to the view model's postalCodeInput.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class AddressContainerApplyTextFieldValue(
    private val maxLength: Int,
    private val compose: CustomerEditCompose,
    private val fieldState: MutableState<TextFieldValue>
) {

    fun applyTextFieldValue(it: TextFieldValue) {
        // The raw length is checked before formatting; a longer edit is ignored and neither state
        // changes.
        if (it.text.length <= maxLength) {
            val formatted = compose.formatPostalCode(it.text)
            // Keep the cursor at the end of the formatted text
            setFieldValue(TextFieldValue(formatted, TextRange(formatted.length)))
            compose.viewModel.postalCodeInput.setValue(formatted)
        }
    }

    private fun setFieldValue(value: TextFieldValue) {
        fieldState.value = value
    }
}
