package com.midavo.mobile.aprivapay.customer.controllers

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerActivityViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CustomerActivity : MasterDetailActivity(), ViewModelContainer<CustomerActivityViewModel> {

    private val viewModel: CustomerActivityViewModel by viewModels()

    override val viewModel30 get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A detail container in the layout means master and detail are shown side by side
        viewModel30.isTwoPane.value = detailView != null

        // The fragment manager restores fragments after recreation, so the list is added only on a
        // first start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(masterContainerId, CustomerListFragment())
            }
        }
    }

    override fun onBack() {
        // Back goes through the view model; only the observer below calls the base handling, and
        // only for true.
        viewModel30.navigationEvents.value = true
    }

    override fun setDetailsVisible(visible: Boolean){
        // Kept in the view model so the observer reapplies visibility, also after the activity is
        // recreated.
        viewModel30.fragmentDisplays.value = visible
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        viewModel30.navigationEvents.observe(lifecycleOwner) {
            if( it ) super.onBack()
        }
        viewModel30.fragmentDisplays.observe(lifecycleOwner) {
            super.setDetailsVisible(it)
        }
        viewModel30.messageEvents.observe(lifecycleOwner) {
            when (it) {
                is CustomerActivityViewModel.Navigation.DisplayCustomer -> {
                    // The id string is both the fragment argument and its tag; editing prefixes
                    // "Edit: " so the two tags differ.
                    val customerId = it.customerId.toString()
                    addFragment(CustomerItemFragment().apply {
                        arguments = bundleOf("id" to customerId)
                    }, customerId)
                }
                is CustomerActivityViewModel.Navigation.EditCustomer -> {
                    val customerId = it.customerId.toString()
                    addFragmentSimple(CustomerEditFragment().apply {
                        arguments = bundleOf("id" to customerId)
                    }, "Edit: $customerId")
                }
                CustomerActivityViewModel.Navigation.CreateCustomer -> {
                    addFragment(CustomerEditFragment(), "New Customer")
                }
            }
        }
    }

}
