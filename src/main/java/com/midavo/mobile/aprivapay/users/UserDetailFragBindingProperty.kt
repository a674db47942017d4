/*
 * Property delegate that data-binds the fragment's root view on first read and stores the binding
 * as a view tag. Later reads return that binding until the view is recreated.
 */
package com.midavo.mobile.aprivapay.users

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.UserDetailFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class UserDetailFragBindingProperty(
    private val fragment: Fragment,
) : ReadOnlyProperty<Fragment, UserDetailFragBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): UserDetailFragBinding {
        // The tag key is the property name's hash. Reading before the view exists, or after it is
        // destroyed, throws through requireView.
        val existing = fragment.requireView().getTag(property.name.hashCode())
                as? UserDetailFragBinding
        val resolved = if (existing != null) existing else {
            val binding = checkNotNull(DataBindingUtil.bind<UserDetailFragBinding>(fragment.requireView()))
            fragment.requireView().setTag(property.name.hashCode(), binding)
            // Scopes bound observers to the view lifecycle rather than the fragment's.
            binding.lifecycleOwner = fragment.viewLifecycleOwner
            binding
        }
        return resolved
    }
}
