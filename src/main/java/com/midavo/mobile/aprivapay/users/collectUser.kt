package com.midavo.mobile.aprivapay.users

/**
 * Every emitted user is passed to the fragment's bindUser.
 */
internal suspend fun collectUser(frag: UserDetailFrag) =
    frag.userViewModel.user.collect(UserCollector(frag))
