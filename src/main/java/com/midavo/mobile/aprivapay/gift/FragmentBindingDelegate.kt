package com.midavo.mobile.aprivapay.gift

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.databinding.ViewDataBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Lazily binds the fragment's view to its binding [T] (GiftAmountFragBinding, GiftEntryFragBinding)
 * and caches it on the view, so a new view gets a fresh binding.
 */
class FragmentBindingDelegate<T : ViewDataBinding> constructor(private val fragment: Fragment) :
    ReadOnlyProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // The property name's hash is used as the view tag key, so the cache lives and dies with
        // the view.
        val key: Int = property.name.hashCode()
        @Suppress("UNCHECKED_CAST")
        val binding: T? = fragment.requireView().getTag(key) as? T
        if (binding != null) {
            return binding
        }

        // Only valid after the view exists; requireView throws before onCreateView and after
        // onDestroyView. bind throws if the view was not inflated from a data binding layout.
        val newBinding: T = DataBindingUtil.bind<T>(fragment.requireView())!!
        fragment.requireView().setTag(key, newBinding)
        // Ties LiveData bindings to the view lifecycle, not the fragment's, so they stop when the
        // view is destroyed.
        newBinding.setLifecycleOwner(fragment.viewLifecycleOwner)
        return newBinding
    }
}
