/*
 * Sale-flow state that shows the gift card balance returned for the current sale. Cancelling in
 * either form re-runs enter, so the balance dialog appears again rather than closing.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R

class GiftBalanceSuccessStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean = true

    override fun onCancel(activity: BaseActivity?) {
        enter(activity, false)
    }

    override fun cancelWithFlag(activity: BaseActivity?, shouldVoid: Boolean) {
        enter(activity, shouldVoid)
    }

    override fun isCancellable(): Boolean  = false

    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if(activity != null) {
            // Takes the absolute value of the transaction response's gift amount, formats it with
            // CurrencyUtil and inserts it into the balance string. For example, a gift amount of
            // -25.00 is shown as the formatted 25.00. The !! means giftAmount must be set before
            // this state is entered, or enter throws.
            val remainingBalance = activity.resources.getString(R.string.Gift_Card_Balance_Amount, CurrencyUtil.formatForUser(SaleRevisionManager.manager.currentSale().transactionResponse.giftAmount!!.abs()))
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showGiftBalance(remainingBalance)
        }
    }
}
