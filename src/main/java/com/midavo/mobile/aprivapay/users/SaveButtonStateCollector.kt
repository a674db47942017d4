/*
 * Mirrors each loading flag onto the screen: while it is true the master pane stops taking input
 * and the save button is disabled, and false restores both.
 */
package com.midavo.mobile.aprivapay.users

import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import kotlinx.coroutines.flow.FlowCollector

internal class SaveButtonStateCollector(
    private val frag: UserDetailFrag,
) : FlowCollector<Boolean> {
    override suspend fun emit(isLoading: Boolean) = setLoadingState(isLoading)

    private fun setLoadingState(isLoading: Boolean) {
        (frag.requireActivity() as MasterDetailActivity).setMasterInteractive(!isLoading)
        frag.binding.saveButton.isEnabled = !isLoading
    }
}
