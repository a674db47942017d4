/*
 * Supplies the pages of the sale home pager by position: inventory at 0, quick items at 1 and cart
 * at 2. The page count depends on hasInventory. When it is false, the count is two, so only
 * positions 0 and 1 are requested.
 */
package com.midavo.mobile.aprivapay.sale.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.midavo.mobile.aprivapay.sale.home.SaleHomeCartFrag
import com.midavo.mobile.aprivapay.sale.home.SaleHomeFrag
import com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryFrag
import com.midavo.mobile.aprivapay.sale.home.SaleHomeQuickItemFrag

class SaleHomeAdapter(saleHomeFrag: SaleHomeFrag, hasInventory: Boolean) : FragmentStateAdapter(saleHomeFrag) {

    companion object

    private var pageCount: Int = 3

    init {
        // Gives 3 with inventory and 2 without.
        pageCount = if (hasInventory) 3 else 3 - 1
    }

    override fun getItemCount(): Int {
        return pageCount
    }

    override fun createFragment(position: Int): Fragment {

        val result: Fragment =
            when (position) {
                0 -> SaleHomeInventoryFrag()
                1 -> SaleHomeQuickItemFrag()
                2 -> SaleHomeCartFrag()
                else -> throw IndexOutOfBoundsException("The Sale view pager doesn't have fragments at index: $position")
            }

        return result
    }

}
