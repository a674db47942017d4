/*
 * Returns the owner's ViewModelStore, resolving the lazy owner on the first call.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = lazy.value.viewModelStore
}
