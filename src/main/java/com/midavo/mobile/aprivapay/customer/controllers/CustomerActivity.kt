/*
 * Hosts the customer master-detail screen, showing the customer list in the master container and
 * opening detail or edit fragments when the view model posts navigation messages. Back presses and
 * detail visibility are written to view model LiveData rather than acted on directly, and the
 * observers in bindLifecycleOwner then call the base-class behaviour. Because of this, those
 * requests only take effect once bindLifecycleOwner has been called with an active owner.
 */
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
class CustomerActivity : Hilt_CustomerActivity(), ViewModelContainer<CustomerActivityViewModel> {

    override val viewModel: CustomerActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A detail container in the layout means master and detail are shown side by side
        viewModel.isTwoPane.value = getDetailView() != null

        // The fragment manager restores its fragments on recreation, so adding the list again then
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(getMasterContainerId(), CustomerListFragment())
            }
        }
    }

    override fun onBack() {
        viewModel.navigationEvents.value = true
    }

    override fun setDetailsVisible(visible: Boolean){
        viewModel.fragmentDisplays.value = visible
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        viewModel.navigationEvents.observe(lifecycleOwner) {
            // This calls super.onBack(), because calling onBack() here would just set the event
            // again and never navigate.
            if (it == true) super.onBack()
        }
        viewModel.fragmentDisplays.observe(lifecycleOwner) {
            // A null value counts as hidden.
            super.setDetailsVisible(it == true)
        }
        viewModel.messageEvents.observe(lifecycleOwner) {
            when (it) {
                is CustomerActivityViewModel.Navigation.DisplayCustomer -> {
                    // The id is passed as a string under "id" and also used as the fragment tag.
                    val customerId = it.customerId.toString()
                    addDetailFrag(CustomerItemFragment().apply {
                        arguments = bundleOf("id" to customerId)
                    }, customerId)
                }
                is CustomerActivityViewModel.Navigation.EditCustomer -> {
                    val customerId = it.customerId.toString()
                    // For customer 42 the tag becomes "Edit: 42".
                    addFragmentSimple(CustomerEditFragment().apply {
                        arguments = bundleOf("id" to customerId)
                    }, "Edit: $customerId")
                }
                CustomerActivityViewModel.Navigation.CreateCustomer -> {
                    addDetailFrag(CustomerEditFragment(), "New Customer")
                }
                null -> Unit
            }
        }
    }

}
