package com.midavo.mobile.aprivapay.customer.controllers

class CustomerEditScreenNavigateBack(private val compose: CustomerEditCompose) {

    /**
     * Delegates back navigation to the view model so the screen holds no navigation logic.
     */
    fun onNavigateBack() {
        compose.viewModel.navigateBack()
    }
}
