/*
 * Shows the contactless payment screen and, when tipping is on, a row of tip choices whose picks
 * are written into the current sale. The tip amounts are computed once, when the fragment is
 * built, from the subtotal of SaleRevisionManager's current sale. When rounded tips are enabled
 * the buttons show those amounts, and onClick passes the chosen amount to recordTip. recordTip
 * either pushes the updated sale as a new revision or, when the grand total is above
 * User.minInteracLimit, shows SaleFlowController's exceeds-max dialog instead. The binding is
 * fetched lazily through a delegate, so it can only be used while the fragment's view exists.
 */
package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.databinding.SaleContactlessFragBinding
import com.midavo.mobile.aprivapay.dialogs.CustomTipDialog
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import org.joda.money.Money

/**
 * Payment UI to show when the user tapped to pay by Contactless.
 */
@StabilityInferred(parameters = 0)
class SaleContactlessFrag: Fragment(R.layout.sale_contactless_frag), View.OnClickListener {

    /**
     * Each read goes through ViewBindingDelegate, which needs the fragment's view; reading it
     * before onViewCreated or after the view is destroyed throws from requireView.
     */
    val binding by ViewBindingDelegate(this)
    /**
     * Computed at construction and never refreshed, so a subtotal changed while this fragment
     * lives still yields the old tip amounts. The same map feeds both the button labels and the
     * amounts recorded on click.
     */
    private val tipValues = SaleRevisionManager.manager.currentSale().run {
        with(this.subtotal) { TipCalcUtil.calcTipValues(amount, currencyUnit, User.isRoundedTipsEnabled()) }
    }

    /**
     * Updates the current sale with the given [tip] and pushes the revision, or shows the
     * exceeds-max-amount dialog when the grand total is above the user's limit.
     */
    private fun recordTip(tip: Money?) {
        val currRevision = SaleRevisionManager
        val newSale = currRevision.manager.currentSale()
        newSale.setTip(tip)

        // The tip is set on the sale object before this check. In the over-limit branch no
        // revision is pushed; only the dialog is shown.
        if (newSale.calculateGrandTotal().isGreaterThan(User.minInteracLimit)) {
            SaleFlowController.instance.showSaleExceedsMaxAmountDialog()
        } else {
            currRevision.manager.pushRevision(newSale)
        }
    }

    /**
     * Make the UI show the tip options.
     */
    private fun showTipOptions() {
        val newSale = SaleRevisionManager.manager.currentSale()
        val subTotal: Money = newSale.subtotal

        binding.tipSelection.root.visibility = View.VISIBLE

        // The five-percent button is made visible only for brands that support it; otherwise it
        // keeps the layout's visibility.
        if (BrandUtil.isFivePercentTipSupported())
            binding.tipSelection.fivePercentTip.visibility = View.VISIBLE

        // Without rounded tips the button texts are not set here and keep what the layout gives
        // them, though a click still records the amount from tipValues.
        if (User.isRoundedTipsEnabled()) {
            if (BrandUtil.isFivePercentTipSupported())
                binding.tipSelection.fivePercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.FIVE], subTotal.currencyUnit)

            binding.tipSelection.tenPercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.TEN], subTotal.currencyUnit)
            binding.tipSelection.fifteenPercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.FIFTEEN], subTotal.currencyUnit)
            binding.tipSelection.twentyPercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.TWENTY], subTotal.currencyUnit)
            binding.tipSelection.twentyfivePercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.TWENTY_FIVE], subTotal.currencyUnit)
        }

        // Listeners go on every button, including the five-percent one when it stays hidden.
        binding.tipSelection.fivePercentTip.setOnClickListener(this)
        binding.tipSelection.tenPercentTip.setOnClickListener(this)
        binding.tipSelection.fifteenPercentTip.setOnClickListener(this)
        binding.tipSelection.twentyPercentTip.setOnClickListener(this)
        binding.tipSelection.twentyfivePercentTip.setOnClickListener(this)
        binding.tipSelection.tipNoThanks.setOnClickListener(this)
        binding.tipSelection.tipOther.setOnClickListener(this)
    }

    /**
     * Views are matched by equality against the binding's buttons; a click on any other view does
     * nothing.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.tipSelection.fivePercentTip -> {
                recordTip(tipValues[TipCalcUtil.TipPercentage.FIVE])
            }
            binding.tipSelection.tenPercentTip -> {
                recordTip(tipValues[TipCalcUtil.TipPercentage.TEN])
            }
            binding.tipSelection.fifteenPercentTip -> {
                recordTip(tipValues[TipCalcUtil.TipPercentage.FIFTEEN])
            }
            binding.tipSelection.twentyPercentTip -> {
                recordTip(tipValues[TipCalcUtil.TipPercentage.TWENTY])
            }
            binding.tipSelection.twentyfivePercentTip -> {
                recordTip(tipValues[TipCalcUtil.TipPercentage.TWENTY_FIVE])
            }
            // Declining records an explicit zero tip in the user's currency rather than null, so
            // the sale still passes through recordTip's limit check.
            binding.tipSelection.tipNoThanks -> {
                recordTip(
                    Money.zero(
                        User.currencyUnit))
            }
            // recordTip runs only from the dialog's onTipEntered callback, with the amount the
            // dialog supplies.
            binding.tipSelection.tipOther -> {
                // Collect Custom Tip via tip dialog.
                CustomTipDialog.show(parentFragmentManager, object: CustomTipDialog.CustomTipListener {
                    override fun onTipEntered(tip: Money) {
                        recordTip(tip)
                    }
                })
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Only a SaleActivity host has its trash can item hidden; any other host keeps the menu as
        // inflated.
        if (activity is SaleActivity) {
            (activity as SaleActivity?)?.hideTrashcanItem(menu)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(R.string.Contactless)

        // Needed for onCreateOptionsMenu to be called, which is where the trash can item is
        // hidden.
        setHasOptionsMenu(true)

        // When the reader is not ready, the status text is replaced with the present-card prompt;
        // otherwise the layout's text stays.
        if (!CardReaderFlowController.instance.isMiuraReady())
            binding.statusText.text = Application.getInstance().getString(R.string.BBPOS_Present_Card)

        if (SaleFlowController.instance.isTipEnabled()) {
            showTipOptions()
        } else {
            binding.tipSelection.root.visibility = View.GONE
        }
    }

    /**
     * Private helper class for getting the Binding object from DataBindingUtil and caching it
     * in the view's tag, instead of having to set a binding field in onCreateView.
     */
    private class ViewBindingDelegate(private val fragment: Fragment) : ReadOnlyProperty<Fragment, SaleContactlessFragBinding> {
        /**
         * The first read binds the existing view with DataBindingUtil, stores the binding as a
         * view tag keyed by the property name's hash, and sets the view lifecycle owner. Later
         * reads return the tagged binding. Because the tag lives on the view, a recreated view
         * gets a fresh binding. The !! throws if the view has no data binding layout.
         */
        override fun getValue(thisRef: Fragment, property: KProperty<*>): SaleContactlessFragBinding {
            val key = property.name
            return fragment.requireView().getTag(key.hashCode()) as? SaleContactlessFragBinding
                    ?: DataBindingUtil.bind<SaleContactlessFragBinding>(fragment.requireView())!!
                        .apply {
                            fragment.requireView().setTag(key.hashCode(), this)
                            lifecycleOwner = fragment.viewLifecycleOwner
                        }
        }
    }
}
