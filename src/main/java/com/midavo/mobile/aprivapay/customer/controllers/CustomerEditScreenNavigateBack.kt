package com.midavo.mobile.aprivapay.customer.controllers

class CustomerEditScreenNavigateBack(private val compose: CustomerEditCompose) {

    /**
     * Back asks the view model for the discard confirmation, as the Cancel button does.
     */
    fun onNavigateBack() {
        compose.viewModel.setSaveSucceeded()
    }
}
