/*
 * Maps each outcome of the sale flow dialog to a single transitionTo call on SaleFlowController,
 * so every button leads to a fixed state. Only resumeExternalSale also changes the revision
 * manager's data before moving on.
 */
package com.midavo.mobile.aprivapay.dialogs

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager

/*
 * The steps the buttons of [SaleFlowDialog] take in the sale flow, through the flow's own
 * transitions.
 */

/** A failed sale goes back to payment selection. */
internal fun SaleFlowController.onSaleFailed() = transitionTo(State.PAYMENT_SELECTION)

/** A failed gift card tender goes back to payment selection. */
internal fun SaleFlowController.onGiftTenderFailed() = transitionTo(State.PAYMENT_SELECTION)

/** The balance shown (or not found), the gift balance screen is shown again. */
internal fun SaleFlowController.finishGiftBalance() = transitionTo(State.GIFT_BALANCE_HOME)

/** Reverses the gift card redemption of the sale in progress. */
internal fun SaleFlowController.reverseGiftRedemption() = transitionTo(State.WEB_SALE_REVERSE)

/** The charge stands without the adjustment: the sale is finished. */
internal fun SaleFlowController.onCardAdjustCancelled() = transitionTo(State.SALE_SUCCESS)

/** Makes the sale waiting from outside the current one and takes it to payment selection. */
internal fun SaleFlowController.resumeExternalSale() {
    val manager = SaleRevisionManager.manager
    // Takes the newest pending sale. With none pending it returns before any transition, leaving
    // the flow where it was.
    val sale = manager.getPendingSales().lastOrNull() ?: return
    manager.removePendingSale()
    // The revision is pushed before transitionTo runs, keeping the sale's data change ahead of the
    // state change.
    manager.pushRevision(sale)
    transitionTo(State.PAYMENT_SELECTION)
}
