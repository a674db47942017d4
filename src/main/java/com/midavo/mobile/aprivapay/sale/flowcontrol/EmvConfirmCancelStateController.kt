/*
 * Sale-flow state that asks the user to confirm cancelling an EMV sale, picking one of three
 * dialogs from the state of the current sale in SaleRevisionManager.manager. Entering the state,
 * cancelling it and cancelling with a flag all run the same ordered check, so every path into this
 * state shows the same dialog. shouldVoid never changes the outcome, and a null activity makes
 * each method do nothing.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class EmvConfirmCancelStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean = true

    override fun onCancel(activity: BaseActivity?) {
        if(activity != null) {
            // A sale that already has a payment comes first, so it gets the invoice-payment cancel
            // confirmation even if a save is also pending.
            if(SaleRevisionManager.manager.currentSaleHasPayment()) {
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showInvoicePaymentConfirmCancel()
            }
            else if( SaleRevisionManager.manager.isPendingSave()) {
                // Reached only when there is no payment but a save is pending, and shows the gift
                // redemption reversal prompt instead.
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showGiftRedemptionReverse()
            }
            else {
                // With neither a payment nor a pending save, the plain EMV cancel confirmation is
                // shown.
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showEmvConfirmCancel()
            }
        }
    }

    override fun cancelWithFlag(activity: BaseActivity?, shouldVoid: Boolean) {
        if(activity != null) {
            if(SaleRevisionManager.manager.currentSaleHasPayment()) {
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showInvoicePaymentConfirmCancel()
            }
            else if( SaleRevisionManager.manager.isPendingSave()) {
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showGiftRedemptionReverse()
            }
            else {
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showEmvConfirmCancel()
            }
        }
    }

    override fun isCancellable(): Boolean  = true

    /**
     * Entering shows the confirmation at once, so the state has no separate screen before the
     * dialog.
     */
    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if(activity != null) {
            if(SaleRevisionManager.manager.currentSaleHasPayment()) {
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showInvoicePaymentConfirmCancel()
            }
            else if( SaleRevisionManager.manager.isPendingSave()) {
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showGiftRedemptionReverse()
            }
            else {
                SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showEmvConfirmCancel()
            }
        }
    }
}
