package com.midavo.mobile.aprivapay.gift

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.GiftAmountFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Lazily binds the fragment's view to its binding and caches it on the view, so a new view gets a
 * fresh binding.
 */
class FragmentBindingDelegate constructor(private val fragment: Fragment) :
    ReadOnlyProperty<Fragment, GiftAmountFragBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): GiftAmountFragBinding {
        // The property name's hash is used as the view tag key, so the cache lives and dies with
        // the view.
        val key: Int = property.name.hashCode()
        val binding: GiftAmountFragBinding? = fragment.requireView().getTag(key) as? GiftAmountFragBinding
        if (binding != null) {
            return binding
        }

        // Only valid after the view exists; requireView throws before onCreateView and after
        // onDestroyView.
        val binding2: GiftAmountFragBinding = DataBindingUtil.bind<GiftAmountFragBinding>(fragment.requireView())!!
        fragment.requireView().setTag(key, binding2)
        // Ties LiveData bindings to the view lifecycle, not the fragment's, so they stop when the
        // view is destroyed.
        binding2.setLifecycleOwner(fragment.viewLifecycleOwner)
        return binding2
    }
}
