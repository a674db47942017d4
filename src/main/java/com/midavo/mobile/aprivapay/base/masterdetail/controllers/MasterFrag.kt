/*
 * Contract for a list screen backed by a MasterViewModel. Clearing the view model only clears its
 * selection, and refresh reloads the list.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.controllers

import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.common.domain.models.Unique

interface MasterFrag<T: Unique> {
    val viewModel: MasterViewModel<T>

    fun clearViewModel(){
        viewModel.clearSelection()
    }


    companion object {
        /**
         * showMasterFragment looks the master up by this tag first, then falls back to the master
         * container.
         */
        const val TAG = "MasterFrag"
    }

    /**
     * When called, the master frag refreshes its list
     */
    fun refresh()
}
