package com.midavo.mobile.aprivapay.gift

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.GiftEntryFragBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentBindingDelegate(private val fragment: Fragment) :
    ReadOnlyProperty<Fragment, GiftEntryFragBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): GiftEntryFragBinding {
        // The tag key is the property name's hash, so one binding is cached per view and rebuilt
        // after the view is recreated.
        val key = property.name.hashCode()
        val tag = fragment.requireView().getTag(key)
        if (tag is GiftEntryFragBinding) {
            return tag
        }
        // Throws if the view was not inflated from a data binding layout; requireView() also
        // throws before onViewCreated or after onDestroyView.
        val value = DataBindingUtil.bind<GiftEntryFragBinding>(fragment.requireView())!!
        fragment.requireView().setTag(key, value)
        // The cached binding follows the view's lifecycle, not the fragment's, so LiveData stops
        // updating a destroyed view.
        value.lifecycleOwner = fragment.viewLifecycleOwner
        return value
    }
}
