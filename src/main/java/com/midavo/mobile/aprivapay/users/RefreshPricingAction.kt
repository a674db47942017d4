package com.midavo.mobile.aprivapay.users

/**
 * Function object that reloads pricing through the fragment's view model.
 */
class RefreshPricingAction(
    private val frag: UserDetailFrag
): () -> Unit {

    override fun invoke() {
        frag.userViewModel.refreshPricing()
    }
}
