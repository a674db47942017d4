package com.midavo.mobile.aprivapay.users

/**
 * Function object that saves the current user again through the fragment's view model.
 */
class RefreshPricingAction(
    private val frag: UserDetailFrag
): () -> Unit {

    override fun invoke() {
        frag.viewModel.saveCurrentUser()
    }
}
