/*
 * Passes each user emitted by the view model's editing flow to the fragment's bindUserToViews, one
 * call per emission.
 */
package com.midavo.mobile.aprivapay.users

import com.midavo.mobile.aprivapay.common.domain.models.users.ManagedUser
import kotlinx.coroutines.flow.FlowCollector

internal class UserCollector(
    private val frag: UserDetailFrag,
) : FlowCollector<ManagedUser> {
    override suspend fun emit(user: ManagedUser) = applyUser(user)

    private fun applyUser(user: ManagedUser) = frag.bindUserToViews(user)
}
