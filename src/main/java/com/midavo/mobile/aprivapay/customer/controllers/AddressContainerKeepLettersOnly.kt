/*
 * Stores state-field input of at most maxLength characters with non-letters removed, so "A1b"
 * becomes "Ab".
 */
package com.midavo.mobile.aprivapay.customer.controllers

class AddressContainerKeepLettersOnly(
    private val maxLength: Int,
    private val compose: CustomerEditCompose
) {

    fun keepLettersOnly(it: String) {
        if (it.length <= maxLength) {
            compose.viewModel.stateInput.setValue(it.filter { char -> char.isLetter() })
        }
    }
}
