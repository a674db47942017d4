/*
 * Stores each postal code edit unchanged, with no length or format limit.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

/**
 * Handle postal code field onValueChange.
 */
class PostalCodeChangeHandler(private val postalCodeField: MutableState<String>) {

    fun onTextEntered(it: String) {
        postalCodeField.value = it
    }
}
