/*
 * Shows the signature pad for a card sale, with optional tip buttons, and keeps a totals readout
 * in the activity's toolbar current. Tip clicks go through applyTip, which changes the current
 * sale from SaleRevisionManager and pushes a new revision unless the grand total exceeds the
 * Interac limit. Continue stores the signature strokes and bitmap on the sale, pushes a revision
 * and advances SaleFlowController. An Otto bus subscription, registered at the end of
 * onViewCreated and dropped in onDestroyView, enables Continue and animates the hint as the
 * signature appears. Strokes survive view recreation through saved instance state, the
 * savedSignatureEvents cache or the sale's receipts, tried in that order.
 */
package com.midavo.mobile.aprivapay.sale.tip

import android.animation.AnimatorSet
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import com.midavo.mobile.aprivapay.util.TlvUtils
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.cardreader.bbpos.BBPosController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.SaleTipAndSignatureFragBinding
import com.midavo.mobile.aprivapay.dialogs.CustomTipDialog
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.SignatureState
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe
import java.util.ArrayList
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import org.joda.money.Money

class SaleTipAndSignatureFrag : Fragment(R.layout.sale_tip_and_signature_frag), ProgressVeilContainer,
    View.OnClickListener {
    /* Animations */
    private var shrinkAnimator: AnimatorSet? = null
    /**
     * Each play method cancels the other's set before starting, so clearing during the shrink does
     * not leave the hint stuck half faded.
     */
    private var growAnimator: AnimatorSet? = null

    /**
     * The binding is stored as a tag on the fragment's root view, keyed by the hashCode of the
     * property name. A recreated view has no tag yet, so it gets a fresh binding and a stale one
     * is never reused. requireView throws IllegalStateException when the fragment has no view, so
     * binding may only be read while a view exists.
     */
    private val bindingDelegate = object : ReadOnlyProperty<Fragment, SaleTipAndSignatureFragBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): SaleTipAndSignatureFragBinding {
            // Reuse the binding cached on the view, keyed by the property name
            val cached = requireView().getTag(property.name.hashCode()) as? SaleTipAndSignatureFragBinding
            if (cached != null) {
                return cached
            }
            // Binds the root already inflated from the layout id passed to the Fragment
            // constructor instead of inflating a new one.
            val bound = DataBindingUtil.bind<SaleTipAndSignatureFragBinding>(requireView())!!
            requireView().setTag(property.name.hashCode(), bound)
            // Ties LiveData observed by the layout to the view lifecycle rather than the
            // fragment's.
            bound.setLifecycleOwner(viewLifecycleOwner)
            return bound
        }
    }
    val binding by bindingDelegate

    // ProgressVeilContainer Methods
    private val progressVeil: ProgressVeilContainer =
        createDefaultProgressVeilContainer()

    /**
     * Delegates to the default container, so showProgressVeil acts on that shared component.
     */
    override val progressVeilComponent: ProgressVeilComponent
        get() = progressVeil.progressVeilComponent

    /**
     * Inflated into the activity's toolbar, not this layout, so onDestroyView must remove it by
     * hand; it stays null when canUpdateTotals is false.
     */
    private var totalsView: View? = null
    private var tipAmountView: TextView? = null

    // Saved signature events
    private var savedSignatureEvents: ArrayList<SignatureMotionEvent>? = null

    /**
     * Computed once, when the fragment is constructed, from the sale's subtotal at that moment.
     * The button labels and the amounts applied on click both read this map, so they always agree.
     */
    private val tipValues = run {
        val subtotal = SaleRevisionManager.manager
            .currentSale()
            .subtotal

        TipCalcUtil.calcTipValues(
            subtotal.amount,
            subtotal.currencyUnit,
            User.isRoundedTipsEnabled()
        )
    }

    /**
     * Matches the clicked view against the bound views; views that are not listed are ignored.
     */
    override fun onClick(v: View) {
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()

        when (v) {

            // Continue is also disabled while the pad is empty; this check guards against a click
            // that arrives anyway.
            binding.continueButton -> {
                // Only allow this if the signature is present
                if (!binding.signature.isEmpty) {
                    FirebaseSanitizer.instance.logEvent("Signature_Continue", null)
                    // Store the signature on the sale and its payment
                    sale.receipts = binding.signature.signatureMotionEvents
                    (sale.firstPayment as CardPayment).setSignatureImage(
                        binding.signature.signatureBitmap
                    )
                    // The revision is pushed before advancing so the next step sees the signature.
                    // The cast above requires the first payment to be a CardPayment and throws
                    // ClassCastException otherwise.
                    revisionManager.pushRevision(sale)
                    showProgressVeil()
                    SaleFlowController.instance.advance()
                }
            }

            binding.clearSignature -> {
                if (!binding.signature.isEmpty) {
                    FirebaseSanitizer.instance.logEvent("Signature_Clear", null)
                    // Clearing brings the "sign here" hint back, reversing the shrink played when
                    // strokes first appeared.
                    binding.signature.clear()
                    // Play release animation when clearing
                    playReleaseAnimation()
                }
            }

            binding.tipSelection.fivePercentTip -> applyTip(
                tipValues[TipCalcUtil.TipPercentage.FIVE]
            )

            binding.tipSelection.tenPercentTip -> applyTip(
                tipValues[TipCalcUtil.TipPercentage.TEN]
            )

            binding.tipSelection.fifteenPercentTip -> applyTip(
                tipValues[TipCalcUtil.TipPercentage.FIFTEEN]
            )

            binding.tipSelection.twentyPercentTip -> applyTip(
                tipValues[TipCalcUtil.TipPercentage.TWENTY]
            )

            binding.tipSelection.twentyfivePercentTip -> applyTip(
                tipValues[TipCalcUtil.TipPercentage.TWENTY_FIVE]
            )
            // A zero tip in the user's currency, which hides the tip line in the totals.
            binding.tipSelection.tipNoThanks -> applyTip(Money.zero(User.currencyUnit))

            // The dialog calls back later, and applyTip reads the current sale again at that time.
            binding.tipSelection.tipOther -> CustomTipDialog.show(parentFragmentManager, object : CustomTipDialog.CustomTipListener {
                override fun onTipEntered(tip: Money) {
                    applyTip(tip)
                }
            })
            else-> return

        }

    }

    /**
     * Adds the tip to the current sale and checks the new grand total against
     * User.minInteracLimit. For example, a grand total of 103.50 with a limit of 100.00 shows the
     * exceeds-max dialog; the revision is not pushed and the toolbar totals keep their old values.
     */
    private fun applyTip(tip: Money?) {
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()
        sale.applyTip(tip)

        if (sale.calculateGrandTotal().isGreaterThan(User.minInteracLimit)) {
            SaleFlowController.instance.showSaleExceedsMaxAmountDialog()
        } else {
            revisionManager.pushRevision(sale)

            // Update our Totals area if we are allowed to
            if (canUpdateTotals()) {
                totalsView?.findViewById<CurrencyTextView>(R.id.saleAmt)?.value =
                    sale.calculateGrandTotal()

                // A tip line is shown only for a positive tip; a zero tip hides it.
                if (sale.tip.isPositive) {
                    tipAmountView?.visibility = TextView.VISIBLE
                    tipAmountView?.text = resources.getString(R.string.Includes_AMOUNT_tip)
                        .format(CurrencyUtil.formatAmount(sale.tip))
                } else {
                    tipAmountView?.visibility = TextView.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The skip-signature item appears only when restaurant tips are enabled; the activity's
        // own sale items are added either way.
        if (User.isRestaurantTipsEnabled()) {
            inflater.inflate(R.menu.fragment_sale_tip_and_signature, menu)
        }

        // A null activity just skips the items, but an activity of another type makes this cast
        // throw.
        val saleAct = activity as SaleActivity?
        saleAct?.addSaleMenuItems(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache only needs to bridge the gap between onDestroyView and the next onViewCreated
        // on this same instance.
        savedSignatureEvents = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Same condition as when the totals view was inflated, so the view is only removed when it
        // was added.
        if (canUpdateTotals()) {

            // Get rid of the toolbar totals view
            (totalsView?.parent as ViewGroup).removeView(totalsView)
            totalsView = null
        }
        // Cache the signature MotionEvent's before we are destroyed
        savedSignatureEvents = binding.signature.signatureMotionEvents

        // remove from the event bus
        BusProvider.getBus().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.skipSignature -> {
            // Skipping advances without storing a signature or pushing a revision.
            SaleFlowController.instance.advance()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // While a view exists the live strokes are saved; otherwise, as for a fragment on the back
        // stack, the cache taken in onDestroyView is saved.
        outState.putSerializable(
            SIGNATURE_MOTION_EVENTS_ID,
            if (view != null) binding.signature.signatureMotionEvents else savedSignatureEvents
        )
    }

    /**
     * When our SignatureView state changes, we need to update our Continue button enabled state accordingly
     */
    @Subscribe
    fun onSignatureStateChange(state: SignatureState) {
        // Remembering the previous state means the hint animates only on the change from disabled
        // to enabled, not on every PRESENT event.
        val wasEnabled = binding.continueButton.isEnabled
        binding.continueButton.isEnabled = (state == SignatureState.PRESENT)

        // Play press animation when continue button transitions from disabled to enabled
        if (!wasEnabled && binding.continueButton.isEnabled) {
            playPressAnimation()
        }
    }

    /**
     * Sets up the title, Continue label, insets and tip controls, restores the signature, fills in
     * totals and the cardholder name, and registers on the bus last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val saleAct = activity as SaleActivity?
        val toolbar = saleAct?.findViewById<Toolbar>(R.id.main_toolbar)

        val ab = saleAct?.supportActionBar
        ab?.setTitle(R.string.Signature)

        updateContinueButtonLabel()

        //Prevent button from being obscured by soft navbar
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomSection) { v, insets -> applyBottomInset(v, insets) }

        // Show the tipping controls if the sale flow allows them
        if (SaleFlowController.instance.isTipEnabled()) {
            // Tip buttons are bound only when the flow allows tips; otherwise the whole tip row is
            // hidden.
            bindTipButtons()
        } else {
            binding.tipSelection.root.visibility =
                View.GONE
        }

        // First, restore the signature from the saved instance state, if any
        if (savedInstanceState != null) {
            // Bundle state wins over the in-memory cache, and the sale's stored receipts are the
            // last fallback.
            val signatureMotionEvents = savedInstanceState.getSerializable(
                SIGNATURE_MOTION_EVENTS_ID
            ) as ArrayList<SignatureMotionEvent>?
            binding.signature.setMotionEvents(signatureMotionEvents)
        } else {
            // Second, restore the events cached when the view was destroyed
            if (savedSignatureEvents != null) {
                binding.signature.setMotionEvents(savedSignatureEvents!!)
            }
            // Lastly, rebuild the signature from the events stored on the sale
            else {
                restoreSignatureFromSale()
            }
        }

        // Set directly from the restored strokes, because a restored signature may come before any
        // state event reaches this fragment.
        binding.continueButton.isEnabled = !binding.signature.isEmpty

        binding.clearSignature.setOnClickListener(this)

        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()

        // Adds the totals layout to the activity's toolbar and shows the grand total, plus the tip
        // line when the tip is positive.
        if (canUpdateTotals()) {
            // Inflate and setup the toolbar totals display if allowed
            activity?.layoutInflater?.inflate(
                R.layout.sale_toolbar_totals, toolbar, true
            )

            totalsView = toolbar?.findViewById(R.id.sale_totals)
            val saleAmountView = totalsView?.findViewById<CurrencyTextView?>(R.id.saleAmt)
            tipAmountView = totalsView?.findViewById(R.id.tipAmt)
            saleAmountView?.value = sale.calculateGrandTotal()

            if (sale.tip.isPositive) {
                tipAmountView?.visibility = TextView.VISIBLE
                tipAmountView?.text = resources.getString(
                    R.string.Includes_AMOUNT_tip
                ).format(CurrencyUtil.formatAmount(sale.tip))
            } else {
                tipAmountView?.visibility = TextView.GONE
            }
        }

        binding.continueButton.setOnClickListener(this)
        binding.cardholderName.visibility = TextView.GONE

        // Show the cardholder name from the card data, if present
        if (sale.firstPayment is SwipedCardPayment) {
            val payment = sale.firstPayment as SwipedCardPayment
            val tag = payment.cardHolderName
            if (!tag.isNullOrEmpty()) {
                binding.cardholderName.visibility = TextView.VISIBLE
                binding.cardholderName.text = tag
            }
        } else if (sale.firstPayment is EmvCardPayment ) {
            val payment = sale.firstPayment as EmvCardPayment
            val tlvData = payment.arqcTlv
            if (!tlvData.isNullOrEmpty()) {
                val tlvMap = TlvUtils.parseTlv(tlvData)
                if (tlvMap.containsTag("5F20")) {
                    val cardholderData = tlvMap.first("5F20")
                    val tag = EmvUtil.hexToString(cardholderData)
                    binding.cardholderName.visibility = TextView.VISIBLE
                    binding.cardholderName.text = tag
                }
            }
        }

        // Hide the signature hint when a signature is already present
        if (!binding.signature.isEmpty) {
            // The hint is hidden at once because the press animation runs only when the state
            // changes, and a restored signature causes no change.
            binding.signHere.alpha = 0f
        }

        // Registered last, so state events arrive only after the binding and listeners are set up.
        BusProvider.getBus().register(this)
    }

    // Returns true if we're allowed update the totals in the Toolbar
    private fun canUpdateTotals(): Boolean {
        // Returns true when the activity is not a SaleActivity, which includes a null activity,
        // since null is never an instance of a type. It returns false only for a SaleActivity
        // whose suppressTotals is set.
        var canUpdate = true
        if (activity is SaleActivity) {
            val saleAct = activity as SaleActivity?
            if (saleAct == null || saleAct.suppressTotals) {
                canUpdate = false
            }
        }

        return canUpdate
    }

    /**
     * Rebuilds the SignatureView from signature events stored on the sale, if any.
     */
    private fun restoreSignatureFromSale() {
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()

        // Only SignatureMotionEvent entries are kept from receipts, copied into a new ArrayList
        // for the pad.
        if (sale.receipts != null) {
            binding.signature.setMotionEvents(ArrayList(sale.receipts.filterIsInstance<SignatureMotionEvent>()))
        }
    }

    private fun updateContinueButtonLabel() {
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()

        // The label reads Finish when the flow says this sale has no later step, and Continue
        // otherwise.
        if (SaleFlowController.instance.isFinalStep(sale)) {
            binding.continueButton.setText(R.string.Finish)
        } else {
            binding.continueButton.setText(R.string.Continue)
        }
    }

    /**
     * Bind the tip buttons
     */
    private fun bindTipButtons() {
        // Shows the tip row, reveals the 5% button when the brand supports it and, with rounded
        // tips on, labels each button with its currency amount; otherwise the layout's own labels
        // stay.
        val rev = SaleRevisionManager.manager
            .currentSale()

        // Subtotal of the sale
        val subtotal: Money = rev.subtotal

        // Show the tip buttons
        binding.tipSelection.root.visibility = View.VISIBLE

        // Show the 5% tip button?
        if (BrandUtil.isFivePercentTipSupported()) {
            // Without brand support, this button keeps the visibility set in the layout, yet it
            // still gets a listener below.
            binding.tipSelection.fivePercentTip.visibility = TextView.VISIBLE
        }
        // Label the tip buttons with their amounts
        if (User.isRoundedTipsEnabled()) {
            if (BrandUtil.isFivePercentTipSupported()) {
                binding.tipSelection.fivePercentTip.text =
                    CurrencyUtil.formatAmountForCurrency(tipValues[TipCalcUtil.TipPercentage.FIVE], subtotal.currencyUnit)
            }

            binding.tipSelection.apply {
                tenPercentTip.text =
                    CurrencyUtil.formatAmountForCurrency(tipValues[TipCalcUtil.TipPercentage.TEN], subtotal.currencyUnit)
                fifteenPercentTip.text =
                    CurrencyUtil.formatAmountForCurrency(tipValues[TipCalcUtil.TipPercentage.FIFTEEN], subtotal.currencyUnit)
                twentyPercentTip.text =
                    CurrencyUtil.formatAmountForCurrency(tipValues[TipCalcUtil.TipPercentage.TWENTY], subtotal.currencyUnit)
                twentyfivePercentTip.text =
                    CurrencyUtil.formatAmountForCurrency(tipValues[TipCalcUtil.TipPercentage.TWENTY_FIVE], subtotal.currencyUnit)
            }
        }

        // Attach listeners
        binding.tipSelection.apply {
            fivePercentTip.setOnClickListener(this@SaleTipAndSignatureFrag)
            tenPercentTip.setOnClickListener(this@SaleTipAndSignatureFrag)
            fifteenPercentTip.setOnClickListener(this@SaleTipAndSignatureFrag)
            twentyPercentTip.setOnClickListener(this@SaleTipAndSignatureFrag)
            twentyfivePercentTip.setOnClickListener(this@SaleTipAndSignatureFrag)
            tipNoThanks.setOnClickListener(this@SaleTipAndSignatureFrag)
            tipOther.setOnClickListener(this@SaleTipAndSignatureFrag)
        }
    }

    companion object {
        /**
         * Bundle key for the serialized stroke list written in onSaveInstanceState and read back
         * in onViewCreated.
         */
        private const val SIGNATURE_MOTION_EVENTS_ID = "SignatureMotionEventsId"

        // Animation constants
        private val accelerateInterpolator = AccelerateInterpolator()
    }

    /**
     * Applies bottom inset to correctly position fragment elements
     */
    private fun applyBottomInset(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // The bottom margin is the system bar inset plus 16 pixels (not dp), so an inset of 48
        // gives 64. Returning CONSUMED stops child views from receiving these insets.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
        mlp.bottomMargin = insets.bottom + 16
        v.layoutParams = mlp
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Shrinks the signature hint to 0.75 and fades it out once a signature is present.
     */
    private fun playPressAnimation() {
        // Cancel any existing animation
        growAnimator?.cancel()

        // No duration is set here, so the animator's default of 300ms applies.
        val scaleXY = arrayOf(
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.75f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.75f)
        )

        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)

        // Only the scale uses the accelerate interpolator; the alpha fade keeps the animator's
        // default interpolator.
        val objectAnimatorXY = ObjectAnimator.ofPropertyValuesHolder(binding.signHere, *scaleXY).apply {
            interpolator = accelerateInterpolator
        }
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.signHere, alpha)

        // Kept in a field so playReleaseAnimation can cancel it.
        shrinkAnimator = AnimatorSet().apply {
            playTogether(objectAnimatorXY, alphaAnimator)
        }
        shrinkAnimator?.start()
    }

    /**
     * Grows the signature hint from 0.75 back to 1.0 and fades it in over 200ms.
     */
    private fun playReleaseAnimation() {
        // Cancel any existing animation
        shrinkAnimator?.cancel()

        // Mirrors the press animation in reverse, from 0.75 scale and zero alpha back to full.
        val scaleXY = arrayOf(
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.75f, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.75f, 1.0f)
        )

        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)

        val objectAnimatorXY = ObjectAnimator.ofPropertyValuesHolder(binding.signHere, *scaleXY).apply {
            interpolator = accelerateInterpolator
        }
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.signHere, alpha)

        growAnimator = AnimatorSet().apply {
            // A duration set on the set overrides the durations of both child animators.
            duration = 200
            playTogether(objectAnimatorXY, alphaAnimator)
        }
        growAnimator?.start()
    }
}
