/*
 * Dispatches one start-EMV response map, captured at construction, on its response type. Swiped
 * data goes to the controller, and an amount request fetches EMV data. A contactless online
 * request stores the payment and advances the sale flow. An AID list becomes a menu or a listener
 * call. Any other type counts as a failure and is checked for declines. The formatted map is
 * logged after every branch.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import com.valnetia.roamreaderunifiedapi.constants.DeviceType
import com.valnetia.roamreaderunifiedapi.constants.Parameter
import com.valnetia.roamreaderunifiedapi.constants.ResponseType
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier

internal class StartEmvTransactionHandler(
    private val map: Map<Parameter, Any?>,
    private val controller: IngenicoController,
) : () -> Unit {

    override fun invoke() = handleResponse()

    private fun handleResponse() {
        // A missing ResponseType key yields null and falls through to the failure branch.
        when (map[Parameter.ResponseType]) {
            ResponseType.MAGNETIC_CARD_DATA -> {
                controller.handleSwipedCardData(map)
            }
            ResponseType.CONTACT_AMOUNT_DOL -> {
                controller.getEMVTransactionData()
            }
            ResponseType.CONTACTLESS_ONLINE_DOL -> {
                controller.storeEmvCardPayment(map, isContactless = true)

                // This is the same routing as RouteToEmvStateCallback, and it runs only after the
                // contactless payment has been stored.
                if (controller.interacRefund) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.INTERAC_EMV_REFUND)
                } else {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)
                }
            }
            ResponseType.LIST_OF_AIDS -> {
                val aidList = map[Parameter.ListOfApplicationIdentifiers] as? List<ApplicationIdentifier>
                aidList?.let {
                    // Only the MOBY8500 shows the AID choice on the reader itself. Other devices
                    // hand the list to the listener. A missing or non-list value skips both.
                    if (controller.deviceType == DeviceType.MOBY8500) {
                        controller.displayAIDSelectionMenu(it)
                    } else {
                        controller.listener.onAidListReceived(it)
                    }
                }
            }
            else -> {
                Logger.e("INGENICO", "startEMVTransaction Failed..")

                val aacResponse = map[Parameter.CryptogramInformationData] as? String
                val nfcDecline = map[Parameter.PayPassTransactionOutcome] as? String

                // The contactless decline outcome is checked before the AAC cryptogram, and both
                // report a card-decline reversal. If neither matches, only the error log above is
                // written.
                when {
                    nfcDecline == IngenicoController.TransactionOutcome.NFC_DECLINE.code -> {
                        controller.reportEmvReversal(
                            CardReaderFlowController.EmvReversalReason.CardDecline,
                            R.string.DECLINED
                        )
                    }
                    aacResponse == IngenicoController.TransactionOutcome.AAC.code -> {
                        controller.reportEmvReversal(
                            CardReaderFlowController.EmvReversalReason.CardDecline,
                            R.string.DECLINED
                        )
                    }
                }
            }
        }

        Logger.i("EMVStartTransaction", controller.formatResponseMap(map))
    }
}
