/*
 * Binds an activity's already-set content view, found through ContentViewLookup, for lazy use.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity

class ViewBindingFactory<T : ViewDataBinding>(
    private val activity: FragmentActivity
) : () -> T {

    override fun invoke(): T {
        val binding: T? = DataBindingUtil.bind(ContentViewLookup.getContentView(activity))

        // The activity becomes lifecycle owner so LiveData in the layout updates.
        binding!!.lifecycleOwner = activity
        return binding
    }
}
