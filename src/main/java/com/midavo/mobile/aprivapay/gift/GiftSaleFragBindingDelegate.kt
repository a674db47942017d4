package com.midavo.mobile.aprivapay.gift

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.GiftSaleFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Provides the fragment's [GiftSaleFragBinding] via [getValue]: the binding is created from the
 * fragment's view on first access and cached in that view's tag, keyed by the property name.
 */
class GiftSaleFragBindingDelegate : ReadOnlyProperty<Fragment, GiftSaleFragBinding> {

    /**
     * requireView throws outside the view's lifetime, so access is valid only between view
     * creation and destruction.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): GiftSaleFragBinding {
        // The cache lives on the view, so a recreated view gets a fresh binding instead of a stale
        // one.
        val binding = thisRef.requireView().getTag(property.name.hashCode()) as? GiftSaleFragBinding
        return binding
                ?: DataBindingUtil.bind<GiftSaleFragBinding>(thisRef.requireView())!!.also {
                    thisRef.requireView().setTag(property.name.hashCode(), it)
                    it.lifecycleOwner = thisRef.viewLifecycleOwner

                }
    }
}
