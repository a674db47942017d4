/*
 * Adapts an owner-producing function into this callable type, calling it again on each invoke.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.ViewModelStoreOwner

class UserDetailFragStoreOwnerProvider(
    private val function: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return function()
    }
}
