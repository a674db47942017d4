/*
 * Yields the view-model store of the lazily resolved owner, resolving that owner on first use.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class UserDetailFragViewModelStoreProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazy.value.viewModelStore
    }
}
