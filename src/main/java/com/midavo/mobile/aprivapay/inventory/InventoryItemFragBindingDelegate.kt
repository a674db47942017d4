/*
 * Read-only property delegate that binds the fragment's current view to InventoryItemFragBinding
 * once. It caches the binding in the view's tag, keyed by the property name's hash code, so later
 * reads on the same view reuse it.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.InventoryItemFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class InventoryItemFragBindingDelegate(
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, InventoryItemFragBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): InventoryItemFragBinding {
        // A binding already cached in the view's tag is reused as is
        val storedBinding = fragment.requireView().getTag(property.name.hashCode())
                as? InventoryItemFragBinding
        if (storedBinding != null) {
            return storedBinding
        }
        // Needs a created view, because requireView throws before the view exists or after it is
        // destroyed.
        val binding = DataBindingUtil.bind<InventoryItemFragBinding>(fragment.requireView())!!

        fragment.requireView().setTag(property.name.hashCode(), binding)
        binding.lifecycleOwner = fragment.viewLifecycleOwner
        return binding
    }
}
