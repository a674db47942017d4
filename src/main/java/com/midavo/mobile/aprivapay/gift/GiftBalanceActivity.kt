/*
 * Starts the gift card balance check and keeps it in step with the shared sale flow and card
 * reader controllers. On first creation it adds GiftBalanceFrag to fragment_content; after
 * recreation the fragment manager restores it. onStart registers the activity with
 * SaleFlowController and can move the flow to GIFT_BALANCE_HOME, and onStop marks the activity
 * inactive. Tap reading is on between onResume and onPause, and finishing the activity resets the
 * sale flow. Navigation events from GiftViewModel can open the card reader settings.
 */
package com.midavo.mobile.aprivapay.gift

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.commit
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.databinding.GiftEntryActivityBinding
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

/**
 * Activity hosting the fragments of the gift card balance check flow.
 */
class GiftBalanceActivity : BaseActivity(R.layout.gift_entry_activity),
    ViewModelContainer<GiftViewModel> {
    val binding: GiftEntryActivityBinding by viewBinding()
    override val viewModel: GiftViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()

        // Adding the fragment only when there is no saved state avoids a second copy on top of the
        // one the fragment manager restores.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.fragment_content, GiftBalanceFrag(), GiftBalanceFrag.TAG)
            }
        }

        // Observing with the activity as lifecycle owner delivers events only while it is at least
        // started.
        viewModel.events.observe(this) { handleNavigationEvent(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // For the Up button, the displayed fragment is asked first. With no fragment, super's
        // result stands. If nothing handles it, the activity finishes. For example, a fragment
        // that returns false causes finish() and true.
        var retVal = super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            retVal =
                supportFragmentManager.findFragmentById(R.id.fragment_content)?.onOptionsItemSelected(
                    item,
                ) ?: retVal
            if (!retVal) {
                finish()
                retVal = true
            }
        }
        return retVal
    }

    override fun onPause() {
        super.onPause()
        // Tap is turned off whenever the screen leaves the foreground and turned back on in
        // onResume.
        CardReaderFlowController.Companion.instance.disableTap()
        // Leaving the balance check hands the flow back, so the sale screen starts on its home state.
        if (isFinishing) SaleFlowController.instance.reset()
    }

    override fun onResume() {
        super.onResume()
        CardReaderFlowController.Companion.instance.enableTap()
    }

    override fun onStart() {
        super.onStart()
        SaleFlowController.instance.registerActivity(this)
        // The balance flow's starting state is set when no state exists or the sale screen below is
        // idle on its home state, so a balance flow already in progress keeps its state across restarts.
        if (!SaleFlowController.instance.isStateSet() ||
            SaleFlowController.instance.currentState == SaleFlowStates.State.SALE_HOME) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.GIFT_BALANCE_HOME)
        }
    }

    override fun onStop() {
        super.onStop()
        // This pairs with registerActivity in onStart, so the controller can tell that the
        // activity is no longer visible.
        SaleFlowController.instance.setActivityActive(false)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun handleNavigationEvent(event: NavigationViewModel.NavigationEvent?) {
        // Only LAUNCH_SETTINGS is acted on. Null and other events are ignored.
        if (event == GiftViewModel.GiftNavigationEvents.LAUNCH_SETTINGS) {
            SettingsActivity.startCardReaderSettings(this)
        }
    }
}
