package com.midavo.mobile.aprivapay.users

/**
 * Every emitted user is passed to the fragment's bindUserToViews.
 */
internal suspend fun collectUser(frag: UserDetailFrag): Nothing =
    frag.viewModel.editingUserFlow.collect(UserCollector(frag))
