package com.midavo.mobile.aprivapay.customer.controllers

/**
 * Restricts last name input to a maximum character count.
 */
internal class CustomerInfoLimitedInput(
    private val compose: CustomerEditCompose,
    private val maxLength: Int
) : Function1<String, Unit> {

    override fun invoke(text: String) {
        // Input longer than maxLength is dropped whole, not truncated, so the field keeps its
        // previous value.
        if (text.length <= maxLength) {
            compose.viewModel.lastNameInput.setValue(text)
        }
    }
}
