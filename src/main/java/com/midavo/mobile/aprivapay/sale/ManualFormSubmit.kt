/*
 * Runs the manual card form submission: it sets each field's error flag from the fragment's
 * validators, copies the field values onto the fragment's ManualCardPayment LiveData, then calls
 * submitManualForm. The flags are only written here, and submitManualForm is called whatever they
 * hold.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment

/**
 * Handle manual entry form submit.
 */
class ManualFormSubmit(
    private val cardNumberError: MutableState<Boolean>,
    private val frag: PaymentSelectionFrag,
    private val expirationError: MutableState<Boolean>,
    private val securityCodeError: MutableState<Boolean>,
    private val postalCodeError: MutableState<Boolean>,
    private val cardNumberField: MutableState<TextFieldValue>,
    private val expirationField: MutableState<TextFieldValue>,
    private val securityCodeField: MutableState<String>,
    private val postalCodeField: MutableState<String>,
    private val cardPresentState: MutableState<Boolean>
) {

    fun onSubmit() {
        cardNumberError.value = !frag.isValidCardNumber(cardNumberField.value.text)
        expirationError.value = !frag.isValidExpiration(expirationField.value.text)
        securityCodeError.value = !frag.isValidSecurityCode(securityCodeField.value)
        postalCodeError.value = !frag.isValidPostalCode(postalCodeField.value)
        // If the LiveData holds null, every setter is skipped and null is written back below.
        val mcp: ManualCardPayment? = frag.manualPaymentLiveData.value
        mcp?.setCardNumber(cardNumberField.value.text)
        mcp?.setExpirationDate(expirationField.value.text)
        mcp?.setCardSecurityCode(securityCodeField.value)
        mcp?.setPostalCode(postalCodeField.value)
        mcp?.setCardPresent(cardPresentState.value)
        // Writing the value back assigns the same object but still notifies LiveData observers;
        // setValue must run on the main thread.
        frag.manualPaymentLiveData.value = mcp
        frag.submitManualForm()
    }
}
