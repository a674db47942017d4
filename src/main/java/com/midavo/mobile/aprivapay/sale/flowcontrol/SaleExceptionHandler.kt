package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapayplus.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Exception handler for the sale flow.
 * SaleServiceManager gets the first chance to handle the exception.
 * If it does not, the exception is turned into a user-oriented MidavoMobileException on the current sale
 * and the flow goes into the failure state.
 */
class SaleExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Runs for uncaught exceptions in sale coroutines; when SaleServiceManager returns true,
     * nothing is recorded and the state is left unchanged.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        //See if SaleServiceManager can do anything useful with the exception
        if (!SaleServiceManager.handleException(exception)) {
            //Nobody handled it, record the error and go to the failure state
            val exceptionToThrow = if (exception is KotlinNullPointerException) {
                MidavoMobileException("Sale returned an empty message body")
            } else {
                MidavoMobileException(Application.getInstance().getString(R.string.An_unknown_network_error_has_occurred))
            }

            val sale = SaleRevisionManager.manager.currentSale()
            sale.mobileError = exceptionToThrow
            SaleRevisionManager.manager.pushRevision(sale)
            // The state changes only after the error revision is pushed, so the failure state can
            // read mobileError.
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
        }
    }

}
