/*
 * Puts the sale flow into its charging step: the screen switches to the processing presentation,
 * the customer display is presented, any sale dialog is dismissed, and the EMV sale is started
 * through SaleServiceManager. The fragment in the pager container decides the extra UI work: an
 * EMVConfirmationFrag is switched to charging mode, while a contactless or payment selection
 * fragment has its progress veil hidden. The state cannot be cancelled, and re-entry repeats
 * entry.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.sale.EMVConfirmationFrag
import com.midavo.mobile.aprivapay.sale.PaymentSelectionFrag
import com.midavo.mobile.aprivapay.sale.SaleContactlessFrag
import com.midavo.mobile.aprivapayplus.R

class WebEmvChargeStateController : SaleFlowStates.StateController {

    override fun isCancellable(): Boolean = false

    override fun isBlocking(): Boolean = true

    /**
     * Only reapplies charging mode after an activity change; it neither dismisses dialogs nor
     * starts another sale.
     */
    override fun onActivityChanged(activity: BaseActivity?) {
        activity?.supportFragmentManager?.let { manager ->
            manager.findFragmentById(R.id.pager_container)?.let {
                if (it is EMVConfirmationFrag) {
                    it.setConfirmationMode(EMVConfirmationFrag.SaleConfirmationMode.CHARGING)
                }
            }
        }
    }

    override fun reenter(activity: BaseActivity?, flag: Boolean) {
        enter(activity, flag)
    }

    override fun enter(activity: BaseActivity?, isError: Boolean) {
        activity?.setPresentationType(PresentationType.PROCESSING_SCREEN)
        activity?.presentCustomerDisplay()
        activity?.supportFragmentManager?.let { manager ->
            SaleFlowDialog.dismiss(manager)
            SaleFlowController.instance.clear()
            manager.findFragmentById(R.id.pager_container)?.let {
                if (it is EMVConfirmationFrag) {
                    it.setConfirmationMode(EMVConfirmationFrag.SaleConfirmationMode.CHARGING)
                } else if ((it is SaleContactlessFrag || it is PaymentSelectionFrag) && activity is ProgressVeilContainer) {
                    (activity as ProgressVeilContainer).progressVeilComponent.hide()
                }
            }
        }
        // Runs on every entry even when activity is null, so the sale is invoked whether or not
        // the UI steps above ran; isError is not consulted.
        SaleServiceManager.invokeEMVSale(null)
    }
}
