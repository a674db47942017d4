/*
 * Supplies a fragment's data binding on demand and caches it as a tag on the fragment's root view,
 * keyed by the property name's hash, so each view is bound only once.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.CustomerItemFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CustomerItemFragmentBindingDelegate : ReadOnlyProperty<Fragment, CustomerItemFragBinding> {

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): CustomerItemFragBinding {
        // A recreated view has no tag, so it is bound again and given the current
        // viewLifecycleOwner; if bind returns null, the !! throws.
        return (thisRef.requireView().getTag(property.name.hashCode()) as? CustomerItemFragBinding)
            ?: DataBindingUtil.bind<CustomerItemFragBinding>(thisRef.requireView())!!.apply {
                thisRef.requireView().setTag(property.name.hashCode(), this)
                this.lifecycleOwner = thisRef.viewLifecycleOwner
            }
    }
}
