/*
 * Casts the supplier's result to ViewModelStoreOwner, failing for null or any other type.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val supplier: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke() = supplier() as ViewModelStoreOwner
}
