/*
 * Property delegates that give a fragment's data binding. The delegate made with bind looks the
 * binding up from the current view on every read, so it must be read only while that view exists,
 * because requireView throws otherwise.
 */
package com.midavo.mobile.aprivapay.util.extensions

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The data binding of this fragment's view, read while the view exists (see
 * [ViewBindingDelegate]).
 */
fun <T : ViewDataBinding> Fragment.viewBinding(): ReadOnlyProperty<Fragment, T> {
    // The fragment is handed to the delegate before any read. The cast to T is unchecked, so a
    // wrong T surfaces only where the value is used.
    val delegate = ViewBindingDelegate().also { it.fragment = this }
    return ReadOnlyProperty { thisRef, property ->
        @Suppress("UNCHECKED_CAST")
        delegate.getValue(thisRef, property) as T
    }
}

/**
 * The binding of this fragment's view made by [bind] (or the one already bound to it), tied to
 * the view's lifecycle.
 */
fun <T : ViewDataBinding> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            val view = thisRef.requireView()
            // An existing binding on the view is reused, so repeated reads never bind twice, and
            // bind runs only when none exists.
            val binding = DataBindingUtil.getBinding<T>(view) ?: bind(view)
            // The owner is reset on every read to the view's lifecycle, so observers stop when the
            // view is destroyed rather than the fragment.
            binding.lifecycleOwner = thisRef.viewLifecycleOwner
            return binding
        }
    }
