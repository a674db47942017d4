/*
 * Handles the customer's tip menu choice on the reader. An empty map means cancellation and
 * reports an EMV reversal. A preset tip is saved in a new sale revision before the transaction
 * restarts. Anything else falls back to manual tip entry.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapayplus.R
import com.valnetia.roamreaderunifiedapi.constants.Parameter

import org.joda.money.Money

class TipMenuListener(
    private val tipAmounts: ArrayList<Money?>,
    private val controller: IngenicoController
): (Map<Parameter, Any?>) -> Unit {

    override fun invoke(p1: Map<Parameter, Any?>) = onTipMenuSelected(p1)

    private fun onTipMenuSelected(map: Map<Parameter, Any?>) {
        if (map.isNotEmpty()) {
            // Menu selections are 1-based. For example, selection 2 gives index 1 and
            // tipAmounts[1]. A missing selection becomes -1 and fails the range check.
            var menuIndex = (map[Parameter.CustomMenuSelectionResponse] as? Int ?: 0) - 1
            var tipAmount: Money? = null
            if (menuIndex in 0 until tipAmounts.size)
                tipAmount = tipAmounts[menuIndex]

            // An out-of-range index and a null entry in tipAmounts both lead to manual tip entry.
            if (tipAmount == null) {
                controller.displayTipAmountEntry()
            } else {
                SaleRevisionManager.manager.currentSale().apply {
                    setTip(tipAmount)
                    SaleRevisionManager.manager.pushRevision(this)
                }.let {
                    // Re-enters the current sale state after the revision is pushed. The
                    // transaction restarts only when the session is active and a card is inserted;
                    // otherwise the sale flow is cancelled.
                    SaleFlowController.instance.let { it.transitionTo(it.currentState) }

                    CardReaderFlowController.instance.apply {
                        if (isSessionActive() && controller.cardInserted) {
                            startTransaction(false)
                        } else {
                            SaleFlowController.instance.cancel()
                        }
                    }
                }
            }
        } else {
            controller.reportEmvReversal(
                CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                R.string.Canceled
            )
        }
    }
}
