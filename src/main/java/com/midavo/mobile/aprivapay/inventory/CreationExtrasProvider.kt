/*
 * Resolves CreationExtras: the optional supplier's non-null result first, then the lazily resolved
 * owner's default extras, then CreationExtras.Empty.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val supplier: (() -> Any?)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The lazy owner is resolved only when the supplier is absent or returns null.
     */
    override fun invoke() = supplier?.invoke() as CreationExtras?
        ?: lazy.value
            .let { owner ->
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
}
