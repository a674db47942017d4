/*
 * Decides whether to stop the card reader's current transaction when the sale flow enters or
 * leaves payment selection. The choice depends on whether the reader is Miura-ready, recognized,
 * busy or mid-transaction, and on SaleFlowController's current state. Both hooks are suspending
 * overrides of FragmentStateController. Entering also clears the payment plan held by
 * SaleRevisionManager.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.miura.MiuraController

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class PaymentSelectionStateController constructor(clazz: Class<out BaseFragment<*>>)
    : FragmentStateController(clazz, true) {

    override suspend fun enterSuspending(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        // There are two exclusive branches. A ready, idle Miura reader is cancelled unless the
        // flow is in WEB_EMV_CHARGE or EMV_WAITING_FOR_PIN. Otherwise a recognized reader with a
        // transaction in progress is cancelled unless the flow is in EMV_AID_SELECTION.
        if (CardReaderFlowController.instance.isMiuraReady()
            && !CardReaderFlowController.instance.isReaderBusy
            && (SaleFlowController.instance.currentState != SaleFlowStates.State.WEB_EMV_CHARGE)
            && (SaleFlowController.instance.currentState != SaleFlowStates.State.EMV_WAITING_FOR_PIN)) {

            CardReaderFlowController.instance.cancelTransaction()

        } else if (CardReaderFlowController.instance.isRecognizedReader()
            && CardReaderFlowController.instance.isTransactionInProgress()
            && (SaleFlowController.instance.currentState != SaleFlowStates.State.EMV_AID_SELECTION)) {

            CardReaderFlowController.instance.cancelTransaction()
        }

        // This runs whether or not a cancel happened, so the payment plan is null after every
        // entry.
        SaleRevisionManager.manager.setPaymentPlan(null)
    }

    override suspend fun exitSuspending(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        // On exit, a ready, idle Miura reader gets sendAbort instead of cancelTransaction, and the
        // return skips the second check.
        if (CardReaderFlowController.instance.isMiuraReady()
            && !CardReaderFlowController.instance.isReaderBusy) {
            if (SaleFlowController.instance.currentState != SaleFlowStates.State.WEB_EMV_CHARGE
                && SaleFlowController.instance.currentState != SaleFlowStates.State.EMV_WAITING_FOR_PIN) {

                MiuraController.instance.sendAbort(0L, true, false)
                return
            }
        }

        // This applies only to a non-Miura recognized reader. Exit leaves more states untouched
        // than entry does, since EMV_READ_CARD and WEB_EMV_CHARGE are excluded as well.
        if (CardReaderFlowController.instance.isRecognizedReader()
             && !CardReaderFlowController.instance.isMiuraReady()
             && CardReaderFlowController.instance.isTransactionInProgress()
             && !CardReaderFlowController.instance.isReaderBusy
        ) {

            val state = SaleFlowController.instance.currentState
            if (state != SaleFlowStates.State.EMV_AID_SELECTION &&
                state != SaleFlowStates.State.EMV_READ_CARD &&
                state != SaleFlowStates.State.WEB_EMV_CHARGE) {

                CardReaderFlowController.instance.cancelTransaction()
            }

        }
    }

}
