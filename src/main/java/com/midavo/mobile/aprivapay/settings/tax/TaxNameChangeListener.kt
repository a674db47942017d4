package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * This is an event listener for when the name edit text has changed
 * @param changed -  the value that has been changed
 */
internal class TaxNameChangeListener(
    private val state: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(changed: TextFieldValue) {
        // Stores the whole TextFieldValue, so the selection and composition are kept along with
        // the text.
        TaxDetailScreen.setNameValue(state, changed)
    }
}
