package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.EmvConfirmationFragBinding
import com.midavo.mobile.aprivapay.dialogs.CustomTipDialog
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.command.KeyboardStatus
import org.joda.money.Money

/**
 * Fragment that asks the user to confirm the sale amount, optionally with a tip, before charging through the
 * card reader.
 */
class EMVConfirmationFrag : Fragment(), ProgressVeilContainer by createDefaultProgressVeilContainer(),
        View.OnClickListener, HistoryActivity.DetailContent,
        CustomTipDialog.CustomTipListener {

    /** DataBinding class for accessing View ID references. */
    private lateinit var binding: EmvConfirmationFragBinding

    /* Current interaction mode of the confirmation prompt. */
    private var confirmationMode = SaleConfirmationMode.CONFIRM

    /** Calculated tip values based on the configured tip rounding behavior. */
    private val tipValues = SaleRevisionManager.manager.currentSale().subtotal.let {
        TipCalcUtil.calcTipValues(it.amount, it.currencyUnit, User.isRoundedTipsEnabled())
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        binding = EmvConfirmationFragBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Return to the confirm mode while a card reader transaction is in progress.
        if (CardReaderFlowController.instance.isTransactionInProgress()) {
            setConfirmationMode(SaleConfirmationMode.CONFIRM)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as AppCompatActivity
        // Tip options appear only inside SaleActivity with tip prompting enabled; every other host
        // gets the plain confirmation, and HistoryActivity relabels it as a refund.
        if (SaleFlowController.instance.isTipEnabled() && getActivity() is SaleActivity) {
            setupTipButtons()
        } else {
            if (getActivity() is HistoryActivity) {
                binding.chargeButtonText.setText(R.string.Refund)
            }
            binding.tipSelection.root.visibility = View.GONE
        }

        binding.chargeButton.setOnClickListener { view -> onChargeClicked(this, view) }

        binding.cancelButton.setOnClickListener { view -> onCancelClicked(view) }

        val supportActionBar = activity.supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.Confirm_Amount)
        }
        setHasOptionsMenu(true)

        // When the reader is ready the charge is started from the reader keypad, so the on-screen
        // charge button and tip options are hidden even if the tip setup above showed them.
        if (CardReaderFlowController.instance.isMiuraReady()) {
            // Set the Miura to be back lit
            MiuraController.getInstance().sendCommand(
                    KeyboardStatus(KeyboardStatus.KeyPressCommand.ENABLE_UNSOLICITED_STATUS,
                            KeyboardStatus.BacklightMode.ENABLE_KEY_BACKLIGHT)
            )
            binding.chargeButton.visibility = View.GONE
            binding.tipSelection.root.visibility = View.GONE
            binding.waitingForConfirmation.visibility = View.VISIBLE
            binding.readerPromptDetail.visibility = View.VISIBLE
        }
    }

    override fun close() {
    }

    override fun isEmpty(): Boolean {
        // This content is never reported empty, so the history host always treats it as present.
        return false
    }

    override fun handlesBack(): Boolean {
        // Returning false leaves back handling to the host activity.
        return false
    }

    /** Enable mode-specific interactions and displays when the confirmation mode is updated. */
    fun setConfirmationMode(mode: SaleConfirmationMode) {
        this.confirmationMode = mode

        when (mode) {
            SaleConfirmationMode.CONFIRM -> {
                dismissProgressVeil()
                binding.chargeButton.isEnabled = true
                binding.cancelButton.isEnabled = true
            }
            // The veil and the disabled buttons block a second charge or a cancel while the reader
            // runs.
            SaleConfirmationMode.CHARGING -> {
                showProgressVeil()
                binding.chargeButton.isEnabled = false
                binding.cancelButton.isEnabled = false
            }
            // FAIL keeps both buttons disabled without the veil, so neither charge nor cancel can
            // be tapped until the mode is set again.
            SaleConfirmationMode.FAIL -> {
                dismissProgressVeil()
                binding.chargeButton.isEnabled = false
                binding.cancelButton.isEnabled = false
            }
        }
    }

    /**
     * Shows the tip options, fills in their amounts from the current sale subtotal when rounded tips are
     * enabled, and registers their click listeners.
     */
    private fun setupTipButtons() {
        val subtotal = SaleRevisionManager.manager.currentSale().subtotal

        binding.tipSelection.root.visibility = View.VISIBLE

        // The five percent button is shown only for brands that support it; its listener is still
        // registered below either way.
        if (BrandUtil.isFivePercentTipSupported()) {
            binding.tipSelection.fivePercentTip.visibility = View.VISIBLE
        }
        // Process the tip behavior
        if (User.isRoundedTipsEnabled()) {
            if (BrandUtil.isFivePercentTipSupported()) {
                // Amounts are only written onto the buttons when rounded tips are enabled;
                // otherwise the buttons keep their layout text.
                binding.tipSelection.fivePercentTip.text =
                        CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.FIVE],
                                subtotal.currencyUnit)
            }
            binding.tipSelection.tenPercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.TEN],
                    subtotal.currencyUnit)
            binding.tipSelection.fifteenPercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.FIFTEEN],
                    subtotal.currencyUnit)
            binding.tipSelection.twentyPercentTip.text = CurrencyUtil.formatInCurrency(tipValues[TipCalcUtil.TipPercentage.TWENTY],
                    subtotal.currencyUnit)
            binding.tipSelection.twentyfivePercentTip.text = CurrencyUtil.formatInCurrency(
                    tipValues[TipCalcUtil.TipPercentage.TWENTY_FIVE],
                    subtotal.currencyUnit)
        }

        // Route every tip button to onClick.
        binding.tipSelection.fivePercentTip.setOnClickListener(this)
        binding.tipSelection.tenPercentTip.setOnClickListener(this)
        binding.tipSelection.fifteenPercentTip.setOnClickListener(this)
        binding.tipSelection.twentyPercentTip.setOnClickListener(this)
        binding.tipSelection.twentyfivePercentTip.setOnClickListener(this)
        binding.tipSelection.tipOther.setOnClickListener(this)
        binding.tipSelection.tipNoThanks.setOnClickListener(this)
    }

    /**
     * Apply the tip entered in the custom tip dialog to the current sale.
     *
     * @param tip Amount of money entered as the tip.
     */
    override fun onTipEntered(tip: Money) {
        applyTip(tip)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The trash can item is hidden only when hosted by SaleActivity; other hosts keep their
        // menu unchanged.
        if (activity is SaleActivity) {
            (activity as SaleActivity?)?.hideTrashcanItem(menu)
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // Each preset applies the same precomputed value that setupTipButtons displays, so the
            // label and the charged tip always agree.
            binding.tipSelection.fivePercentTip -> applyTip(tipValues[TipCalcUtil.TipPercentage.FIVE])
            binding.tipSelection.tenPercentTip -> applyTip(tipValues[TipCalcUtil.TipPercentage.TEN])
            binding.tipSelection.fifteenPercentTip -> applyTip(tipValues[TipCalcUtil.TipPercentage.FIFTEEN])
            binding.tipSelection.twentyPercentTip -> applyTip(tipValues[TipCalcUtil.TipPercentage.TWENTY])
            binding.tipSelection.twentyfivePercentTip -> applyTip(tipValues[TipCalcUtil.TipPercentage.TWENTY_FIVE])
            binding.tipSelection.tipOther -> CustomTipDialog.show(parentFragmentManager, this@EMVConfirmationFrag)
            // No tip is zero in the user's currency rather than the subtotal's, so the two
            // currencies are assumed to match.
            binding.tipSelection.tipNoThanks -> applyTip(Money.zero(User.currencyUnit))
        }
    }

    /**
     * Sets the tip on the current sale. Depending on how the new grand total compares with the user's limit,
     * either the flow controller is notified or the sale is pushed as a new revision.
     *
     * @param negotiated Tip amount that is currently being applied.
     */
    private fun applyTip(negotiated: Money?) {
        val workingSale = SaleRevisionManager.manager.currentSale()
        workingSale.setTip(negotiated)

        // Compare the grand total with the user's limit
        if (workingSale.calculateGrandTotal().isGreaterThan(User.minInteracLimit)) {
            SaleFlowController.instance.showSaleExceedsMaxAmountDialog()
        } else {
            SaleRevisionManager.manager.pushRevision(workingSale)
        }
    }

    /**
     * Publically available status types that represent the current interaction mode for the confirmation prompt.
     */
    enum class SaleConfirmationMode {
        /** The confirmation prompt is displayed and should be awaiting user input. */
        CONFIRM,

        /** A charge has been started; the prompt's buttons are disabled. */
        CHARGING,

        /** The charge failed; the prompt's buttons stay disabled. */
        FAIL
    }

    companion object {
        private fun onCancelClicked(view: View) {
            // Cancelling is handed to the sale flow as a state change; the fragment does not
            // remove itself.
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CONFIRM_CANCEL)
        }

        private fun onChargeClicked(frag: EMVConfirmationFrag, view: View) {
            // Only start a charge from the confirm mode.
            if (frag.confirmationMode == SaleConfirmationMode.CONFIRM) {
                frag.setConfirmationMode(SaleConfirmationMode.CHARGING)
                CardReaderFlowController.instance.initReader()
            }
        }
    }
}
