package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapayplus.R

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class TipStateController constructor(clazz: Class<out BaseFragment<*>>)
    : FragmentStateController(clazz, true) {

    /**
     * Any card input still open is cancelled so the reader is not left waiting while a tip is
     * entered.
     */
    override suspend fun enterSuspending(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        if (CardReaderFlowController.instance.isCardInputAvailable()) {
            CardReaderFlowController.instance.cancelTransaction()
        }
    }

    /**
     * The payment is read before resetFlow so the check below still sees the sale's first payment.
     */
    override suspend fun exitSuspending(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        val payment = SaleRevisionManager.manager.currentSale().firstPayment

        // Wipe out the flow before moving on....
        SaleFlowController.instance.clear()

        // Only contactless payments are restarted or reversed, and only when the reader does not
        // support awaiting a card.
        if (payment is ContactlessCardPayment
            && !CardReaderFlowController.instance.isAwaitingCardOnSupported()) {

            // With a live session the transaction is restarted. Otherwise the EMV charge is
            // reversed as cancelled, using the timed-out message.
            if (CardReaderFlowController.instance.isSessionActive()) {
                CardReaderFlowController.instance.startTransaction(true)

            } else {
                // Reverse any current payment
                CardReaderFlowController.instance
                    .reverseEmvCharge(
                        CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                        Application.context.getString(R.string.Timed_Out)
                    )
            }
        }
    }

    override fun cancelWithFlag(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        // The flow controller is reset before the base class handles the cancel.
        SaleFlowController.instance.reset()
        super.cancelWithFlag(activity, dismissBlockingDialog)
    }

    override fun isCancellable(): Boolean {
        return true
    }

}
