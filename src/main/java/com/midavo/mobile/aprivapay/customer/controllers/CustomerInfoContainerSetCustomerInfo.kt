/*
 * Stores first-name input in the view model's firstNameInput; edits longer than maxLength are
 * dropped, leaving the stored value unchanged.
 */
package com.midavo.mobile.aprivapay.customer.controllers

class CustomerInfoContainerSetCustomerInfo(
    private val maxLength: Int,
    private val compose: CustomerEditCompose
) {

    fun setCustomerInfo(it: String) {
        if (it.length <= maxLength) {
            compose.viewModel.firstNameInput.setValue(it)
        }
    }
}
