/*
 * Sends the view model's save events to an UpdateCollector, which re-emits each into the given
 * flow before reacting.
 */
package com.midavo.mobile.aprivapay.users

import com.midavo.mobile.aprivapay.common.domain.models.Update
import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun collectUpdates(
    frag: UserDetailFrag,
    flow: MutableSharedFlow<Update<Any>>,
) = frag.viewModel.saveEventsFlow.collect(UpdateCollector(flow, frag))
