/*
 * Accepts CVV edits up to four characters; longer input is ignored, keeping the previous value.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

/**
 * Handle CVV field onValueChange.
 */
class CvvChangeHandler(private val securityCodeField: MutableState<String>) {

    fun onCvvChanged(it: String) {
        if (it.length <= 4) {
            securityCodeField.value = it
        }
    }
}
