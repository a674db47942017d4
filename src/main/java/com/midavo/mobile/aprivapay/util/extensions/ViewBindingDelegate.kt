package com.midavo.mobile.aprivapay.util.extensions

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The fragment must be assigned before the first read, and reads are valid only while the
 * fragment's view exists, because requireView throws otherwise.
 */
internal class ViewBindingDelegate : ReadOnlyProperty<Fragment, ViewDataBinding> {

    lateinit var fragment: Fragment

    // The binding is cached as a tag on the fragment's root view, keyed by the property name.
    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): ViewDataBinding =
        fragment.requireView()
            .getTag(property.name.hashCode()) as ViewDataBinding? ?: let {
            // On the first read the view is bound (or its existing binding is reused).
            DataBindingUtil.bind<ViewDataBinding>(
                fragment.requireView()
            )!!.apply {
                bind(
                    fragment,
                    property
                )
            }
        }

    private fun ViewDataBinding.bind(
        fragment: Fragment,
        property: KProperty<*>
    ): ViewDataBinding {
        // Caching under the property name's hash means a later read returns this same binding
        // without looking it up again.
        fragment.requireView().setTag(
            property.name.hashCode(),
            this
        )
        // Tying the binding to the view lifecycle stops LiveData observation when the view is
        // destroyed.
        lifecycleOwner =
            fragment.viewLifecycleOwner
        return this
    }

}
