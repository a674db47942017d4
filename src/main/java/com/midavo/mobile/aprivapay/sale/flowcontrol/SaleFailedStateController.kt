/*
 * Shows why the current sale failed in a blocking dialog and switches the customer display to the
 * sale-failed presentation. The message comes from the current sale in SaleRevisionManager through
 * a priority chain. Cancelling this state re-runs enter, which shows the dialog again instead of
 * leaving the state.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class SaleFailedStateController constructor() : SaleFlowStates.StateController {
    /**
     * Blocking and not cancellable; onCancel and cancelWithFlag below only redisplay the failure.
     */
    override fun isBlocking(): Boolean {
        return true
    }

    override fun onCancel(activity: BaseActivity) {
        enter(activity, false)
    }

    override fun cancelWithFlag(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        enter(activity, dismissBlockingDialog)
    }

    override fun isCancellable(): Boolean {
        return false
    }

    override fun enter(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        if (activity != null) {
            val revisionManager = SaleRevisionManager.manager
            val sale = revisionManager.currentSale()
            val card = sale.firstPayment
            var message: String?
            val error = sale.mobileError
            val rData = sale.transactionResultData
            // The order of priority is as follows. mobileError comes first. With transaction
            // result data, a failed sale uses responseMessage, and a sale marked successful uses
            // the last exception, then any non-empty cancel response text. A swiped card then uses
            // its pinError. Every other case becomes "Unknown Error".
            if (error != null) {
                message = error.message
            } else if (rData != null && !sale.isSuccessful) {
                message = sale.responseMessage
            } else if (rData != null && sale.isSuccessful) {
                val ex = sale.lastException
                val resp = sale.cancelResponse
                if (ex != null) {
                    message = ex.message
                } else if (resp?.receivedResult?.text?.isNotEmpty() == true) {
                    message = resp.receivedResult.text
                } else {
                    message = "Unknown Error"
                }
            } else if (card is SwipedCardPayment) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one gives "Unknown
                // Error".
                message = if (TextUtils.isEmpty(card.pinError))
                    "Unknown Error" else card.pinError
            } else {
                message = "Unknown Error"
            }

            run {
                //Gift Payment decline
                if (revisionManager.isPendingSave() && !revisionManager.getPendingSales().isEmpty()) {
                    SaleFlowDialog.get(activity.supportFragmentManager).showGiftTenderFailed()
                } else {
                    SaleFlowDialog.get(activity.supportFragmentManager).showSaleFailedWithDetail(message, "")
                }

                // The customer display is switched after either dialog.
                activity.setPresentationType(PresentationType.SALE_FAILED_SCREEN)
                activity.presentCustomerDisplay()

            }
        }
    }
}
