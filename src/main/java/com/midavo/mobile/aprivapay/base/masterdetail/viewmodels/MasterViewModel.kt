package com.midavo.mobile.aprivapay.base.masterdetail.viewmodels

import com.midavo.mobile.aprivapay.base.masterdetail.viewstates.MasterViewEvent
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import kotlinx.coroutines.flow.SharedFlow

/**
 * A list view model that also reports changes in which single item is selected.
 */
interface MasterViewModel<T : Unique> : ListViewModel<T> {
    /**
     * Emits the selected id each time it changes. There is no replay, so late collectors miss
     * earlier selections.
     */
    val masterEvents: SharedFlow<MasterViewEvent>
}
