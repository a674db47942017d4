package com.midavo.mobile.aprivapay.sale.home

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.databinding.SaleHomeCartFragBinding
import com.midavo.mobile.aprivapayplus.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The main Sales Cart Shopping Cart Fragment for a sale.
 */
class SaleHomeCartFrag : Fragment(R.layout.sale_home_cart_frag) {

    /**
     * The binding is cached as a view tag, so each new view binds once and a rebuilt view gets a
     * fresh binding.
     */
    private val binding: SaleHomeCartFragBinding by object :
        ReadOnlyProperty<Fragment, SaleHomeCartFragBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): SaleHomeCartFragBinding {
            // The tag key comes from the property name's hash, so it does not depend on a resource
            // id.
            val viewTagId = property.name.hashCode()
            return requireView().getTag(viewTagId) as? SaleHomeCartFragBinding
                ?: DataBindingUtil.bind<SaleHomeCartFragBinding>(requireView())!!
                    .also {
                        requireView().setTag(viewTagId, it)
                        // Data binding follows the view's lifecycle, not the fragment's, so
                        // updates stop once the view is destroyed.
                        it.lifecycleOwner = viewLifecycleOwner
                    }
        }
    }
}
