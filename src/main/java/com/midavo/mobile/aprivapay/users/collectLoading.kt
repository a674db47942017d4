/*
 * Collects the view model's loading flag into the save-button and master-pane state.
 */
package com.midavo.mobile.aprivapay.users

internal suspend fun collectLoading(frag: UserDetailFrag) =
    frag.viewModel.isLoading.collect(SaveButtonStateCollector(frag))
