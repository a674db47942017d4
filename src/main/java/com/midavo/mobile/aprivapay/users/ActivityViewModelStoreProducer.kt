/*
 * Returns the host activity's ViewModelStore, so view models obtained through it live as long as
 * the activity.
 */
package com.midavo.mobile.aprivapay.users

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
