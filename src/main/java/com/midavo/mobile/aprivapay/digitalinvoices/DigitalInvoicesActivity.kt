/*
 * Hosts the digital invoice list as a Hilt-injected activity that shares a HistoryViewModel with
 * its fragments and gets its sale-flow behaviour by delegating to a default container. On first
 * creation it adds DigitalInvoiceListFrag to the master container, and after recreation the
 * fragment manager restores that fragment.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.midavo.mobile.aprivapay.base.components.SaleFlowComponent
import com.midavo.mobile.aprivapay.base.containers.SaleFlowContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultSaleFlowContainer
import com.midavo.mobile.aprivapay.history.HistoryViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DigitalInvoicesActivity : Hilt_DigitalInvoicesActivity(),
                                ViewModelContainer<HistoryViewModel>,
                                SaleFlowContainer by createDefaultSaleFlowContainer()
{
    override val viewModel: HistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Runs on every create, including recreation, so filtersApplied always matches the current
        // pane layout.
        viewModel.filtersApplied = isDualPane()

        // A null bundle means first launch; adding on recreation would stack a second list
        // fragment over the restored one.
        if (savedInstanceState == null)
        {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction().apply()
            {
                add(getMasterContainerId(), DigitalInvoiceListFrag(), "MasterFrag")
            }

            transaction.commit()
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        viewModel.editing = viewModel.filtersApplied
    }
}
