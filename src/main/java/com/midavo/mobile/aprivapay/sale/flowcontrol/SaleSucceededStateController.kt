/*
 * Records a completed sale and moves the UI to the success screen. For manual or swiped payments,
 * it first stores the card's last four digits, expiration, amount and the current time on User. It
 * then clears the override total, pushes the sale as a new revision and builds a ReceiptData from
 * the resulting current sale. Next it restarts the PAX reader on special devices, or sends a
 * completion string to ELOUtil on device-manager devices. Finally it shows SaleSucceededFrag on
 * the UI thread.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.sale.SaleSucceededFrag
import com.midavo.mobile.aprivapay.util.ELOUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class SaleSucceededStateController constructor(clazz: Class<out BaseFragment<*>>)
    : FragmentStateController(clazz) {

    override fun enter(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        if (activity != null) {
            val manager = SaleRevisionManager.manager
            val sale = manager.currentSale()

            if (Util.isManualOrSwipedPayment(sale)) {
                val payment = sale.firstPayment
                // The code relies on isManualOrSwipedPayment meaning firstPayment is a
                // CardPayment; any other type throws ClassCastException here, and a null amount
                // throws at the !! below.
                val card = payment as CardPayment
                val last4 = card.lastFour
                User.setSaleLast4(last4)
                val expiration = card.expirationDate
                User.setSaleExpiration(expiration)
                val amount = card.amount!!
                User.setSaleAmount(amount)
                User.setSaleTime(System.currentTimeMillis())
            }

            // The override total is cleared before pushRevision, so the pushed revision no longer
            // carries it.
            sale.clearOverrideTotal()

            run {

                manager.pushRevision(sale)
                // The sale is re-read after the push so the receipt is built from whatever the
                // manager now holds as current.
                val newSale = manager.currentSale()

                val onlineReceipt = ReceiptData(newSale, false)
                onlineReceipt.markEmvCardPayment(newSale)

                // The special-device check comes first; the ELO path runs only on devices that are
                // not special.
                if (User.isSpecialDevice()) {
                    CardReaderFlowController.instance.restartPax()
                } else if (User.hasDeviceManager()) {
                    //for ELO
                    val message = activity.getString(R.string.elo_cfd_sale_complete)
                    ELOUtil.printText(message, activity)
                }

            }
            // With a progress veil, the fragment is shown only when the veil's transition listener
            // fires. Otherwise it is navigated to directly without animation. Both paths are
            // posted to the UI thread.
            if (activity is ProgressVeilContainer) {
                activity.runOnUiThread {
                    activity.progressVeilComponent.setTransitionListener {
                        showDirect(activity, SaleSucceededFrag(), dismissBlockingDialog)
                    }
                }
            } else {
                activity.runOnUiThread {
                    navigate(activity, SaleSucceededFrag(), null,
                        FragmentAnimation.NONE, dismissBlockingDialog)
                }
            }
        }
    }
}
