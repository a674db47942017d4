/*
 * Shows a tip-selection screen on a secondary display, offering preset tip amounts, a custom
 * amount and a no-tip choice for the current sale. The preset amounts are computed once, at
 * construction, from the subtotal of the sale held by SaleRevisionManager. onCreate binds the
 * layout views, shows the grand total, and lets updateViews choose between the percentage and
 * rounded-amount view sets. Every button reaches applyTip through onClick, either directly or
 * through the custom tip dialog. applyTip writes the tip into the sale and then either reports a
 * transaction error or records the tip and moves the sale flow on. Clicks only arrive after
 * onCreate, because the listeners are attached there.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.CustomTipDialog
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money

class TipScreenPresentation(mContext: Context, display: Display) : Presentation(mContext, display),
    View.OnClickListener {
    private var tenPercentAmountText: TextView? = null
    private var fifteenPercentAmountText: TextView? = null
    private var twentyPercentAmountText: TextView? = null
    private var twentyfivePercentAmountText: TextView? = null
    private var tenDollarText: TextView? = null
    private var fifteenDollarText: TextView? = null
    private var twentyDollarText: TextView? = null
    private var twentyfiveDollarText: TextView? = null
    private var tenPercentTipButton: View? = null
    private var fifteenPercentTipButton: View? = null
    private var twentyPercentTipButton: View? = null
    private var twentyfivePercentTipButton: View? = null
    private var otherTipButton: View? = null
    private var noThanksButton: View? = null
    private var tenPercentLabel: View? = null
    private var fifteenPercentLabel: View? = null
    private var twentyPercentLabel: View? = null
    private var twentyfivePercentLabel: View? = null
    private var totalPriceView: CurrencyTextView? = null
    /**
     * Preset tip amounts keyed by percentage tier. They are computed once from the subtotal and
     * the rounded-tips setting at construction, so later changes to either are not reflected on
     * this screen.
     */
    private val tipValues: MutableMap<TipCalcUtil.TipPercentage, Money>

    init {
        // The current sale is read when the presentation is constructed, so a sale must already
        // exist by then.
        val sale = SaleRevisionManager.manager.currentSale()
        tipValues = TipCalcUtil.calcTipValues(
            sale.subtotal.amount, sale.subtotal.currencyUnit,
            User.isRoundedTipsEnabled()
        )
    }

    /**
     * Sets the tip on the current sale and checks the new grand total against
     * User.minInteracLimit. If the total is over the limit, only the error is shown: no revision
     * is pushed and the flow does not advance. Because isGreaterThan is strict, a total exactly
     * equal to the limit takes the success path. The tip may be null when the tipValues map lacks
     * a tier.
     */
    private fun applyTip(tipAmount: Money?) {
        val sale: Sale = SaleRevisionManager.manager.currentSale()
        sale.setTip(tipAmount)
        if (sale.calculateGrandTotal().isGreaterThan(User.minInteracLimit)) {
            SaleFlowController.instance.showTransactionError()
        } else {
            SaleFlowController.instance.tipCompleted()
            // The revision is pushed before advance(), so the sale with its tip is recorded before
            // the flow moves on.
            SaleRevisionManager.manager.pushRevision(sale)
            SaleFlowController.instance.advance()
        }
    }

    /**
     * Visibility depends on User.isRoundedTipsEnabled. Rounded mode shows only the dollar texts;
     * percentage mode shows the amount texts plus their percentage labels. Both text sets are
     * filled on every call, including the set that is hidden.
     */
    private fun updateViews() {
        val subTotal = SaleRevisionManager.manager.currentSale().subtotal
        if (User.isRoundedTipsEnabled()) {
            fifteenDollarText?.visibility = View.VISIBLE
            twentyDollarText?.visibility = View.VISIBLE
            twentyfiveDollarText?.visibility = View.VISIBLE
            tenDollarText?.visibility = View.VISIBLE

            tenPercentAmountText?.visibility = View.GONE
            fifteenPercentAmountText?.visibility = View.GONE
            twentyPercentAmountText?.visibility = View.GONE
            twentyfivePercentAmountText?.visibility = View.GONE

            tenPercentLabel?.visibility = View.GONE
            fifteenPercentLabel?.visibility = View.GONE
            twentyPercentLabel?.visibility = View.GONE
            twentyfivePercentLabel?.visibility = View.GONE
        } else {
            fifteenDollarText?.visibility = View.GONE
            twentyDollarText?.visibility = View.GONE
            twentyfiveDollarText?.visibility = View.GONE
            tenDollarText?.visibility = View.GONE

            tenPercentAmountText?.visibility = View.VISIBLE
            fifteenPercentAmountText?.visibility = View.VISIBLE
            twentyPercentAmountText?.visibility = View.VISIBLE
            twentyfivePercentAmountText?.visibility = View.VISIBLE
            tenPercentLabel?.visibility = View.VISIBLE
            fifteenPercentLabel?.visibility = View.VISIBLE
            twentyPercentLabel?.visibility = View.VISIBLE
            twentyfivePercentLabel?.visibility = View.VISIBLE
        }
        // For each tier, the percentage text and the dollar text show the same tipValues entry,
        // formatted in the subtotal's currency. The two modes differ only in which views are
        // visible.
        tenPercentAmountText?.text = CurrencyUtil.formatInCurrency(
            tipValues[
                TipCalcUtil.TipPercentage.TEN
            ], subTotal.currencyUnit
        )
        tenDollarText?.text = CurrencyUtil.formatInCurrency(
            tipValues[
                TipCalcUtil.TipPercentage.TEN
            ], subTotal.currencyUnit
        )
        fifteenPercentAmountText?.text = CurrencyUtil.formatInCurrency(
            tipValues[
                TipCalcUtil.TipPercentage.FIFTEEN
            ], subTotal.currencyUnit
        )
        fifteenDollarText?.text = CurrencyUtil.formatInCurrency(
            tipValues[
                TipCalcUtil.TipPercentage.FIFTEEN
            ], subTotal.currencyUnit
        )
        twentyPercentAmountText?.text = CurrencyUtil.formatInCurrency(
            tipValues[
                TipCalcUtil.TipPercentage.TWENTY
            ], subTotal.currencyUnit
        )
        twentyDollarText?.text = CurrencyUtil.formatInCurrency(
            tipValues[TipCalcUtil.TipPercentage.TWENTY], subTotal.currencyUnit
        )
        twentyfivePercentAmountText?.text = CurrencyUtil.formatInCurrency(
            tipValues[
                TipCalcUtil.TipPercentage.TWENTY_FIVE
            ], subTotal.currencyUnit
        )
        twentyfiveDollarText?.text = CurrencyUtil.formatInCurrency(
            tipValues[
                TipCalcUtil.TipPercentage.TWENTY_FIVE
            ], subTotal.currencyUnit
        )
    }

    /**
     * The clicked view is matched by reference identity against the bound button fields, and views
     * that match none of them are ignored. A field that stayed null in onCreate never matches, but
     * it also never gets a listener.
     */
    override fun onClick(v: View) {
        if (v === this.tenPercentTipButton) {
            applyTip(tipValues[TipCalcUtil.TipPercentage.TEN])
        } else if (v === this.fifteenPercentTipButton) {
            applyTip(tipValues[TipCalcUtil.TipPercentage.FIFTEEN])
        } else if (v === this.twentyPercentTipButton) {
            applyTip(tipValues[TipCalcUtil.TipPercentage.TWENTY])
        } else if (v === this.twentyfivePercentTipButton) {
            applyTip(tipValues[TipCalcUtil.TipPercentage.TWENTY_FIVE])
        } else if (v === this.noThanksButton) {
            // Declining the tip still goes through applyTip with a zero amount, so it passes the
            // same limit check. That zero uses User.currencyUnit rather than the subtotal's
            // currency.
            applyTip(Money.zero(User.currencyUnit))
        } else if (v === this.otherTipButton) {
            // The dialog is hosted on the app's current activity, on the main display rather than
            // on this presentation. The cast requires that activity to be a FragmentActivity. An
            // entered amount follows the same applyTip path as the preset buttons.
            val activity = Application.getInstance().currentActivity as FragmentActivity
            CustomTipDialog.show(activity.supportFragmentManager,
                object : CustomTipDialog.CustomTipListener {
                    override fun onTipEntered(tip: Money) {
                        applyTip(tip)
                    }
                })
        }
    }

    /**
     * Each findViewById result stays null if the layout lacks that ID, and the safe calls
     * elsewhere then skip that view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_tip_screen)

        tenPercentLabel = findViewById(R.id.ten_percent_label)
        fifteenPercentLabel = findViewById(R.id.fifteen_percent_label)
        twentyPercentLabel = findViewById(R.id.twenty_percent_label)
        twentyfivePercentLabel = findViewById(R.id.twentyfive_percent_label)

        tenPercentAmountText = findViewById(R.id.ten_percent_dollar_text)
        fifteenPercentAmountText = findViewById(R.id.fifteen_percent_dollar_text)
        twentyPercentAmountText = findViewById(R.id.twenty_percent_dollar_text)
        twentyfivePercentAmountText = findViewById(R.id.twentyfive_percent_dollar_text)
        tenDollarText = findViewById(R.id.ten_dollar_text)
        fifteenDollarText = findViewById(R.id.fifteen_dollar_text)
        twentyDollarText = findViewById(R.id.twenty_dollar_text)
        twentyfiveDollarText = findViewById(R.id.twentyfive_dollar_text)
        tenPercentTipButton = findViewById(R.id.tenPercentTip)
        fifteenPercentTipButton = findViewById(R.id.fifteenPercentTip)
        twentyPercentTipButton = findViewById(R.id.twentyPercentTip)
        twentyfivePercentTipButton = findViewById(R.id.twentyfivePercentTip)
        otherTipButton = findViewById(R.id.tip_other)
        noThanksButton = findViewById(R.id.tip_no_thanks)
        totalPriceView = findViewById(R.id.tip_total_price)
        if (totalPriceView != null) {
            // The grand total is captured once, at creation, before any tip is chosen, and it is
            // not refreshed here afterwards.
            totalPriceView!!.setValue(SaleRevisionManager.manager.currentSale().calculateGrandTotal())
        }
        updateViews()
        // Listeners are attached only after the views have been filled, so a click cannot arrive
        // before the amounts are shown.
        this.tenPercentTipButton?.setOnClickListener(this)
        this.fifteenPercentTipButton?.setOnClickListener(this)
        this.twentyPercentTipButton?.setOnClickListener(this)
        this.twentyfivePercentTipButton?.setOnClickListener(this)
        this.otherTipButton?.setOnClickListener(this)
        this.noThanksButton?.setOnClickListener(this)
    }
}
