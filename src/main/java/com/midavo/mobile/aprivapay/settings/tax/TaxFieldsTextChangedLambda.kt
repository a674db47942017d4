package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.ui.text.input.TextFieldValue

internal class TaxFieldsTextChangedLambda(
    private val onValueChange: (TextFieldValue) -> Unit,
    private val onValidityChange: (Boolean) -> Unit,
    private val inputValue: TextFieldValue,
    private val screen: TaxDetailScreen,
    private val validatedValue: TextFieldValue
) : (TextFieldValue) -> Unit {
    /**
     * Passes the new value on before computing validity, so listeners see the text first.
     */
    override fun invoke(it: TextFieldValue) {
        onValueChange(it)
        // Validity is false whenever the captured input text is empty, and isNonZeroRate is then
        // not called.
        val valid = inputValue.text.isNotEmpty() &&
                screen.isNonZeroRate(validatedValue.text)
        onValidityChange(valid)
    }
}
