/*
 * Shows the current sale's cart in a RecyclerView and keeps it in step with SaleRevisionManager.
 * The adapter is built from the current sale when the view is created. The fragment then registers
 * as a listener so each later sale passes to the adapter. On view destruction it unregisters and
 * drops the adapter, and the binding is cached as a tag on the view.
 */
package com.midavo.mobile.aprivapay.sale.home

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.databinding.SaleHomeCartFragBinding
import com.midavo.mobile.aprivapay.dialogs.EditCartItemDialog
import com.midavo.mobile.aprivapay.sale.SaleChangeListener
import com.midavo.mobile.aprivapay.sale.adapters.SaleCartAdapter
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapayplus.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The main Sales Cart Shopping Cart Fragment for a sale.
 */
class SaleHomeCartFrag : Fragment(R.layout.sale_home_cart_frag), SaleChangeListener {

    /**
     * The first read binds the existing view and stores the binding as a tag keyed by the property
     * name's hash; later reads reuse that tag. A recreated view has no tag, so it gets a fresh
     * binding, and any read while no view exists throws from requireView.
     */
    private val binding: SaleHomeCartFragBinding by object :
        ReadOnlyProperty<Fragment, SaleHomeCartFragBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): SaleHomeCartFragBinding {
            val viewTagId = property.name.hashCode()
            return requireView().getTag(viewTagId) as? SaleHomeCartFragBinding
                ?: DataBindingUtil.bind<SaleHomeCartFragBinding>(requireView())!!
                    .also {
                        requireView().setTag(viewTagId, it)
                        // Tying the binding to the view's lifecycle, not the fragment's, stops its
                        // observers when the view goes away.
                        it.lifecycleOwner = viewLifecycleOwner
                    }
        }
    }

    /** Lists the sale's items and amounts; a tap on an item opens its editor (quantity, remove). */
    private var adapter: SaleCartAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SaleCartAdapter(SaleRevisionManager.manager.currentSale(), true,
            onPaymentItemClicked = { EditCartItemDialog.show(parentFragmentManager, it) })
        (binding.cartContainer as RecyclerView).adapter = adapter
        // The cart follows each revision of the sale while its view exists.
        SaleRevisionManager.manager.addListener(this)
    }

    /**
     * A null sale is ignored, and after onDestroyView the adapter is null, so a late callback
     * changes nothing.
     */
    override fun onSaleChanged(sale: Sale?) {
        sale?.let { adapter?.setSale(it) }
    }

    override fun onDestroyView() {
        // Unregistering here keeps the manager from calling back into this fragment after its view
        // is gone.
        SaleRevisionManager.manager.removeListener(this)
        adapter = null
        super.onDestroyView()
    }
}
