/*
 * Drives the sale flow as a single state machine shared by the whole process: each State maps to
 * its own controller, and transitionTo moves from one to another. A transition updates the state
 * and the back history synchronously, posts a SaleStateTransitionEvent, and then runs the old
 * controller's exit and the new one's enter in a coroutine against the activity that was active
 * when the call was made. advance picks the next state from the current one and the sale in
 * progress, and cancel pops the history to go back. The activity is held weakly and registered
 * from onStart. The tip mark, the pre-payment revision and the digital invoice form are per-sale
 * data that reset clears.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.widget.Toast
import androidx.annotation.StringRes
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.Payment
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.InvoiceTransactionData
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.customer.controllers.SaleCustomerEditFragment
import com.midavo.mobile.aprivapay.customer.controllers.SaleCustomerListFragment
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.PINDialog
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.digitalinvoices.CreateDigitalInvoiceFrag
import com.midavo.mobile.aprivapay.digitalinvoices.CreateDigitalInvoiceState
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent
import com.midavo.mobile.aprivapay.print.ReceiptController
import com.midavo.mobile.aprivapay.gift.GiftAmountFrag
import com.midavo.mobile.aprivapay.gift.GiftBalanceFrag
import com.midavo.mobile.aprivapay.gift.GiftSaleFrag
import com.midavo.mobile.aprivapay.history.refund.InteracRefundFrag
import com.midavo.mobile.aprivapay.sale.CardLanguageSelectionFrag
import com.midavo.mobile.aprivapay.sale.CvvAvsVerifyFrag
import com.midavo.mobile.aprivapay.sale.EMVConfirmationFrag
import com.midavo.mobile.aprivapay.sale.PaymentSelectionFrag
import com.midavo.mobile.aprivapay.sale.SaleAidSelectionFrag
import com.midavo.mobile.aprivapay.sale.SaleDigitalInvoiceSucceededFrag
import com.midavo.mobile.aprivapay.sale.SaleCashFrag
import com.midavo.mobile.aprivapay.sale.SaleCheckFrag
import com.midavo.mobile.aprivapay.sale.SaleCommercialCardFrag
import com.midavo.mobile.aprivapay.sale.SaleContactlessFrag
import com.midavo.mobile.aprivapay.sale.SaleCreditDebitSelectionFrag
import com.midavo.mobile.aprivapay.sale.SaleManualCardInfoFrag
import com.midavo.mobile.aprivapay.sale.SalePartialAuthFrag
import com.midavo.mobile.aprivapay.sale.SaleSucceededFrag
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State
import com.midavo.mobile.aprivapay.sale.home.SaleHomeFrag
import com.midavo.mobile.aprivapay.sale.tip.SaleTipAndSignatureFrag
import com.midavo.mobile.aprivapay.sale.tip.SaleTipFrag
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import org.joda.money.Money

/**
 * Holds the state of the sale in progress and moves it from one [SaleFlowStates.State] to the
 * next: the controller of the state left is exited, a [SaleStateTransitionEvent] is posted, and
 * the controller of the new state is entered in the activity registered as active.
 */
class SaleFlowController private constructor() {

    companion object {
        /**
         * One instance for the process, so a flow under way survives from one activity to another.
         */
        val instance = SaleFlowController()
    }

    /**
     * Each state has its own controller instance even where states share a class; a state with no
     * entry here is entered without any controller work. GIFT_LOAD_HOME and GIFT_LOAD_AMOUNT both
     * show GiftAmountFrag, which isGiftCardFlow tells apart by state.
     */
    private val controllers: Map<State, SaleFlowStates.StateController> = mapOf(
        State.SALE_HOME to SaleHomeStateController(SaleHomeFrag::class.java),
        State.PAYMENT_SELECTION to PaymentSelectionStateController(PaymentSelectionFrag::class.java),
        State.PAYMENT_PLAN to PaymentPlanStateController(),
        State.TIP to TipStateController(SaleTipFrag::class.java),
        State.TIP_AND_SIGNATURE to TipAndSignatureStateController(SaleTipAndSignatureFrag::class.java),
        State.CASH to FragmentStateController(SaleCashFrag::class.java),
        State.CHECK to FragmentStateController(SaleCheckFrag::class.java),
        State.CONTACTLESS to FragmentStateController(SaleContactlessFrag::class.java),
        State.MANUAL_CARD_EXTRA_INFO to FragmentStateController(SaleManualCardInfoFrag::class.java),
        State.CREDIT_DEBIT_SELECTION to FragmentStateController(SaleCreditDebitSelectionFrag::class.java, true),
        State.CARD_LANGUAGE_SELECTION to FragmentStateController(CardLanguageSelectionFrag::class.java, true),
        State.COMMERCIAL_CARD to FragmentStateController(SaleCommercialCardFrag::class.java, true),
        State.CVV_AVS_VERIFY to FragmentStateController(CvvAvsVerifyFrag::class.java, true),
        State.PARTIAL_AUTH to FragmentStateController(SalePartialAuthFrag::class.java, true),
        State.EMV_READ_CARD to EmvReadCardStateController(),
        State.EMV_AID_SELECTION to FragmentStateController(SaleAidSelectionFrag::class.java, true),
        State.EMV_CHARGE_CONFIRMATION to FragmentStateController(EMVConfirmationFrag::class.java, true),
        State.EMV_CONFIRM_CANCEL to EmvConfirmCancelStateController(),
        State.EMV_WAITING_FOR_PIN to EmvWaitingForPinStateController(),
        State.MSR_WAITING_FOR_PIN to MsrWaitingForPinStateController(),
        State.EMV_CHARGE_FAILED to SaleFailedStateController(),
        State.CARD_ADJUST_FAILED to SaleFailedStateController(),
        State.SALE_FAILED to SaleFailedStateController(),
        State.SALE_SUCCESS to SaleSucceededStateController(SaleSucceededFrag::class.java),
        State.WEB_SALE_PROCESSING to WebSaleProcessingStateController(),
        State.WEB_SALE_ADJUST to WebSaleAdjustStateController(),
        State.WEB_SALE_APPROVE_PARTIAL_AUTH to WebSaleApprovePartialAuthStateController(),
        State.WEB_SALE_REVERSE_PARTIAL_AUTH to WebSaleReversePartialAuthStateController(),
        State.WEB_SALE_REVERSE to WebSaleReverseStateController(),
        State.WEB_EMV_CHARGE to WebEmvChargeStateController(),
        State.WEB_EMV_POST_PROCESSING to WebEmvPostProcessingStateController(),
        State.WEB_EMV_APPROVE_PARTIAL_AUTH to WebEmvApprovePartialAuthStateController(),
        State.WEB_EMV_REVERSE_PARTIAL_AUTH to WebEmvReversePartialAuthStateController(),
        State.WEB_EMV_REVERSE to WebEmvReverseStateController(),
        State.WEB_REAUTHENTICATE to WebReauthenticateStateController(),
        State.MULTI_TENDER_REVERSE to MultiTenderReverseStateController(),
        State.GIFT_LOAD_HOME to FragmentStateController(GiftAmountFrag::class.java),
        State.GIFT_LOAD_AMOUNT to FragmentStateController(GiftAmountFrag::class.java),
        State.GIFT_REDEMPTION to FragmentStateController(GiftSaleFrag::class.java),
        State.GIFT_BALANCE_HOME to FragmentStateController(GiftBalanceFrag::class.java),
        State.GIFT_CHECKING_BALANCE to GiftCheckingBalanceStateController(),
        State.GIFT_BALANCE_SUCCESS to GiftBalanceSuccessStateController(),
        State.GIFT_BALANCE_FAILED to GiftBalanceFailedStateController(),
        State.DIGITAL_INVOICE_CUSTOMER_LIST to FragmentStateController(SaleCustomerListFragment::class.java),
        State.DIGITAL_INVOICE_CREATE_CUSTOMER to FragmentStateController(SaleCustomerEditFragment::class.java),
        State.DIGITAL_INVOICE to FragmentStateController(CreateDigitalInvoiceFrag::class.java),
        State.REFUND_DEBIT to RefundDebitStateController(),
        State.INTERAC_EMV_REFUND to InteracEmvRefundStateController(InteracRefundFrag::class.java),
        State.REFUND_SUCCESS to RefundSucceededStateController(
            com.midavo.mobile.aprivapay.history.refund.HistoryRefundSucceededFrag::class.java)
    )

    /** The state the flow is in. */
    var currentState: State = State.SALE_HOME
        /**
         * Changed only inside this class, through transitionTo, reset and onPaymentPlanDismissed.
         */
        private set

    /**
     * Tells the default SALE_HOME apart from a SALE_HOME actually entered: while false,
     * transitionTo to the current state runs a full transition instead of a re-enter.
     */
    private var stateSet = false
    /**
     * Weak, so the process-wide singleton does not keep a finished activity alive.
     */
    private var activityRef: WeakReference<BaseActivity>? = null
    /**
     * Set by registerActivity and cleared through setActivityActive; activeActivity reads it.
     */
    private var activityActive = false

    /** Set once the tip step has been taken or skipped for the sale in progress. */
    private var tipDone = false

    /** The states entered since the flow started, for [cancel]. */
    private val history = ArrayDeque<State>()

    /**
     * Null when the activity has been collected, or when it is marked inactive and is not the
     * foreground activity; callers that need a screen return early on null.
     */
    private val activeActivity: BaseActivity?
        // The activity below one that starts stops after the new one registered: the flag it clears
        // then doesn't hide the registered activity while that one is the foreground activity.
        get() = activityRef?.get()?.takeIf { activityActive || it === Application.instance.currentActivity }

    /**
     * Registers the activity the states are shown in; the current state's controller is told of
     * the change.
     */
    fun registerActivity(activity: BaseActivity) {
        // Compared by identity, so an activity that registers again on a later onStart does not
        // notify the controller a second time.
        val changed = activityRef?.get() !== activity
        activityRef = WeakReference(activity)
        activityActive = true
        if (changed) {
            // Only the controller of the current state hears of the change; controllers of other
            // states get nothing until they are entered.
            controllers[currentState]?.onActivityChanged(activity)
        }
    }

    fun setActivityActive(active: Boolean) {
        // False hides the registered activity from activeActivity, unless it is the application's
        // current activity.
        activityActive = active
    }

    /** Whether a state has been set since the flow was last reset. */
    fun isStateSet(): Boolean = stateSet

    /**
     * Leaves the current state and enters [state]; setting the current state again re-enters it.
     */
    fun transitionTo(state: State) {
        val from = currentState
        // Captured before any change, so the coroutine below exits and enters against the activity
        // that was active when the call was made, even if another registers meanwhile.
        val activity = activeActivity
        Logger.logInfoIfEnabled(SaleFlowStates.TAG, "$from -> $state")
        // A repeat of the current state re-enters it with false and leaves out the history, the
        // event and the exit, e.g. SALE_HOME -> SALE_HOME after the first entry.
        if (from == state && stateSet) {
            controllers[state]?.reenter(activity, false)
            return
        }
        val oldController = controllers[from]
        val newController = controllers[state]
        // The state changes at once, before the coroutine runs, so calls that follow straight
        // after already see the new state.
        currentState = state
        stateSet = true
        // Back at an earlier screen (payment selection after a failed charge), the states after it are left behind.
        val earlier = history.lastIndexOf(state)
        if (earlier >= 0) while (history.size > earlier) history.removeLast()
        // Leaving a failure (a card read on the sale screen), neither it nor the steps to it are gone back to.
        else if (controllers[from] is SaleFailedStateController) while (history.size > history.indexOf(State.SALE_HOME) + 1) history.removeLast()
        else if (history.lastOrNull() != from) history.addLast(from)
        // Posted synchronously, before either controller has done any work.
        SaleStateTransitionEvent.post(state, from)
        SaleFlowStates.coroutineScope.launch {
            if (activity != null) {
                // Without an activity the old controller is not exited at all.
                oldController?.exitSuspending(activity, false)
            }
            // A state left before this coroutine ran is not entered any more.
            if (currentState != state) return@launch
            // Screens need an activity; the other states also do their work without one.
            if (activity != null || newController !is FragmentStateController) {
                // Both steps receive the activity captured above, which may be null for
                // controllers that are not screens.
                newController?.enter(activity, true)
            }
            if (activity != null) {
                // The suspending part of entering runs only with an activity, and only after the
                // plain enter has returned.
                newController?.enterSuspending(activity, true)
            }
        }
    }

    /**
     * Moves on from the current state to the step that follows it for the sale in progress.
     */
    fun advance() {
        // The sale is read once, so every branch decides on the same revision.
        val sale = SaleRevisionManager.manager.currentSale()
        val next = when (currentState) {
            // Example: a swiped card with tips on and no tip yet leads to TIP; with the tip done
            // it leads to WEB_SALE_PROCESSING; with no card and no tip pending it leads to
            // PAYMENT_SELECTION.
            State.SALE_HOME, State.GIFT_LOAD_AMOUNT ->
                if (hasSwipedCard(sale)) nextForCard()
                else if (isTipPending()) State.TIP else State.PAYMENT_SELECTION
            // A payment chosen on the screen comes first; without one, a card swiped on the reader.
            State.PAYMENT_SELECTION -> nextForChoice() ?: if (hasSwipedCard(sale)) nextForCard() else null
            State.TIP -> {
                // Marked before the next state is chosen, so the next advance from home does not
                // ask for the tip again.
                tipDone = true
                if (hasSwipedCard(sale)) State.WEB_SALE_PROCESSING else State.PAYMENT_SELECTION
            }
            State.GIFT_LOAD_HOME -> State.GIFT_LOAD_AMOUNT
            State.GIFT_BALANCE_HOME -> State.GIFT_CHECKING_BALANCE
            // An approved chip charge with restaurant tips: the tip is adjusted later. An Interac
            // refund the reader approved is completed the same way.
            State.WEB_EMV_CHARGE, State.INTERAC_EMV_REFUND -> State.WEB_EMV_POST_PROCESSING
            State.CASH, State.CHECK, State.MANUAL_CARD_EXTRA_INFO, State.GIFT_REDEMPTION ->
                State.WEB_SALE_PROCESSING
            State.CREDIT_DEBIT_SELECTION, State.CARD_LANGUAGE_SELECTION, State.EMV_AID_SELECTION,
            State.EMV_READ_CARD -> State.EMV_CHARGE_CONFIRMATION
            State.EMV_CHARGE_CONFIRMATION, State.EMV_WAITING_FOR_PIN -> State.WEB_EMV_CHARGE
            State.MSR_WAITING_FOR_PIN -> State.WEB_SALE_PROCESSING
            // Level-2 data asked for (PerformSale): the sale is sent again, carrying them.
            State.COMMERCIAL_CARD ->
                if (sale.transactionResponse?.receivedResult?.isLevel2DataNeeded == true) State.WEB_SALE_PROCESSING
                else if (sale.transactionResponse != null) State.WEB_SALE_ADJUST else State.SALE_SUCCESS
            State.TIP_AND_SIGNATURE ->
                if (sale.transactionResponse != null) State.WEB_SALE_ADJUST else State.SALE_SUCCESS
            State.CVV_AVS_VERIFY, State.WEB_SALE_ADJUST, State.WEB_EMV_POST_PROCESSING ->
                State.SALE_SUCCESS
            State.SALE_SUCCESS -> State.SALE_HOME
            State.GIFT_BALANCE_SUCCESS, State.GIFT_BALANCE_FAILED -> State.GIFT_BALANCE_HOME
            State.DIGITAL_INVOICE_CUSTOMER_LIST, State.DIGITAL_INVOICE_CREATE_CUSTOMER -> State.DIGITAL_INVOICE
            else -> null
        }
        // States not listed, or a payment selection with nothing chosen and no card, leave the
        // flow where it is.
        if (next == null) {
            Logger.logInfoIfEnabled(SaleFlowStates.TAG, "No step follows $currentState")
            return
        }
        // SALE_HOME is never a plain transition here: resetSale drops the sale, the history and
        // the tip mark before entering home.
        if (next == State.SALE_HOME) resetSale() else transitionTo(next)
    }

    /** Whether the sale holds a card the reader has swiped, which is charged next. */
    private fun hasSwipedCard(sale: Sale): Boolean = sale.firstPayment is SwipedCardPayment

    /** The step that follows a card read: the tip when it is still to be asked, else the charge. */
    private fun nextForCard(): State = if (isTipPending()) State.TIP else State.WEB_SALE_PROCESSING

    /**
     * The state the payment chosen on the payment selection screen leads to.
     */
    private fun nextForChoice(): State? {
        // Null, and so no choice, when there is no active activity or the pager holds some other
        // screen.
        val fragment = activeActivity?.supportFragmentManager?.findFragmentById(R.id.pager_container)
        return when ((fragment as? PaymentSelectionFrag)?.getSelectedChoice()) {
            PaymentSelectionFrag.PaymentSelectionChoice.CARD -> State.WEB_SALE_PROCESSING
            // The payment is put on the sale before the state is returned, so the cash screen
            // opens with it in place.
            PaymentSelectionFrag.PaymentSelectionChoice.CASH -> State.CASH.also { payWith(CashPayment()) }
            PaymentSelectionFrag.PaymentSelectionChoice.CHECK -> State.CHECK.also { payWith(CheckPayment()) }
            PaymentSelectionFrag.PaymentSelectionChoice.CONTACTLESS -> State.CONTACTLESS
            PaymentSelectionFrag.PaymentSelectionChoice.INVOICE -> State.DIGITAL_INVOICE_CUSTOMER_LIST
            PaymentSelectionFrag.PaymentSelectionChoice.GIFT -> State.GIFT_REDEMPTION
            PaymentSelectionFrag.PaymentSelectionChoice.PAYMENT_PLAN -> State.PAYMENT_PLAN
            // Null lets advance fall back on a card swiped on the reader.
            null -> null
        }
    }

    /** The revision of the sale before [payWith] gave it a payment: backing out returns to it. */
    private var revisionBeforePayment: Int? = null

    /** The sale in progress is paid by [payment], unless its payment is of that kind already. */
    private fun payWith(payment: Payment) {
        val sale = SaleRevisionManager.manager.currentSale()
        // Compared by runtime class: choosing cash twice pushes one revision and keeps the first
        // recorded id.
        if (sale.firstPayment?.javaClass != payment.javaClass) {
            // Recorded before the push, so reverting to it restores the sale without this payment.
            revisionBeforePayment = SaleRevisionManager.manager.currentRevisionId()
            sale.setPayment(payment)
            SaleRevisionManager.manager.pushRevision(sale)
        }
    }

    /**
     * Cancels the current state when it allows it, going back to the state before it.
     */
    fun cancel() {
        // With no controller or no visible activity, the cancel is dropped entirely.
        val controller = controllers[currentState] ?: return
        val activity = activeActivity ?: return
        // A paid sale is not sent again: its screens stay (the receipt's close starts a new sale).
        if (!controller.isCancellable || SaleRevisionManager.manager.currentSale().isSuccessful) {
            controller.onCancel(activity)
            return
        }
        controller.onCancel(activity)
        // Backing out of the cash or check screen leaves the sale as it was before its payment.
        if (currentState == State.CASH || currentState == State.CHECK) {
            // Done before the transition, so the payment selection screen sees the sale without
            // the cash or check payment.
            revisionBeforePayment?.let { SaleRevisionManager.manager.revertToRevision(it) }
            revisionBeforePayment = null
        }
        // An empty history falls back to the home screen.
        val previous = history.removeLastOrNull() ?: State.SALE_HOME
        // Example: history [SALE_HOME, PAYMENT_SELECTION] at CASH: PAYMENT_SELECTION is popped, so
        // the history is [SALE_HOME]; transitionTo then pushes CASH, giving [SALE_HOME, CASH].
        transitionTo(previous)
        // The state cancelled is not one to go back to.
        history.removeLastOrNull()
    }

    /**
     * Forgets the flow's own data and puts it back at [State.SALE_HOME] without entering it.
     */
    fun reset() {
        // Kept for the event, since currentState is overwritten below.
        val from = currentState
        // Has an effect only if the flow was already home; tipDone is cleared on the next line in
        // any case.
        clear()
        tipDone = false
        revisionBeforePayment = null
        digitalInvoiceState = null
        history.clear()
        currentState = State.SALE_HOME
        // With this false, the next transitionTo(SALE_HOME) is a full transition and
        // SaleActivity.onStart starts the flow again.
        stateSet = false
        // Listeners hear of the move to home even though no controller is entered or exited.
        SaleStateTransitionEvent.post(State.SALE_HOME, from)
    }

    /**
     * Clears the per-sale marks of the flow (the tip step) once it is back on the home screen; a
     * sale under way keeps them. The state is kept.
     */
    fun clear() {
        // At any other state the tip mark is kept, so a sale under way is not asked for its tip
        // again.
        if (currentState == State.SALE_HOME) tipDone = false
    }

    /** Starts a new flow on the home screen. */
    fun startFlow() {
        // After reset, this takes the full path: SALE_HOME is exited and entered again, and the
        // history becomes [SALE_HOME].
        transitionTo(State.SALE_HOME)
    }

    /** Drops the sale in progress and starts over on the home screen. */
    fun resetSale() {
        // The sale is dropped first, so the home screen entered by startFlow sees the new empty
        // sale.
        SaleRevisionManager.manager.reset()
        reset()
        startFlow()
    }

    /** Whether [sale]'s payment settles what is left to pay, so the next step finishes it. */
    fun isFinalStep(sale: Sale): Boolean {
        // A sale with no payment counts as final.
        val amount = sale.firstPayment?.amount ?: return true
        // Example: a payment of 20.00 on a total of 25.00 is less, so false; 25.00 or more gives
        // true.
        return !amount.isLessThan(sale.calculateGrandTotal())
    }

    /** Whether tips are asked for in the sale flow. */
    fun isTipEnabled(): Boolean = User.isCloudTipsEnabled()

    /** Whether the tip step is still to be taken for the sale in progress. */
    fun isTipPending(): Boolean = isTipEnabled() && !tipDone &&
        !SaleRevisionManager.manager.currentSale().isTipApplied

    /** Marks the tip step as taken, with the tip set on the sale or without one. */
    fun tipCompleted() {
        // Cleared again only by reset, or by clear while at home.
        tipDone = true
    }

    /** Marks the tip step as taken without a tip. */
    fun tipSkipped() = tipCompleted()

    /** Tells the user the sale would be over the amount a card can be charged here. */
    fun showSaleExceedsMaxAmountDialog() {
        val activity = activeActivity ?: return
        // Only told: the screen (e.g. the tip choice) stays, with the sale as it was.
        OkDialog.show(activity, R.string.Sale_Exceeds_Max_Amount, R.string.Sale_Exceeds_Max_Amount_Detail, true)
    }

    /**
     * The payment plan dialog closed: without a plan chosen, payment selection is shown again; with
     * one, payment selection (still on screen, not re-entered, which would drop the plan) takes the
     * card the plan is charged to.
     */
    fun onPaymentPlanDismissed() {
        if (currentState == State.PAYMENT_PLAN) {
            // A chosen plan skips transitionTo, so the payment selection screen keeps the plan it
            // already shows instead of being exited and entered again.
            if (SaleRevisionManager.manager.paymentPlanFlow.value != null) {
                currentState = State.PAYMENT_SELECTION
                // PAYMENT_SELECTION was pushed on leaving for the plan; now that it is current
                // again, it is dropped so that cancel does not return to it.
                history.removeLastOrNull()
                // Posted by hand, since no transition ran to post it.
                SaleStateTransitionEvent.post(State.PAYMENT_SELECTION, State.PAYMENT_PLAN)
            } else {
                // A normal transition: PAYMENT_SELECTION is found in the history, so the history
                // is cut back to the entries before it.
                transitionTo(State.PAYMENT_SELECTION)
            }
        }
    }

    /** The digital invoice form of the sale, kept while its customer and invoice screens change. */
    private var digitalInvoiceState: CreateDigitalInvoiceState? = null

    /**
     * A missing state gives a new empty form that is not stored; only setDigitalInvoiceState and
     * setCustomer store one.
     */
    fun getDigitalInvoiceState(): CreateDigitalInvoiceState = digitalInvoiceState ?: CreateDigitalInvoiceState()

    fun setDigitalInvoiceState(state: CreateDigitalInvoiceState) {
        digitalInvoiceState = state
    }

    /** The customer chosen for the digital invoice. */
    fun setCustomer(customer: Customer?) {
        // The copy keeps every other field of the form and replaces only the customer.
        digitalInvoiceState = getDigitalInvoiceState().copy(customer = customer)
        // Chosen from the customer list: the invoice form follows.
        if (currentState == State.DIGITAL_INVOICE_CUSTOMER_LIST) advance()
    }

    /** Pay now on a created invoice: [amount] of it (null: the sale total) is paid next. */
    fun startPayment(invoiceData: InvoiceTransactionData, amount: Money?) {
        // The same setup as choosing an amount, so Pay Now and an amount choice reach payment
        // selection the same way.
        onAmountSelectedSetup(invoiceData, amount)
    }

    /**
     * The sale in progress pays [amount] (null: its total) of the invoice [invoiceData]; payment
     * selection follows.
     */
    fun onAmountSelectedSetup(invoiceData: InvoiceTransactionData, amount: Money?) {
        val sale = SaleRevisionManager.manager.currentSale()
        sale.invoiceTransactionData = invoiceData
        // With a null amount no override is set, so the sale's own total is paid.
        if (amount != null) sale.setOverrideTotal(amount)
        // The changed sale is pushed as a new revision before the screen changes.
        SaleRevisionManager.manager.pushRevision(sale)
        transitionTo(State.PAYMENT_SELECTION)
    }

    /** The invoice was sent: its confirmation screen is shown. */
    fun showInvoiceSent() {
        val activity = activeActivity ?: return
        // The screen is entered outside the state map: currentState, the history and the events
        // stay as they were.
        FragmentStateController(SaleDigitalInvoiceSucceededFrag::class.java).enter(activity, true)
    }

    /** Whether a card read now is a gift card: a redemption, a balance check or a card to load. */
    fun isGiftCardFlow(): Boolean = when (currentState) {
        // GIFT_LOAD_AMOUNT is not included, so a card read on the amount screen is not treated as
        // a gift card.
        State.GIFT_REDEMPTION, State.GIFT_BALANCE_HOME, State.GIFT_LOAD_HOME -> true
        else -> false
    }

    /** Whether a card read now is a gift card to load, kept as the sale's stored value data. */
    fun isStoredValueFlow(): Boolean = currentState == State.GIFT_LOAD_HOME

    /**
     * The card reader failed: a card transaction in progress is reversed, else the user is told
     * [messageRes].
     */
    fun showReaderError(@StringRes messageRes: Int = R.string.Card_Reader_Error) {
        val reader = CardReaderFlowController.instance
        // A card transaction still under way is reversed, and no dialog is shown.
        if (reader.isTransactionInProgress()) {
            reader.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, null)
        } else {
            // The string is resolved now, but the dialog appears on the main thread only if an
            // activity is active there.
            showError(R.string.Error, Application.getInstance().getString(messageRes))
        }
    }

    /** The sale's amount is below what a card can be charged: the card is not read. */
    fun showTransactionError() {
        showError(R.string.Transaction_Error, Application.getInstance().getString(R.string.Sale_Below_Min_Amount))
    }

    /** A chip card was inserted where it can't be read (EMV off, or a gift card is expected). */
    fun onCardRejected() {
        // With EMV on, the rejected chip card is to be swiped instead; with EMV off, the user is
        // told that chip transactions are not supported.
        val message = if (User.isEmvEnabled()) R.string.Swipe_Card
            else R.string.CARD_READER_DISPLAY_Chip_Transactions_Are_Not_Supported
        showToast(message)
    }

    /** A chip card was swiped where its chip must be used: the user is asked to insert it. */
    fun requestChipInsert() {
        showToast(R.string.Card_Asked_For_Chip)
    }

    /**
     * The chip could not be read: the user is asked to swipe instead (the dialog's OK marks the
     * sale offline, which lets the chip card be swiped).
     */
    fun startFallbackSwipe() {
        Application.runOnMainThread {
            // Looked up on the main thread, at the moment the dialog is shown.
            val activity = activeActivity ?: return@runOnMainThread
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showSwipeFallback()
        }
    }

    /** The reader asks for the card's application: the reading prompt gives way to the choice. */
    fun prepareAidSelection() {
        Application.runOnMainThread {
            // Nothing is dismissed when no activity is active.
            activeActivity?.supportFragmentManager?.let { SaleFlowDialog.dismiss(it) }
        }
    }

    /** The card transaction failed on the reader: it is reversed, or the failure is shown. */
    fun onTransactionFailed() {
        // Already in a failure state, so a second report does nothing.
        if (currentState == State.EMV_CHARGE_FAILED || currentState == State.SALE_FAILED) return
        val reader = CardReaderFlowController.instance
        if (reader.isTransactionInProgress()) {
            // A transaction still under way is reversed as a decline, and the state is not changed
            // here.
            reader.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.CardDecline, null)
        } else {
            transitionTo(State.EMV_CHARGE_FAILED)
        }
    }

    /** Shows the PIN entry dialog the reader's key presses are echoed in. */
    fun showPinDialog(): PINDialog = PINDialog.obtainInstance(activeActivity)

    /** The customer asked for an emailed or texted receipt on the customer display. */
    fun showEmailSmsReceipt() {
        // Posted on the main thread for the receipt screen's subscribers to act on.
        Application.runOnMainThread { BusProvider.getBus().post(ReceiptController.PrintActions.EMAIL_SMS) }
    }

    /** Enters the current state again in the active activity, after a dialog over it closed. */
    fun reenterState() {
        val activity = activeActivity ?: return
        // Uses enter, not reenter, and neither the history nor the events change.
        controllers[currentState]?.enter(activity, true)
    }

    /** Back or cancel was pressed over a blocking prompt: a PIN wait asks to confirm the cancel. */
    fun onCancelPressed() {
        // Only a PIN wait is confirmed first; every other state goes through the usual cancel.
        if (currentState == State.EMV_WAITING_FOR_PIN) transitionTo(State.EMV_CONFIRM_CANCEL) else cancel()
    }

    /**
     * Empties the cart: the sale in progress gives way to an empty one (sales waiting to be taken
     * up stay) and the flow starts over on the home screen.
     */
    fun clearSale() {
        // A new revision with an empty item list replaces the sale; unlike resetSale, the revision
        // manager itself is not reset.
        SaleRevisionManager.manager.pushRevision(Sale().apply { setPaymentItems(ArrayList<PaymentItem>()) })
        reset()
        // reset clears stateSet, so starting the flow enters home fully.
        startFlow()
    }

    /** Empties the cart; see [clearSale]. */
    fun clearCart() = clearSale()

    private fun showError(@StringRes titleRes: Int, message: String) {
        Application.runOnMainThread {
            // Checked on the main thread; with no active activity, the error is not shown.
            val activity = activeActivity ?: return@runOnMainThread
            OkDialog.show(activity, titleRes, message, true)
        }
    }

    private fun showToast(@StringRes messageRes: Int) {
        // A toast needs no activity, so it is shown even when no activity is registered.
        Application.runOnMainThread { Util.showToast(messageRes, Toast.LENGTH_LONG) }
    }
}
