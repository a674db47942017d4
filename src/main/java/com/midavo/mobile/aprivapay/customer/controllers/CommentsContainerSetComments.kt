/*
 * Stores comment text in the view model's noteInput, ignoring any edit longer than maxLength.
 */
package com.midavo.mobile.aprivapay.customer.controllers

class CommentsContainerSetComments(
    private val maxLength: Int,
    private val compose: CustomerEditCompose
) {

    fun setComments(it: String) {
        if (it.length <= maxLength) {
            compose.viewModel.noteInput.setValue(it)
        }
    }
}
