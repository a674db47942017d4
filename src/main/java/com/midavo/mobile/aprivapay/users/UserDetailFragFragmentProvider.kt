package com.midavo.mobile.aprivapay.users

import androidx.fragment.app.Fragment

// Supplies the fragment itself as the owner for UserDetailFrag's view models.
class UserDetailFragFragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    /**
     * Returns the same fragment instance on every call; it holds no state of its own.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
