/*
 * Runs the sale home screen as a three-page pager (inventory, quick entry, cart) whose page
 * indicator feeds page events back to this fragment. onViewCreated wires the pager and indicator,
 * restores the saved page on a fresh start and posts that the cart is active; onDestroyView
 * detaches the indicator and posts that it is inactive. Selecting a page saves the index for pages
 * 0 and 1, logs an event and rebuilds the options menu, which onCreateOptionsMenu picks from the
 * current page. onStart starts a sync and switches the customer display to the cart presentation.
 */
package com.midavo.mobile.aprivapay.sale.home

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.midavo.mobile.aprivapay.barcode.BarcodeScannerActivity
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.SaleHomeFragBinding
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.SaleCartStateEvent
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.adapters.SaleHomeAdapter
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapayplus.R

class SaleHomeFrag : Fragment(R.layout.sale_home_frag),
        ViewModelContainer<SaleHomeViewModel>,
        ViewPager.OnPageChangeListener {

    val binding: SaleHomeFragBinding by viewBinding()
    override val viewModel: SaleHomeViewModel by viewModels()

    // Moves the view above the bottom system inset and consumes the insets
    private fun applyBottomInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets
                .getInsets(WindowInsetsCompat.Type.systemBars())
        // The cast requires the parent to give this view margin layout params; other params would
        // throw ClassCastException.
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = insets.bottom
        v.layoutParams = params
        return WindowInsetsCompat.CONSUMED
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Only calls where the pager rests exactly on a page log an event; e.g. swiping from 0 to
        // 1 gives offsets between 0 and 1 at position 0, then position 1 with offset 0, which logs
        // Swipe_To_Quick_Entry.
        if (positionOffset == 0f) {
            val keyName: String
            when (position) {
                0 -> {
                    // Inventory
                    keyName = "Swipe_To_Inventory"
                }
                1 -> {
                    // Quick Entry
                    keyName = "Swipe_To_Quick_Entry"
                }
                2 -> {
                    // Cart
                    keyName = "Swipe_To_Cart"
                }
                else -> {
                    // Positions past 2 return without logging.
                    return
                }
            }

            FirebaseSanitizer.logEvent(keyName, null)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Forces onCreateOptionsMenu to run again so the menu matches the newly selected page.
        requireActivity().invalidateOptionsMenu()

        val keyName: String
        when(position) {
            0 -> {
                // Inventory
                keyName = "Nav_Inventory"
                User.setSavedHomePageIndex(position)
            }
            1 -> {
                // Quick Entry
                keyName = "Nav_Quick_Entry"
                User.setSavedHomePageIndex(position)
            }
            // The cart page does not overwrite the saved index, so selecting it leaves the last
            // inventory or quick entry choice stored.
            2 -> {
                // Cart
                keyName = "Nav_Cart"
            }
            else -> {
                return
            }
        }

        FirebaseSanitizer.logEvent(keyName, null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Any other page index inflates nothing, leaving the menu empty.
        when (binding.paymentPager.currentItem) {
            0 -> inflater.inflate(R.menu.fragment_sale_home_inventory, menu)
            1 -> inflater.inflate(R.menu.fragment_sale_home_quick_item, menu)
            2 -> inflater.inflate(R.menu.fragment_sale_home_cart, menu)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching and clearing the listener keeps the indicator from calling back into this
        // fragment once its view is gone.
        binding.pageIndicators.detachViewPager()
        binding.pageIndicators.setOnPageChangeListener(null)
        // Pairs with the true event posted in onViewCreated.
        BusProvider
                .getInstance()
                .post(SaleCartStateEvent(false))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The method returns true for every item, including ids it does not handle, so the
        // selection is always reported as consumed.
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.action_scanner -> {
                if (binding.paymentPager.currentItem == 1)
                    FirebaseSanitizer.logEvent("Quick_Barcode_Scanner", null)
                else if (binding.paymentPager.currentItem == 0)
                    FirebaseSanitizer.logEvent("Inventory_Barcode_Scanner", null)
                else if (binding.paymentPager.currentItem == 2)
                    FirebaseSanitizer.logEvent("Cart_Barcode_Scanner", null)
                // The scanner opens whatever the page is; the page only changes which event is
                // logged.
                BarcodeScannerActivity.start(requireContext())
            }
            R.id.action_search -> {
                FirebaseSanitizer.logEvent("Inventory_Search", null)

                val intent = Intent(activity, SaleInventorySearchActivity::class.java)
                (requireActivity() as SaleActivity).startActivityForResult(intent, 1000)
                return true
            }
            R.id.action_trashcan -> {
                if (binding.paymentPager.currentItem == 1)
                    FirebaseSanitizer.logEvent("Quick_Trash", null)
                else if (binding.paymentPager.currentItem == 0)
                    FirebaseSanitizer.logEvent("Inventory_Trash", null)
                else if (binding.paymentPager.currentItem == 2)
                    FirebaseSanitizer.logEvent("Cart_Trash", null)
            }
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        SyncUtil.startSync(false)
        (activity as BaseActivity).setPresentationType(PresentationType.CART_SCREEN)
        (activity as BaseActivity).presentCustomerDisplay()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        ViewCompat.setOnApplyWindowInsetsListener(binding.pageIndicators
        ) { v: View, windowInsets: WindowInsetsCompat ->
            applyBottomInsets(v, windowInsets)
        }
        val activity = requireActivity() as SaleActivity
        activity.supportActionBar!!.setTitle("")
        // A non-tablet activity keeps 3 offscreen pages and passes singlePane true to the adapter;
        // a tablet keeps 2.
        val singlePane = !activity.isTablet
        val pageLimit = if (singlePane) 3 else 2
        binding.paymentPager.setOffscreenPageLimit(pageLimit)
        binding.paymentPager.setAdapter(SaleHomeAdapter(this, singlePane))
        binding.pageIndicators.attachViewPager(binding.paymentPager)
        binding.pageIndicators.setOnPageChangeListener(this)
        setHasOptionsMenu(true)
        // The saved page is restored only on a fresh creation; with a saved bundle this step is
        // skipped. Only a saved index of 2 scrolls smoothly, e.g. a saved 1 jumps straight to
        // quick entry.
        if (bundle == null) {
            val currentPage: Int = User.getSavedHomePageIndex()
            val smoothScroll = currentPage == 2
            binding.paymentPager.setCurrentItem(currentPage, smoothScroll)
        }
        BusProvider
                .getInstance()
                .post(SaleCartStateEvent(true))
        // rightPane may be absent from the activity layout, hence the safe call; total_bar is
        // expected to exist.
        val rightPane = activity.findViewById<View>(R.id.rightPane)
        rightPane?.visibility = View.VISIBLE
        activity.findViewById<View>(R.id.total_bar).visibility = View.VISIBLE
    }

    companion object
}
