package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class TaxFieldsTextEditedLambda(
    private val previousValue: TextFieldValue,
    private val screen: TaxDetailScreen,
    private val onValueChange: (TextFieldValue) -> Unit,
    private val onValidityChange: (Boolean) -> Unit,
    private val inputValue: TextFieldValue
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // Only changed input of at most 8 characters that ends in a digit is accepted
        if (it.text.length > 8) return
        if (it.text == previousValue.text) return
        // An empty string has no last character, so clearing the field is also rejected here.
        if (it.text.lastOrNull()?.isDigit() != true) return
        // The text is normalized before formatting, so formatPercent always receives parsePercent
        // output.
        val normalized = screen.parsePercent(it.text)
        val formatted = screen.formatPercent(normalized)
        // The cursor is placed after the last character, since formatting can change the length.
        onValueChange(TextFieldValue(formatted, TextRange(formatted.length)))
        val valid = formatted.isNotEmpty() &&
                screen.isNonZeroRate(formatted)
        onValidityChange(valid)
    }
}
