/*
 * Drives the screens of a PAX payment terminal through a single POSLink connection: cancelling,
 * clearing the display, showing a thank-you message, offering receipt choices, picking a tip and
 * capturing a signature. Each method fills a ManageRequest and assigns it to the shared posLink.
 * It then runs the blocking ProcessTrans on the IO dispatcher from a coroutine on the main
 * dispatcher, and afterwards reads posLink.ManageResponse. The request and response both live on
 * that one object, so overlapping calls can replace each other's request. Results feed the sale
 * flow: the receipt choice posts a print event or opens email/SMS, the tip choice updates the
 * current sale, and signature capture attaches an image to the first card payment before
 * advancing.
 */
package com.midavo.mobile.aprivapay.cardreader.pax

import android.os.Build
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.print.ReceiptController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BitmapUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.TipCalcUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.pax.poslink.CommSetting
import com.pax.poslink.ManageRequest
import com.pax.poslink.PosLink
import com.pax.poslink.ProcessTransResult
import com.pax.poslink.poslink.POSLinkCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.joda.money.Money
import kotlin.coroutines.CoroutineContext

class Q20Controller : CoroutineScope {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and Dispatchers.Main means
     * every result is handled on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Holds the single terminal link. Every method writes its ManageRequest here before launching,
     * so the request is in place by the time ProcessTrans runs.
     */
    val posLink: PosLink

    companion object {

        // E600 and E800 terminals talk to POSLink over USB, all others over AIDL
        private val connectionType: String = if (Build.MODEL.contains("E600")) {
                "USB"
            } else if (Build.MODEL.contains("E800")) {
                "USB"
            } else {
                "AIDL"
            }
    }

    init {
        // The communication type comes from the device model once per process, so every
        // Q20Controller uses the same transport.
        posLink = POSLinkCreator.createPoslink(Application.getInstance().applicationContext)
        val commSetting = CommSetting()
        commSetting.setType(Q20Controller.connectionType)
        posLink.SetCommSetting(commSetting)
    }

    fun cancelTransaction() {
        // CancelTrans blocks, so it runs on IO. Its result is only logged, and callers get no
        // signal back.
        launch {
            val result = async(Dispatchers.IO) {
                posLink.CancelTrans()
            }.await()
            Logger.d("Q20Controller", "Cancel Trans: $result")
        }
    }

    fun clearScreen() {
        val request = ManageRequest()
        // The transaction type is sent as a bare number, whereas displayThankYouScreen resolves
        // its type by name through ParseTransType.
        request.TransType = 8
        posLink.ManageRequest = request
        launch {
            val process = async(Dispatchers.IO) {
                posLink.ProcessTrans()
            }.await()
            Logger.d("Q20Controller", "ClearScreen: ${process.Msg}, ${process.Code}")
        }
    }

    fun displayReceiptOptions() {
        val request = ManageRequest()
        request.Title = Application.getInstance().getString(R.string.receipt_selection_title)
        request.Button1 = Application.getInstance().getString(R.string.Print)
        request.Button2 = Application.getInstance().getString(R.string.no_receipt)
        request.Button3 = Application.getInstance().getString(R.string.email_sms)
        request.TimeOut = "300"
        request.ContinuousScreen = "0"
        request.TransType = 4
        posLink.ManageRequest = request
        launch {
            val response = async(Dispatchers.IO) {
                posLink.ProcessTrans()
            }
           // This is logged right after the IO task starts, usually before the terminal has
           // answered.
           Logger.d("Q20Controller", "Receipt Options: Requested.")
           val result = response.await()
           // ButtonNum is read only after await, so it reflects this prompt's response rather than
           // an earlier one.
           val selection = posLink.ManageResponse?.ButtonNum
           Logger.d("Q20Controller", "Receipt Options: ${result.Code.name}. Selected ID: $selection")

            // A null selection, or any value other than "1", "2" or "3", falls through to the
            // error log. "2" (no receipt) returns quietly.
            if (selection != null) {
                when (selection) {
                    "1" -> {
                        BusProvider.getBus().post(ReceiptController.PrintActions.PRINT_NORMAL)
                        return@launch
                    }
                    "2" -> {
                        return@launch
                    }
                    "3" -> {
                        SaleFlowController.instance.showEmailSmsReceipt()
                        return@launch
                    }
                }
            }
            Logger.e("Q20Controller", "Receipt Options Error: ${result.Code.name}. Message : ${result.Msg}")
        }
    }

    /**
     * Builds its own show message request, so the pad shows the thank-you text in place of the
     * last prompt. Its result is only logged.
     */
    fun displayThankYouScreen() {
        val request = ManageRequest()
        request.DisplayMessage = Application.getInstance().getString(R.string.CARD_READER_DISPLAY_Thank_You)
        // Resolving the type by name means no numeric code is hard-coded here.
        request.TransType = request.ParseTransType("SHOWMESSAGE")
        posLink.ManageRequest = request
        launch {
            val result = async(Dispatchers.IO) {
                posLink.ProcessTrans()
            }.await()
            Logger.d("Q20Controller", "ThankYouDisplay: ${result.Code.name}")
        }
    }

    fun displayTipSelection() {
        val saleToTip = SaleRevisionManager.manager.currentSale()
        val saleAmountMoney = saleToTip.subtotal
        // The tip map comes from the subtotal, so tips are figured before any tip is added. For
        // example, a 40.00 subtotal yields the three amounts that fill Button1 to Button3.
        val tipMap = TipCalcUtil.calcTipValues(saleAmountMoney.amount, saleAmountMoney.currencyUnit, User.isRoundedTipsEnabled())

        val request = ManageRequest()
        request.Title = Application.getInstance().getString(R.string.Select_Tip)
        // The !! throws if calcTipValues returns null, and this happens before any request reaches
        // the terminal.
        request.Button1 = "10%(${CurrencyUtil.formatInCurrency(tipMap!![TipCalcUtil.TipPercentage.TEN], saleAmountMoney.currencyUnit)})"
        request.Button2 = "15%(${CurrencyUtil.formatInCurrency(tipMap[TipCalcUtil.TipPercentage.FIFTEEN], saleAmountMoney.currencyUnit)})"
        request.Button3 = "20%(${CurrencyUtil.formatInCurrency(tipMap[TipCalcUtil.TipPercentage.TWENTY], saleAmountMoney.currencyUnit)})"
        request.Button4 = Application.getInstance().getString(R.string.No_Tip)
        request.TimeOut = "300"
        request.TransType = 4
        posLink.ManageRequest = request
        launch {
            val tipRequestResult = async(Dispatchers.IO) {
                posLink.ProcessTrans()
            }
            val result = tipRequestResult.await()
            val selection = posLink.ManageResponse?.ButtonNum
            Logger.d("Q20Controller", "Tip Selection: ${result.Code.name}. Selected ID: $selection")

            // Even with no selection, control still reaches the state check below, so the flow
            // advances or moves to signature capture.
            if (selection == null) {
                Logger.e("Q20Controller", "Tip Selection Error: ${result.Code.name}. Message : ${result.Msg}")
            } else {
                // toInt throws on a non-numeric ButtonNum.
                val selectionInt = selection.toInt()
                // Button 4 gives a zero tip in the user's currency. Any other number indexes
                // TipPercentage.values() directly, so the result depends on the declared order of
                // that enum.
                val tip = if (selectionInt == 4) Money.zero(User.currencyUnit) else tipMap[TipCalcUtil.TipPercentage.values()[selectionInt]]

                val sale = SaleRevisionManager.manager.currentSale()
                sale.tip = tip

                // Above the limit, the sale is not pushed here. The state change routes it into
                // handleSignatureCapture. At or below the limit, the tipped sale is pushed as a
                // new revision.
                if (sale.calculateGrandTotal().isGreaterThan(User.minInteracLimit)) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
                } else {
                    SaleRevisionManager.manager.pushRevision(sale)
                }
            }

            // This checks the state after any transition above, so a sale that crossed the limit
            // goes to signature capture and any other sale goes straight to the next step.
            if (SaleFlowController.instance.currentState == SaleFlowStates.State.TIP_AND_SIGNATURE) {
                handleSignatureCapture()
            } else {
                SaleFlowController.instance.advance()
            }
        }
    }

    /**
     * Capture takes two steps on one request object. The first call (type 10) lets the customer
     * sign, and the second call (type 5) fetches the saved signature file.
     */
    fun handleSignatureCapture() {
        val request = ManageRequest()
        request.SigSavePath = Application.getInstance().cacheDir.absolutePath
        request.TimeOut = "600"
        request.TransType = 10
        posLink.ManageRequest = request
        launch {
            val sigCaptureRequestResult = async(Dispatchers.IO){
                posLink.ProcessTrans()
            }
            val result = sigCaptureRequestResult.await()

            // Any result other than OK, including a timeout, reverses the EMV charge as cancelled
            // and skips the flow advance.
            if (result.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                CardReaderFlowController.getInstance().reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled, Application.getInstance().getString(R.string.Canceled))
                return@launch
            }

            // The same request object is reused, so the 600 timeout set earlier still applies to
            // the fetch.
            request.SigSavePath = Application.getInstance().cacheDir.absolutePath
            request.TransType = 5
            posLink.ManageRequest = request
            val sigResultRequest = async(Dispatchers.IO) {
                posLink.ProcessTrans()
            }
            val sigResult = sigResultRequest.await()
            Logger.d("Q20Controller", "GETSIGNATURE: ${sigResult.Code.name}")
            val sig = posLink.ManageResponse.SigFileName

            if (sig != null && sigResult.Code == ProcessTransResult.ProcessTransResultCode.OK) {
                // The !! throws if the file cannot be read as text.
                val signatureText = Util.readFileAsString(sig)!!

                // Empty signature data leaves the payment without an image, but the flow still
                // advances below.
                if (signatureText.length > 0) {
                    val sigBitmap = BitmapUtil.renderCoordinateBitmap(signatureText)
                    val sale = SaleRevisionManager.manager.currentSale()
                    // The cast throws if the first payment is not a CardPayment.
                    val firstPayment = sale.firstPayment as CardPayment
                    firstPayment.setSignatureImage(sigBitmap)
                    SaleRevisionManager.manager.pushRevision(sale)
                }
            }
            // This runs whether or not a signature was stored, as long as the capture step
            // returned OK.
            SaleFlowController.instance.advance()
        }
    }
}
