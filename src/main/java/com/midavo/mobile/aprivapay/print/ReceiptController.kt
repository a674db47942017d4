/*
 * Drives receipt printing for one ReceiptData. getAvailableActions offers the print actions that
 * fit the sale and the settings, and startPrinting runs a chosen list of them one at a time on a
 * printer picked for the device. executePrint renders each action through a layout chosen by
 * receipt type. The printer's PrinterResult callbacks then advance currentIndex, and the dialog's
 * onContinue prints the next action. These callbacks, mainHandler and the dialog listener share
 * printActions, currentIndex, isPrinting and progressDialog, and resetPrinting returns them to
 * idle. The companion opens the cash drawer outside a run.
 */
package com.midavo.mobile.aprivapay.print

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.common.data.utils.cancelScope
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.PrinterProgressDialog
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.CoroutineScope
import java.util.EnumSet

class ReceiptController(
        private val receiptData: ReceiptData
) {

    /**
     * Stays a SharableReceiptPrinter only until printWith or initPrinter replaces it;
     * getPrinterBrand reports "" for it.
     */
    private var printer: ReceiptPrinter = SharableReceiptPrinter()

    /**
     * Set on the main thread in startPrinting and cleared by resetPrinting; every use goes through
     * ?. so a null dialog only skips the UI update.
     */
    private var progressDialog: PrinterProgressDialog? = null
    /**
     * Labels for the amount and grand total lines in the card layouts. initPrinter assigns both on
     * every startPrinting, and printByReceiptType fills them from receiptData only while they are
     * still null.
     */
    private var subtotalLabel: String? = null
    private var grandTotalLabel: String? = null
    private val printerListener: PrinterResult
    /**
     * The actions of the current run, in order; currentIndex points at the one executePrint
     * prints.
     */
    private var printActions: List<PrintActions> = emptyList()
    private val mainHandler: Handler
    private var currentIndex: Int = 0
    /**
     * Only read for OCOM printers: while it is false, executePrint stops before touching the
     * printer, and mainHandler sets it from the printer's messages.
     */
    private var isPrinting: Boolean = false

    init {

        // Passed to every printer initPrinter builds, so the outcome of each action arrives here;
        // each callback moves to the main thread because it touches the dialog and the run state.
        printerListener = object : PrinterResult {
            override fun onPrinted() {
                Application.runOnMainThread(Runnable {
                    // Example: with two actions, the first onPrinted makes currentIndex 1 and
                    // updates the dialog, and the second makes it 2, equal to the size, so the run
                    // ends.
                    currentIndex++
                    if (currentIndex >= printActions.size) {
                        resetPrinting()
                    } else {
                        // The next action is not started here; it runs when the dialog listener's
                        // onContinue calls executePrint.
                        progressDialog?.showPrintResult(printer.isPrinterBusy())
                    }
                })
            }

            override fun onFailure() {
                Application.runOnMainThread(Runnable {
                    // A failure or error ends the run the same way as completion, so a later run
                    // on this controller starts from the first action.
                    resetPrinting()
                })
            }

            override fun onError(messageResId: Int) {
                Application.runOnMainThread(Runnable {
                    resetPrinting()
                })
            }
        }

        // Receives the messages posted by the OCOM printer
        mainHandler = object : Handler(Looper.getMainLooper()) {
            // Runs on the main looper and is handed only to OCOMReceiptPrinter in initPrinter. A
            // message with arg1 3 or what 0 marks the printer as printing and prints the action at
            // currentIndex; what 1 clears the flag, so later executePrint calls stop before
            // printing.
            override fun handleMessage(msg: Message) {
                if (msg.arg1 == 3 || msg.what == 0) {
                    isPrinting = true
                    executePrint()
                } else if (msg.what == 1) {
                    isPrinting = false
                }
            }
        }
    }

    /**
     * Prints the layout for the receipt type at once on the given printer, with no printer.init,
     * progress dialog, action list or paper feed; a later startPrinting still swaps in its own
     * printer.
     */
    fun printWith(receiptPrinter: ReceiptPrinter) {
        printer = receiptPrinter
        printByReceiptType()
    }

    private fun isOcomPrinter(): Boolean {
        return printer is OCOMReceiptPrinter
    }

    /**
     * Order details need cloud printing on and any type other than the three refund types; a null
     * type counts as non-refund here.
     */
    private fun canPrintOrder(): Boolean {
        return User.isCloudPrintingEnabled() && isNonRefundType()
    }

    /**
     * True only for the six card receipt types with restaurant tips enabled; it also switches the
     * labels initPrinter picks.
     */
    private fun canPrintRestaurant(): Boolean {
        return User.isRestaurantTipsEnabled() && isCardSale()
    }

    private fun isNonRefundType(): Boolean {
        return (receiptData.receiptType !== ReceiptData.ReceiptType.REFUND_CASH
                && receiptData.receiptType !== ReceiptData.ReceiptType.REFUND_CREDIT
                && receiptData.receiptType !== ReceiptData.ReceiptType.REFUND_DEBIT)
    }

    /**
     * Layout for KEYED_CNP. Unlike the other card layouts, it prints the decline note before the
     * tips block, its tips block also ends the receipt and prints the cardholder status, and it
     * prints no signature lines or barcode.
     */
    private fun printStandardReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)
        printer.printSubtitle(receiptData.declineNoteValue)

        if (User.isRestaurantTipsEnabled()) {
            printer.printCenteredText(receiptData.tipLabel)
            printer.printCode(receiptData.grandTotalLabel)
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        }

        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Layout for KEYED_CP, with no barcode. A refundable receipt gets the signature lines and
     * endReceipt but no cardholder status, while a non-refundable one with tips enabled gets both
     * endReceipt and status.
     */
    private fun printSwipedReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)

        if (User.isRestaurantTipsEnabled()) {
            printer.printCenteredText(receiptData.tipLabel)
            printer.printCode(receiptData.grandTotalLabel)
        }

        printer.printSubtitle(receiptData.declineNoteValue)

        if (receiptData.isRefundable()) {
            printer.printLines(receiptData.signatureMotionEvents)
            printer.endReceipt()
        } else if (User.isRestaurantTipsEnabled()) {
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        }

        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }


    /**
     * Layout for MSD_CONTACTLESS: the KEYED_CP layout with the items barcode added after the tips
     * block.
     */
    private fun printMsdReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)

        if (User.isRestaurantTipsEnabled()) {
            printer.printCenteredText(receiptData.tipLabel)
            printer.printCode(receiptData.grandTotalLabel)
        }

        printer.printBarcode(receiptData.itemsValue)
        printer.printSubtitle(receiptData.declineNoteValue)

        if (receiptData.isRefundable()) {
            printer.printLines(receiptData.signatureMotionEvents)
            printer.endReceipt()
        } else if (User.isRestaurantTipsEnabled()) {
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        }

        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Layout for PRINT_ORDER: header, date, invoice number, a localized title and the payment
     * items, with no totals or signature.
     */
    private fun printOrderDetails() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printPair(receiptData.dateLabel, receiptData.dateValue)
        printer.printField(receiptData.invoiceNumberLabel, receiptData.invoiceNumberValue)
        printer.printWarning(Application.instance.getString(R.string.PRINTED_RECEIPT_Order_Details))
        printer.printItemsFlagged(receiptData.paymentItems, false)
    }

    /**
     * Labels fall back to receiptData only when startPrinting has not set them, as on a direct
     * printWith call. Example: after initPrinter on a tips-enabled SWIPED sale, subtotalLabel
     * holds amountLabel and is kept here.
     */
    private fun printByReceiptType() {
        if (subtotalLabel == null) {
            subtotalLabel = receiptData.subtotalLabel
        }

        if (grandTotalLabel == null) {
            grandTotalLabel = receiptData.grandTotalLabel
        }

        // The layout function for each type is fixed here, and the names do not track the types:
        // SWIPED uses printContactReceipt and KEYED_CP uses printSwipedReceipt.
        when (receiptData.receiptType) {
            ReceiptData.ReceiptType.CASH -> printMainReceipt()

            ReceiptData.ReceiptType.CHECK -> printNormalReceipt()

            ReceiptData.ReceiptType.REFUND_CASH -> printPaxReceipt()

            ReceiptData.ReceiptType.GIFT_BALANCE -> printGiftBalance()

            ReceiptData.ReceiptType.SWIPED -> printContactReceipt()

            ReceiptData.ReceiptType.KEYED_CNP -> printStandardReceipt()

            ReceiptData.ReceiptType.GIFT_REDEMPTION -> printGiftRedemption()

            ReceiptData.ReceiptType.MSD_CONTACTLESS -> printMsdReceipt()

            ReceiptData.ReceiptType.EMV_CONTACTLESS, ReceiptData.ReceiptType.EMV_CONTACT -> printEmvReceipt()

            ReceiptData.ReceiptType.KEYED_CP -> printSwipedReceipt()

            ReceiptData.ReceiptType.SALES_HISTORY_CARD -> printSalesHistoryReceipt()

            ReceiptData.ReceiptType.REFUND_DEBIT, ReceiptData.ReceiptType.REFUND_CREDIT -> printReturnReceipt()

            else -> {
                // A null type, or one not listed above, is logged as an exception and then printed
                // with the sales history layout.
                Logger.logException(Throwable("ReceiptType is null, but it should be an explicit type. The sale type is " + (receiptData.transactionType ?: "Unknown")))
                printSalesHistoryReceipt()
            }
        }
    }

    /**
     * Starts a run over receiptSelection, which must hold at least one action because executePrint
     * reads the entry at currentIndex. The dialog is created on the main thread, the printer is
     * picked, and the first action prints at once; later actions follow onPrinted and the dialog's
     * onContinue.
     */
    fun startPrinting(coroutineScope: CoroutineScope, receiptSelection: List<PrintActions>) {
        printActions = receiptSelection

        // onContinue prints the action at currentIndex, which onPrinted has already advanced, or
        // the same one again after an early return; onCancel cancels the caller's scope and ends
        // the run.
        val listener = object : PrinterProgressDialog.ContinueRetryListener {
            override fun onContinue() {
                executePrint()
            }

            override fun onCancel() {
                cancelScope(coroutineScope)
                resetPrinting()
            }
        }

        // The cast needs the current activity to be an AppCompatActivity; any other type throws
        // ClassCastException here.
        val activity = Application.instance.currentActivity as AppCompatActivity

        Application.runOnMainThread(Runnable { progressDialog = PrinterProgressDialog.showPrinterProgress(activity.supportFragmentManager, listener) })

        // initPrinter must run before executePrint. It replaces the printer chosen in printWith
        // with one picked from the device and settings, and it sets subtotalLabel and
        // grandTotalLabel, which later printByReceiptType calls then keep.
        initPrinter()
        executePrint()

        // For cash, check and cash refunds with the cash drawer setting on, cutPaper is sent after
        // the first action, the same call openCashDrawer makes.
        if (User.isCashDrawerEnabled() && shouldPrintAutomatically()) {
            printer.cutPaper()
        }
    }

    /**
     * True for CASH, CHECK and REFUND_CASH; in this class it only gates the cutPaper call in
     * startPrinting.
     */
    private fun shouldPrintAutomatically(): Boolean {
        val receiptType = receiptData.receiptType
        return receiptType === ReceiptData.ReceiptType.CASH
                || receiptType === ReceiptData.ReceiptType.CHECK
                || receiptType === ReceiptData.ReceiptType.REFUND_CASH
    }

    /**
     * Logs a Print_Receipt analytics event and shows progress for the current action before
     * checking whether the printer can take it, so an early return leaves the dialog on that
     * action with nothing sent.
     */
    private fun executePrint() {
        val actions = printActions[currentIndex]
        val bundle = Bundle()
        bundle.putString("Param_Receipt_Type", getActionLabel(actions))
        bundle.putString("Param_Printer_Brand", getPrinterBrand(printer))

        FirebaseSanitizer.logEvent("Print_Receipt", bundle)

        Application.runOnMainThread(Runnable { progressDialog?.showProgressFor(actions) })

        // For OCOM, the real print happens when mainHandler receives its start message and calls
        // back in with isPrinting set.
        if (isOcomPrinter() && !isPrinting) {
            return
        }

        // A disconnected EPSON printer also stops here; the dialog stays open, and onContinue can
        // try the same action again.
        if (printer is EPSONReceiptPrinter && !(printer as EPSONReceiptPrinter).isConnected) {
            return
        }

        // init comes before the layout calls and feedPaper after them for every action, including
        // OPEN_DRAWER and EMAIL_SMS, which add no content.
        printer.init()

        when (actions) {
            ReceiptController.PrintActions.PRINT_NORMAL -> printByReceiptType()

            ReceiptController.PrintActions.PRINT_RESTAURANT -> {
                // This overwrites customerCopyValue in the shared receiptData, so the change stays
                // for every later action on this controller.
                receiptData.customerCopyValue = receiptData.merchantCopyValue
                printByReceiptType()
            }

            ReceiptController.PrintActions.PRINT_ORDER -> printOrderDetails()

            ReceiptController.PrintActions.PRINT_GIFT_REDEMPTION -> printGiftRedemption()

            ReceiptController.PrintActions.PRINT_GIFT_BALANCE -> printGiftBalance()

            ReceiptController.PrintActions.OPEN_DRAWER, ReceiptController.PrintActions.EMAIL_SMS -> {
            }
        }

        // startReceipt is sent only when the printer reports itself busy after the layout.
        if (printer.isPrinterBusy()) {
            printer.startReceipt()
        }

        printer.feedPaper()
    }

    /**
     * Layout for REFUND_DEBIT and REFUND_CREDIT: the totals with the run's labels, then the
     * closing lines, with no tips block, decline note, barcode or signature.
     */
    private fun printReturnReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)
        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Layout for REFUND_CASH; unlike every other full layout, it never calls printReceipt.
     */
    private fun printPaxReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        // Cash, check and cash-refund layouts always use the subtotal label and the status
        // message, so subtotalLabel and grandTotalLabel have no effect on them.
        printer.printAmount(receiptData.subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(receiptData.grandTotalLabel, receiptData.grandTotalValue)
        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Returns the controller to idle after completion, failure, error or cancel. It dismisses the
     * dialog, clears the OCOM flag, closes the current printer and rewinds to the first action;
     * printActions is kept until the next startPrinting.
     */
    private fun resetPrinting() {
        progressDialog?.dismiss()
        progressDialog = null
        isPrinting = false
        printer.close()
        currentIndex = 0
    }

    /**
     * Layout for SWIPED: like MSD_CONTACTLESS, except that a refundable receipt also prints the
     * cardholder status after the signature lines.
     */
    private fun printContactReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)

        if (User.isRestaurantTipsEnabled()) {
            printer.printCenteredText(receiptData.tipLabel)
            printer.printCode(receiptData.grandTotalLabel)
        }

        printer.printBarcode(receiptData.itemsValue)
        printer.printSubtitle(receiptData.declineNoteValue)

        if (receiptData.isRefundable()) {
            printer.printLines(receiptData.signatureMotionEvents)
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        } else if (User.isRestaurantTipsEnabled()) {
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        }

        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Layout for CASH, identical to printNormalReceipt for CHECK: receiptData's own labels, the
     * refundable line, and no tips, barcode or signature sections.
     */
    private fun printMainReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(receiptData.subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(receiptData.grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)
        printer.printLabelValue(receiptData.refundableLabel, receiptData.refundableValue)
        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    private fun printNormalReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(receiptData.subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(receiptData.grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)
        printer.printLabelValue(receiptData.refundableLabel, receiptData.refundableValue)
        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Layout for EMV_CONTACT and EMV_CONTACTLESS: the SWIPED layout, plus the EMV data before the
     * customer messages and, at the end, the decline message, footer and signature status.
     */
    private fun printEmvReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)

        if (User.isRestaurantTipsEnabled()) {
            printer.printCenteredText(receiptData.tipLabel)
            printer.printCode(receiptData.grandTotalLabel)
        }

        printer.printBarcode(receiptData.itemsValue)
        printer.printSubtitle(receiptData.declineNoteValue)

        if (receiptData.isRefundable()) {
            printer.printLines(receiptData.signatureMotionEvents)
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        } else if (User.isRestaurantTipsEnabled()) {
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        }

        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.emvData)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
        printer.printSection(receiptData.declineMessage)
        printer.printFooterLine(receiptData.footerText)
        printer.printLine(receiptData.signatureStatusValue)
    }

    /**
     * Maps the printer class to the analytics brand; any other class, including the default
     * SharableReceiptPrinter, yields "".
     */
    private fun getPrinterBrand(printer: ReceiptPrinter): String {
        if (printer is PaxReceiptPrinter) {
            return "PAX"
        }

        if (printer is EPSONReceiptPrinter) {
            return "EPSON"
        }

        if (printer is OCOMReceiptPrinter) {
            return "OCOM"
        }

        return if (printer is StarReceiptPrinter) {
            "STAR"
        } else ""

    }

    /**
     * Analytics label for the action; PRINT_GIFT_BALANCE, OPEN_DRAWER and EMAIL_SMS all log "".
     */
    private fun getActionLabel(actions: PrintActions): String {

        return when (actions) {
            ReceiptController.PrintActions.PRINT_NORMAL -> "CUSTOMER"
            ReceiptController.PrintActions.PRINT_RESTAURANT -> "MERCHANT"
            ReceiptController.PrintActions.PRINT_ORDER -> "ORDER"
            ReceiptController.PrintActions.PRINT_GIFT_REDEMPTION -> "GIFT"
            else -> ""
        }
    }

    /**
     * Gift balance is printed by a single call that takes the whole receipt and the balances, with
     * no header or totals added by this class.
     */
    private fun printGiftBalance() {
        printer.printBalance(receiptData, receiptData.giftBalances)
    }

    /**
     * Layout for GIFT_REDEMPTION receipts and the PRINT_GIFT_REDEMPTION action; the run's labels
     * apply to its totals.
     */
    private fun printGiftRedemption() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(grandTotalLabel, receiptData.grandTotalValue)

        // With sales pending in SaleRevisionManager and no payments on the receipt, the pending
        // sales, minus null entries, replace the receipt's own lines. Example: two pending sales
        // and an empty paymentsList give printItems with those two; one payment in the list falls
        // back to printReceipt.
        if (SaleRevisionManager.manager.getPendingSales().isNotEmpty() && receiptData.paymentsList.isEmpty()) {
            printer.printItems(SaleRevisionManager.manager.getPendingSales().filterNotNull())
        } else {
            printer.printReceipt(receiptData)
        }

        printer.printBarcode(receiptData.itemsValue)
        printer.printSubtitle(receiptData.declineNoteValue)

        if (receiptData.isRefundable()) {
            printer.printLines(receiptData.signatureMotionEvents)
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        } else if (User.isRestaurantTipsEnabled()) {
            printer.endReceipt()
            printer.printStatus(receiptData.cardholderName)
        }

        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Layout for SALES_HISTORY_CARD and the fallback for unknown types. It prints receiptData's
     * labels, the refundable line and the barcode, and for refundable receipts the signature lines
     * and status without endReceipt; it has no tips block.
     */
    private fun printSalesHistoryReceipt() {
        printer.printMerchantHeader(receiptData.merchantHeaderLines.toList())
        printer.printReceiptBody(receiptData)
        printer.printQrCodes(receiptData.paymentItems)
        printer.printAmount(receiptData.subtotalLabel, receiptData.subtotalValue)
        printer.printDetail(receiptData.tipLabel, receiptData.tipValue)
        printer.printKeyValue(receiptData.surchargeLabel, receiptData.surchargeValue)
        printer.printRow(receiptData.cashDiscountLabel, receiptData.cashDiscountValue)
        printer.printTable(receiptData.taxLabel, receiptData.taxValue, receiptData.giftBalanceItems)
        printer.printLabeledValue(receiptData.grandTotalLabel, receiptData.grandTotalValue)
        printer.printReceipt(receiptData)
        printer.printLabelValue(receiptData.refundableLabel, receiptData.refundableValue)
        printer.printBarcode(receiptData.itemsValue)
        printer.printSubtitle(receiptData.declineNoteValue)

        if (receiptData.isRefundable()) {
            printer.printLines(receiptData.signatureMotionEvents)
            printer.printStatus(receiptData.cardholderName)
        }

        printer.setPosition(receiptData.latitude, receiptData.longitude)
        printer.printDetails(receiptData.customerMessageList)
        printer.printMessage(receiptData.copyText)
        printer.printTitle(receiptData.receiptIdTextValue)
    }

    /**
     * Picks the labels and the printer for a run. With restaurant printing (tips on and a card
     * sale), the amount line uses amountLabel and the grand total line uses the subtotal label.
     * For example, an EMV_CONTACT sale prints amountLabel beside the subtotal value; otherwise
     * both lines keep receiptData's labels.
     */
    private fun initPrinter() {
        subtotalLabel = if (canPrintRestaurant())
            receiptData.amountLabel
        else
            receiptData.subtotalLabel

        grandTotalLabel = if (canPrintRestaurant())
            receiptData.subtotalLabel
        else
            receiptData.grandTotalLabel

        // The first match wins. When User.isPaxOrSprdDevice and User.isNotA35OrA60Device both
        // hold, the PAX printer is used even if an EPSON printer is available; otherwise EPSON,
        // then OCOM, and Star when none of these apply.
        printer = if (User.isPaxOrSprdDevice && User.isNotA35OrA60Device) {
            PaxReceiptPrinter(Application.instance, printerListener)
        } else if (EPSONReceiptPrinter.isPrinterAvailable()) {
            EPSONReceiptPrinter(printerListener)
        } else if (OCOMReceiptPrinter.isPrinterAvailable()) {
            OCOMReceiptPrinter(printerListener, mainHandler, Application.instance)
        } else {
            StarReceiptPrinter(printerListener, Application.instance)
        }
    }

    /**
     * Gift balance receipts offer only PRINT_GIFT_BALANCE. Every other type gets PRINT_NORMAL and
     * may add PRINT_RESTAURANT, PRINT_ORDER, PRINT_GIFT_REDEMPTION and PRINT_GIFT_BALANCE;
     * OPEN_DRAWER and EMAIL_SMS are never added here. Example: a KEYED_CP sale with tips and cloud
     * printing on and no stored value data yields PRINT_NORMAL, PRINT_RESTAURANT and PRINT_ORDER.
     */
    fun getAvailableActions(): EnumSet<PrintActions> {
        val availableActions = EnumSet.noneOf(PrintActions::class.java)

        if (isGiftBalanceSale()) {
            availableActions.add(PrintActions.PRINT_GIFT_BALANCE)
        } else {
            if (!canPrintRestaurant()) {
                availableActions.add(PrintActions.PRINT_NORMAL)
            } else if (canPrintRestaurant()) {
                availableActions.add(PrintActions.PRINT_NORMAL)
                availableActions.add(PrintActions.PRINT_RESTAURANT)
            }

            if (canPrintOrder()) {
                availableActions.add(PrintActions.PRINT_ORDER)
            }

            if (isGiftRedemptionSale()) {
                availableActions.add(PrintActions.PRINT_GIFT_REDEMPTION)
            }

            // Stored value data held by SaleRevisionManager adds a gift balance print to any
            // receipt that is not itself a gift balance.
            if (hasSaleRevision()) {
                availableActions.add(PrintActions.PRINT_GIFT_BALANCE)
            }
        }

        return availableActions
    }

    private fun isCardSale(): Boolean {
        return (receiptData.receiptType === ReceiptData.ReceiptType.KEYED_CP
                || receiptData.receiptType === ReceiptData.ReceiptType.KEYED_CNP
                || receiptData.receiptType === ReceiptData.ReceiptType.SWIPED
                || receiptData.receiptType === ReceiptData.ReceiptType.MSD_CONTACTLESS
                || receiptData.receiptType === ReceiptData.ReceiptType.EMV_CONTACT
                || receiptData.receiptType === ReceiptData.ReceiptType.EMV_CONTACTLESS)
    }

    private fun isGiftBalanceSale(): Boolean {
        return receiptData.receiptType === ReceiptData.ReceiptType.GIFT_BALANCE
    }

    private fun hasSaleRevision(): Boolean {
        val saleRevisionManager = SaleRevisionManager.manager
        return saleRevisionManager.storedValueData != null
    }

    private fun isGiftRedemptionSale(): Boolean {
        return isNonRefundType() && receiptData.receiptType === ReceiptData.ReceiptType.GIFT_REDEMPTION
    }

    /**
     * Declaration order is the iteration order of the EnumSet that getAvailableActions returns.
     */
    enum class PrintActions {
        OPEN_DRAWER,
        PRINT_NORMAL,
        PRINT_RESTAURANT,
        PRINT_ORDER,
        PRINT_GIFT_REDEMPTION,
        PRINT_GIFT_BALANCE,
        EMAIL_SMS
    }

    /**
     * Outcome callbacks a ReceiptPrinter reports to. The instance listener ends or advances the
     * run, and the companion's cashDrawerListener acts only on errors.
     */
    interface PrinterResult {
        fun onPrinted()
        fun onFailure()
        fun onError(messageResId: Int)
    }

    companion object {

        /**
         * Shows an OK dialog only when the current activity is both a ProgressVeilContainer and an
         * AppCompatActivity and its pager_container fragment is attached; every other case falls
         * back to a toast with the same message.
         */
        private fun showErrorDialog(errorMessage: String) {
            Application.runOnMainThread(Runnable {
                val activity = Application.instance.currentActivity

                if (activity is ProgressVeilContainer) {
                    val act = Application.instance.currentActivity

                    val appCompatActivity =
                            if (act is AppCompatActivity)
                                act
                            else
                                null

                    if (appCompatActivity != null) {

                        val fragment = appCompatActivity.supportFragmentManager.findFragmentById(R.id.pager_container)

                        if (fragment != null && fragment.activity != null) {
                            OkDialog.showWithTitleResAndText(fragment.requireActivity(), R.string.printer_error, errorMessage, true)
                        } else {
                            Util.showToast(errorMessage, 1)
                        }
                    } else {
                        Util.showToast(errorMessage, 1)
                    }
                } else {
                    Util.showToast(errorMessage, 1)
                }
            })
        }

        /**
         * Opens the drawer with a new printer outside any print run: EPSON if available, otherwise
         * PAX on E600 or E800 devices, otherwise Star. OCOM is never picked here, and cutPaper is
         * the only call made.
         */
        fun openCashDrawer() {
            val printer =
                    if (EPSONReceiptPrinter.isPrinterAvailable())
                        EPSONReceiptPrinter(cashDrawerListener)
                    else if (User.isE600OrE800Device)
                        PaxReceiptPrinter(Application.instance, cashDrawerListener)
                    else
                        StarReceiptPrinter(cashDrawerListener, Application.instance)

            printer.cutPaper()
        }

        /**
         * Shared by every openCashDrawer call. Success and failure are ignored, and onError turns
         * the resource id into a message for showErrorDialog.
         */
        private val cashDrawerListener = object : PrinterResult {

            override fun onPrinted() {
                // Do nothing
            }

            override fun onError(messageResId: Int) {
                val activity = Application.instance
                val errorMessage = activity.getString(messageResId)

                showErrorDialog(errorMessage)
            }

            override fun onFailure() {
                // Do nothing
            }
        }
    }
}
