/*
 * Serves as a lazy initializer that sets an activity's content view from a layout and returns its
 * binding.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity

class BindingFactory<T : ViewDataBinding>(
    private val activity: FragmentActivity,
    @LayoutRes private val layoutRes: Int
) : () -> T {

    override fun invoke(): T {
        val binding = DataBindingUtil.setContentView<T>(activity, layoutRes)
        // The activity as lifecycle owner lets LiveData in the layout refresh the views.
        binding.lifecycleOwner = activity
        return binding
    }
}
