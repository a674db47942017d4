/*
 * Supplies view-model creation extras: the caller's producer wins when it returns non-null, else
 * the owner's default extras, else empty extras.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class UserDetailFragCreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Reading lazy.value only in the fallback branch leaves the owner unresolved while the
        // producer supplies extras.
        val invoked: CreationExtras? = function?.invoke()
        return if (invoked != null) {
            invoked
        } else {
            (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
