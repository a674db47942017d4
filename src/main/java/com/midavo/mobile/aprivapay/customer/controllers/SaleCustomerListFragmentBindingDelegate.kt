package com.midavo.mobile.aprivapay.customer.controllers

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.SaleCustomerListFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's existing view lazily and caches the binding in a view tag keyed by the
 * property name's hash.
 */
class SaleCustomerListFragmentBindingDelegate(
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, SaleCustomerListFragBinding> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): SaleCustomerListFragBinding {
        // requireView throws when accessed before the view is created or after it is destroyed.
        val binding = fragment.requireView().getTag(property.name.hashCode())
        if (binding is SaleCustomerListFragBinding) {
            return binding
        }

        // Throws if the view's layout is not a data-binding layout.
        val newBinding: SaleCustomerListFragBinding? = DataBindingUtil.bind(fragment.requireView())!!

        // Cache the binding on the view so later reads reuse it
        fragment.requireView().setTag(property.name.hashCode(), newBinding)

        // The lifecycle can differ from fragment to view. Do not use the fragment itself
        newBinding!!.lifecycleOwner = fragment.viewLifecycleOwner
        return newBinding
    }

}
