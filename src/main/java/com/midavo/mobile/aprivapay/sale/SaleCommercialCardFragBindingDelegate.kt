/*
 * On the first read it binds the fragment's already-inflated root with data binding and stores the
 * result as a tag on that view. Later reads return the tagged binding, while a new view gets a
 * fresh one.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.SaleCommercialCardFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's view once and caches the binding in a view tag keyed by the property name.
 */
internal class SaleCommercialCardFragBindingDelegate(
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, SaleCommercialCardFragBinding> {
    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): SaleCommercialCardFragBinding {
        // The tag key is the property name's hash, e.g. the hash of "binding".
        val existingBinding =
            fragment.requireView().getTag(property.name.hashCode()) as? SaleCommercialCardFragBinding
        if (existingBinding != null) return existingBinding

        // Fails at !! if the view is not from a data-binding layout.
        val binding = DataBindingUtil.bind<SaleCommercialCardFragBinding>(fragment.requireView())!!
        fragment.requireView().setTag(property.name.hashCode(), binding)
        // Ties binding observers to the view lifecycle rather than the fragment's.
        binding.setLifecycleOwner(fragment.viewLifecycleOwner)
        return binding
    }
}
