/*
 * Tip-selection step of the sale flow: it computes suggested tips once, shows them, and writes the
 * chosen tip into the current sale. The init block fills tipAmounts from the current sale's
 * subtotal and the rounded-tips setting. onCreateView inflates one of two layouts and caches
 * whichever views that layout contains. It then lets updateTipViews fill them and show or hide
 * them, and registers this fragment as their click listener. onClick turns the tapped view into a
 * preset tip, a zero tip or a custom amount from CustomTipDialog. Every path ends in
 * saveTipAndAdvance, which either records a sale revision and advances SaleFlowController or shows
 * the over-limit dialog; onDestroyView removes the listeners again.
 */
package com.midavo.mobile.aprivapay.sale.tip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.dialogs.CustomTipDialog
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money

class SaleTipFrag : Fragment(), View.OnClickListener {
    /**
     * Each tip row has two amount texts holding the same formatted value; these percent texts are
     * the ones shown when rounded tips are off, and updateTipViews decides which of the pair is
     * visible.
     */
    private var fivePercentDollarText: TextView? = null
    private var tenPercentDollarText: TextView? = null
    private var fifteenPercentDollarText: TextView? = null
    private var twentyPercentDollarText: TextView? = null
    private var twentyFivePercentDollarText: TextView? = null
    /**
     * Counterparts of the percent dollar texts, shown instead of them when
     * User.isRoundedTipsEnabled() is true.
     */
    private var fiveDollarText: TextView? = null
    private var tenDollarText: TextView? = null
    private var fifteenDollarText: TextView? = null
    private var twentyDollarText: TextView? = null
    private var twentyFiveDollarText: TextView? = null
    /**
     * Tap targets matched by reference in onClick; any of them is null when the inflated layout
     * lacks its id, which is why every use is null-checked.
     */
    private var fivePercentTipView: View? = null
    private var tenPercentTipView: View? = null
    private var fifteenPercentTipView: View? = null
    private var twentyPercentTipView: View? = null
    private var twentyFivePercentTipView: View? = null
    private var otherTipView: View? = null
    private var noThanksTipView: View? = null
    /**
     * Percentage captions, visible only together with the percent dollar texts and hidden in
     * rounded mode.
     */
    private var fivePercentLabel: View? = null
    private var tenPercentLabel: View? = null
    private var fifteenPercentLabel: View? = null
    private var twentyPercentLabel: View? = null
    private var twentyFivePercentLabel: View? = null
    /**
     * Suggested tip per percentage, filled once in init; both the displayed amounts and the tip
     * saved on a tap are read from this same map.
     */
    private val tipAmounts: Map<TipCalcUtil.TipPercentage, Money>

    /**
     * Sets the tip on the latest sale, then either hands off to the limit check
     * or saves the revision and moves to the next step.
     *
     * @param tip the tip amount for the sale.
     */
    private fun saveTipAndAdvance(tip: Money?) {
        // The tip is set on the sale before the limit check, so calculateGrandTotal already
        // includes it.
        val saleLatest = SaleRevisionManager.manager.currentSale()
        saleLatest.tip = tip
        // Only a grand total strictly greater than User.minInteracLimit is stopped: with a limit
        // of 100.00, a grand total of exactly 100.00 proceeds, while 100.01 shows the dialog.
        if (saleLatest.calculateGrandTotal().isGreaterThan(User.minInteracLimit)) {
            // In this branch the method neither pushes a revision nor advances the flow.
            SaleFlowController.instance.showSaleExceedsMaxAmountDialog()
        } else {
            // The sale carrying its tip is pushed to SaleRevisionManager before SaleFlowController
            // moves to the next step.
            SaleRevisionManager.manager.pushRevision(saleLatest)
            SaleFlowController.instance.advance()
        }
    }

    /**
     * Updates tip views to display the correct estimated tip amounts for the sale subtotal.
     */
    private fun updateTipViews() {
        // Only the subtotal's currency unit is used here; the amounts themselves come from
        // tipAmounts, computed when the fragment was constructed.
        val subtotal = SaleRevisionManager.manager.currentSale().subtotal
        // Rounded mode shows the dollar texts and hides the percent texts and labels; the else
        // branch is the mirror image, so each row shows at most one of its two amount texts.
        if (User.isRoundedTipsEnabled()) {
            // The five-percent views are touched only on brands with five-percent support,
            // matching the layout choice made in onCreateView.
            if (BrandUtil.isFivePercentTipSupported()) {
                if (fiveDollarText != null) fiveDollarText!!.visibility =
                    View.VISIBLE
                if (fivePercentDollarText != null) fivePercentDollarText!!.visibility =
                    View.GONE
                if (fivePercentLabel != null) fivePercentLabel!!.visibility = View.GONE
            }
            if (tenDollarText != null) tenDollarText!!.visibility = View.VISIBLE
            if (fifteenDollarText != null) fifteenDollarText!!.visibility = View.VISIBLE
            if (twentyDollarText != null) twentyDollarText!!.visibility = View.VISIBLE
            if (twentyFiveDollarText != null) twentyFiveDollarText!!.visibility = View.VISIBLE
            if (tenPercentDollarText != null) tenPercentDollarText!!.visibility = View.GONE
            if (fifteenPercentDollarText != null) fifteenPercentDollarText!!.visibility =
                View.GONE
            if (twentyPercentDollarText != null) twentyPercentDollarText!!.visibility =
                View.GONE
            if (twentyFivePercentDollarText != null) twentyFivePercentDollarText!!.visibility =
                View.GONE
            if (tenPercentLabel != null) tenPercentLabel!!.visibility = View.GONE
            if (fifteenPercentLabel != null) fifteenPercentLabel!!.visibility = View.GONE
            if (twentyPercentLabel != null) twentyPercentLabel!!.visibility = View.GONE
            if (twentyFivePercentLabel != null) twentyFivePercentLabel!!.visibility = View.GONE
        } else {
            if (BrandUtil.isFivePercentTipSupported()) {
                if (fiveDollarText != null) fiveDollarText!!.visibility = View.GONE
                if (fivePercentDollarText != null) fivePercentDollarText!!.visibility =
                    View.VISIBLE
                if (fivePercentLabel != null) fivePercentLabel!!.visibility = View.VISIBLE
            }
            if (tenDollarText != null) tenDollarText!!.visibility = View.GONE
            if (fifteenDollarText != null) fifteenDollarText!!.visibility = View.GONE
            if (twentyDollarText != null) twentyDollarText!!.visibility = View.GONE
            if (twentyFiveDollarText != null) twentyFiveDollarText!!.visibility = View.GONE
            if (tenPercentDollarText != null) tenPercentDollarText!!.visibility = View.VISIBLE
            if (fifteenPercentDollarText != null) fifteenPercentDollarText!!.visibility =
                View.VISIBLE
            if (twentyPercentDollarText != null) twentyPercentDollarText!!.visibility =
                View.VISIBLE
            if (twentyFivePercentDollarText != null) twentyFivePercentDollarText!!.visibility =
                View.VISIBLE
            if (tenPercentLabel != null) tenPercentLabel!!.visibility = View.VISIBLE
            if (fifteenPercentLabel != null) fifteenPercentLabel!!.visibility = View.VISIBLE
            if (twentyPercentLabel != null) twentyPercentLabel!!.visibility = View.VISIBLE
            if (twentyFivePercentLabel != null) twentyFivePercentLabel!!.visibility = View.VISIBLE
        }
        // Both texts of each row are filled whatever the mode, so visibility alone decides which
        // formatted amount the user sees.
        if (BrandUtil.isFivePercentTipSupported()) {
            if (fivePercentDollarText != null) fivePercentDollarText!!.text = CurrencyUtil.formatInCurrency(
                tipAmounts[TipCalcUtil.TipPercentage.FIVE],
                subtotal.currencyUnit
            )
            if (fiveDollarText != null) fiveDollarText!!.text = CurrencyUtil.formatInCurrency(
                tipAmounts[TipCalcUtil.TipPercentage.FIVE],
                subtotal.currencyUnit
            )
        }
        if (tenPercentDollarText != null) tenPercentDollarText!!.text = CurrencyUtil.formatInCurrency(
            tipAmounts[TipCalcUtil.TipPercentage.TEN],
            subtotal.currencyUnit
        )
        if (tenDollarText != null) tenDollarText!!.text = CurrencyUtil.formatInCurrency(
            tipAmounts[TipCalcUtil.TipPercentage.TEN],
            subtotal.currencyUnit
        )
        if (fifteenPercentDollarText != null) fifteenPercentDollarText!!.text =
            CurrencyUtil.formatInCurrency(
                tipAmounts[TipCalcUtil.TipPercentage.FIFTEEN],
                subtotal.currencyUnit
            )
        if (fifteenDollarText != null) fifteenDollarText!!.text = CurrencyUtil.formatInCurrency(
            tipAmounts[TipCalcUtil.TipPercentage.FIFTEEN],
            subtotal.currencyUnit
        )
        if (twentyPercentDollarText != null) twentyPercentDollarText!!.text =
            CurrencyUtil.formatInCurrency(
                tipAmounts[TipCalcUtil.TipPercentage.TWENTY],
                subtotal.currencyUnit
            )
        if (twentyDollarText != null) twentyDollarText!!.text = CurrencyUtil.formatInCurrency(
            tipAmounts[TipCalcUtil.TipPercentage.TWENTY],
            subtotal.currencyUnit
        )
        if (twentyFivePercentDollarText != null) twentyFivePercentDollarText!!.text =
            CurrencyUtil.formatInCurrency(
                tipAmounts[TipCalcUtil.TipPercentage.TWENTY_FIVE],
                subtotal.currencyUnit
            )
        if (twentyFiveDollarText != null) twentyFiveDollarText!!.text =
            CurrencyUtil.formatInCurrency(
                tipAmounts[TipCalcUtil.TipPercentage.TWENTY_FIVE],
                subtotal.currencyUnit
            )
    }

    /**
     * Views are compared by identity with the cached fields; a click on any other view matches no
     * branch and does nothing.
     */
    override fun onClick(v: View) {
        if (v === fivePercentTipView) {
            saveTipAndAdvance(tipAmounts[TipCalcUtil.TipPercentage.FIVE])
        } else if (v === tenPercentTipView) {
            saveTipAndAdvance(tipAmounts[TipCalcUtil.TipPercentage.TEN])
        } else if (v === fifteenPercentTipView) {
            saveTipAndAdvance(tipAmounts[TipCalcUtil.TipPercentage.FIFTEEN])
        } else if (v === twentyPercentTipView) {
            saveTipAndAdvance(tipAmounts[TipCalcUtil.TipPercentage.TWENTY])
        } else if (v === twentyFivePercentTipView) {
            saveTipAndAdvance(tipAmounts[TipCalcUtil.TipPercentage.TWENTY_FIVE])
        } else if (v === noThanksTipView) {
            // Declining still goes through saveTipAndAdvance, so the sale gets an explicit zero
            // tip in User.currencyUnit instead of keeping an earlier one.
            saveTipAndAdvance(Money.zero(User.currencyUnit))
        } else if (v === otherTipView) {
            // A custom amount goes through the same saveTipAndAdvance path, so it gets the same
            // limit check as the preset tips.
            CustomTipDialog.show(
                parentFragmentManager,
                object : CustomTipDialog.CustomTipListener {
                    override fun onTipEntered(amount: Money) {
                        this@SaleTipFrag.saveTipAndAdvance(amount)
                    }
                }
            )
        }
    }

    /**
     * The nullable cast gives null when no activity is attached, leaving the menu as the
     * superclass built it; a host of another activity type would make the cast throw
     * ClassCastException.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Let SaleActivity adjust the menu
        val saleActivity = activity as SaleActivity?
        saleActivity?.hideTrashcanItem(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The host is cast to SaleActivity but only its supportActionBar is used. The layout with
        // the five-percent row is inflated only when the brand supports that tip.
        val saleActivity: AppCompatActivity? = activity as SaleActivity?
        val view: View = inflater.inflate(
            if (BrandUtil.isFivePercentTipSupported()) R.layout.sale_tip_frag_five else R.layout.sale_tip_frag,
            container,
            false
        )
        // The title is set only when attached and when the activity has a support action bar.
        if (saleActivity != null) {
            val actionBar: ActionBar? = saleActivity.supportActionBar
            actionBar?.setTitle(R.string.Select_Tip)
        }

        // Initialize labels
        fivePercentLabel = view.findViewById<View>(R.id.five_percent_label)
        tenPercentLabel = view.findViewById<View>(R.id.ten_percent_label)
        fifteenPercentLabel = view.findViewById<View>(R.id.fifteen_percent_label)
        twentyPercentLabel = view.findViewById<View>(R.id.twenty_percent_label)
        twentyFivePercentLabel = view.findViewById<View>(R.id.twentyfive_percent_label)
        //Initialize percent dollar texts
        fivePercentDollarText = view.findViewById<TextView>(R.id.five_percent_dollar_text)
        tenPercentDollarText = view.findViewById<TextView>(R.id.ten_percent_dollar_text)
        fifteenPercentDollarText = view.findViewById<TextView>(R.id.fifteen_percent_dollar_text)
        twentyPercentDollarText = view.findViewById<TextView>(R.id.twenty_percent_dollar_text)
        twentyFivePercentDollarText =
            view.findViewById<TextView>(R.id.twentyfive_percent_dollar_text)
        //Initialize dollar texts
        fiveDollarText = view.findViewById<TextView>(R.id.five_dollar_text)
        tenDollarText = view.findViewById<TextView>(R.id.ten_dollar_text)
        fifteenDollarText = view.findViewById<TextView>(R.id.fifteen_dollar_text)
        twentyDollarText = view.findViewById<TextView>(R.id.twenty_dollar_text)
        twentyFiveDollarText = view.findViewById<TextView>(R.id.twentyfive_dollar_text)
        //Initialize tip views
        fivePercentTipView = view.findViewById<View>(R.id.fivePercentTip)
        tenPercentTipView = view.findViewById<View>(R.id.tenPercentTip)
        fifteenPercentTipView = view.findViewById<View>(R.id.fifteenPercentTip)
        twentyPercentTipView = view.findViewById<View>(R.id.twentyPercentTip)
        twentyFivePercentTipView = view.findViewById<View>(R.id.twentyfivePercentTip)
        otherTipView = view.findViewById<View>(R.id.tip_other)
        noThanksTipView = view.findViewById<View>(R.id.tip_no_thanks)
        // Runs after every findViewById above, because it reads all the cached fields and skips
        // those still null.
        updateTipViews()
        // Only views present in the inflated layout get a listener; absent ones stay null and are
        // skipped.
        if (fivePercentTipView != null) fivePercentTipView!!.setOnClickListener(this)
        if (tenPercentTipView != null) tenPercentTipView!!.setOnClickListener(this)
        if (fifteenPercentTipView != null) fifteenPercentTipView!!.setOnClickListener(this)
        if (twentyPercentTipView != null) twentyPercentTipView!!.setOnClickListener(this)
        if (twentyFivePercentTipView != null) twentyFivePercentTipView!!.setOnClickListener(this)
        if (otherTipView != null) otherTipView!!.setOnClickListener(this)
        if (noThanksTipView != null) noThanksTipView!!.setOnClickListener(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this fragment from each cached view; the fields still reference the old views
        // until the next onCreateView reassigns them.
        if (fivePercentTipView != null) fivePercentTipView!!.setOnClickListener(null)
        if (tenPercentTipView != null) tenPercentTipView!!.setOnClickListener(null)
        if (fifteenPercentTipView != null) fifteenPercentTipView!!.setOnClickListener(null)
        if (twentyPercentTipView != null) twentyPercentTipView!!.setOnClickListener(null)
        if (twentyFivePercentTipView != null) twentyFivePercentTipView!!.setOnClickListener(null)
        if (otherTipView != null) otherTipView!!.setOnClickListener(null)
        if (noThanksTipView != null) noThanksTipView!!.setOnClickListener(null)
    }

    init {
        // Runs at construction, before any view exists, so SaleRevisionManager must already hold a
        // current sale when this fragment is instantiated.
        val sale = SaleRevisionManager.manager.currentSale()
        // The rounded-tips flag is read here for the amounts and again in updateTipViews for
        // visibility, so each read uses the value at its own moment.
        tipAmounts = TipCalcUtil.calcTipValues(
            sale.subtotal.amount, sale.subtotal.currencyUnit,
            User.isRoundedTipsEnabled()
        )
    }
}
