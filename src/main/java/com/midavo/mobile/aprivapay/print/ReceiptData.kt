/*
 * Builds every caption and value a receipt prints, all at construction, from one Transaction and
 * its first payment. The payment is cast once into typed views (card, gift, cash, check, emv), and
 * a result record is taken from a domain Sale or Refund. Later properties read these in
 * declaration order, so a property may only use what is declared above it. Captions come from
 * string resources through label and amounts through money, with any missing value turned into an
 * empty string. Chip fields start empty and are filled by markEmvCardPayment, which init calls for
 * an EMV payment.
 */
package com.midavo.mobile.aprivapay.print

import androidx.annotation.StringRes
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment
import com.midavo.mobile.aprivapay.common.data.models.Payment
import com.midavo.mobile.aprivapay.common.data.models.PaymentPlan
import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResultData
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.TlvUtils
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money
import java.text.DateFormat

/**
 * The texts of one receipt, worked out once from a [Transaction] (a sale, a refund or a history
 * entry) so that every printer and the on-screen receipt show the same lines. Labels are the
 * localized captions, values the transaction's data formatted for the user; a value the
 * transaction does not have stays null and its line is left out.
 */
class ReceiptData @JvmOverloads constructor(
    transaction: Transaction,
    /** Set for the receipt of a declined chip card sale. */
    val isDecline: Boolean = false
) {

    /** The kind of receipt, which decides its layout (see ReceiptController.printByReceiptType). */
    enum class ReceiptType {
        CASH, CHECK, REFUND_CASH, REFUND_CREDIT, REFUND_DEBIT, GIFT_BALANCE, GIFT_REDEMPTION,
        SWIPED, KEYED_CP, KEYED_CNP, MSD_CONTACTLESS, EMV_CONTACTLESS, EMV_CONTACT, SALES_HISTORY_CARD, VOID_PURCHASE
    }

    /**
     * Only the first payment decides the receipt type and the payment lines; other tenders reach
     * the receipt only through paymentsList.
     */
    private val payment: Payment? = transaction.firstPayment
    /**
     * Null when the payment is not a CardPayment, and every card-derived value below then falls
     * back to an empty string.
     */
    private val card: CardPayment? = payment as? CardPayment
    /**
     * Tried on the domain Sale first, then on a domain Refund's response; any other transaction
     * leaves result null, which empties every host field read from it.
     */
    private val result: TransactionResultData? =
        (transaction as? Sale)?.transactionResultData
            ?: (transaction as? com.midavo.mobile.aprivapay.common.domain.models.sale.Refund)
                ?.transactionResponse?.transactionResultData
    /**
     * This checks the data-model Refund imported at the top, while the result above casts to the
     * domain Refund named in full.
     */
    private val isRefund = transaction is Refund

    /**
     * Branches are tried top to bottom and the first match wins, so refunds are sorted before any
     * payment kind and EMV before the generic card cases. For example, a refund paid by a debit
     * card gives REFUND_DEBIT. A Sale with an EmvCardPayment whose entry method is CONTACTLESS
     * gives EMV_CONTACTLESS.
     */
    val receiptType: ReceiptType = when {
        isRefund && payment is CashPayment -> ReceiptType.REFUND_CASH
        isRefund && card?.isDebit == true -> ReceiptType.REFUND_DEBIT
        isRefund -> ReceiptType.REFUND_CREDIT
        payment is CashPayment -> ReceiptType.CASH
        payment is CheckPayment -> ReceiptType.CHECK
        // A balance check's receipt is built while the flow shows the balance (SaleFlowDialog).
        payment is GiftCardPayment && SaleFlowController.instance.currentState ==
            SaleFlowStates.State.GIFT_BALANCE_SUCCESS -> ReceiptType.GIFT_BALANCE
        payment is GiftCardPayment -> ReceiptType.GIFT_REDEMPTION
        // A contactless payment that is also an EmvCardPayment skips this branch and is sorted by
        // the EMV branches below.
        payment is ContactlessCardPayment && payment !is EmvCardPayment -> ReceiptType.MSD_CONTACTLESS
        payment is EmvCardPayment && card?.entryMethod == CardPayment.EntryMethod.CONTACTLESS ->
            ReceiptType.EMV_CONTACTLESS
        payment is EmvCardPayment -> ReceiptType.EMV_CONTACT
        payment is ManualCardPayment && card?.entryMethod == CardPayment.EntryMethod.CARD_NOT_PRESENT ->
            ReceiptType.KEYED_CNP
        payment is ManualCardPayment -> ReceiptType.KEYED_CP
        // A card payment that matched no earlier branch takes the history layout if the
        // transaction is not a Sale, and the swiped layout if it is.
        card != null && transaction !is Sale -> ReceiptType.SALES_HISTORY_CARD
        card != null -> ReceiptType.SWIPED
        else -> ReceiptType.SALES_HISTORY_CARD
    }

    /** The name of the transaction's type, for the log when a receipt type can't be worked out. */
    val transactionType: String? = transaction.javaClass.simpleName

    // What each name holds follows the printers' and ReceiptView's calls: each is printed as
    // printX(label, value) with the names paired as in the comments below; a label whose value is
    // empty is left out by every printer.
    private val isVoid = isRefund && transaction.description == label(R.string.Void_Refund)
    private val gift: GiftCardPayment? = payment as? GiftCardPayment
    private val cash: CashPayment? = payment as? CashPayment
    private val check: CheckPayment? = payment as? CheckPayment
    private val emv: EmvCardPayment? = payment as? EmvCardPayment
    /**
     * If calculateGrandTotal throws a RuntimeException, the stored total is used instead, so the
     * total line can still print.
     */
    private val grandTotal: Money? = try { transaction.calculateGrandTotal() } catch (e: RuntimeException) { transaction.total }
    /**
     * A refund is full when it says so, or when its sale's grand total equals this refund's. For
     * example, 10.00 refunded on a 10.00 sale is full. A sale whose total can't be computed counts
     * as not full, and anything that is not a refund is never full.
     */
    private val isFullRefund: Boolean = (transaction as? Refund)?.let { refund ->
        refund.isFullRefund || refund.sale?.let { sale ->
            try { sale.calculateGrandTotal() == grandTotal } catch (e: RuntimeException) { false }
        } == true
    } == true

    // Merchant and receipt header
    val merchantHeaderLines: List<String?> = listOf(
        User.merchantCompanyName, User.merchantAddress1, User.merchantAddress2, User.merchantPhone
    )
    /** The transaction's kind: Sale, Full/Partial Refund or Void (receipt title, history row). */
    val transactionTypeLabel: String = when {
        // Void is tested first because a void is also a refund; a void never reads as a full or
        // partial refund.
        isVoid -> label(R.string.Void)
        isRefund && isFullRefund -> label(R.string.Receipt_Full_Refund)
        // Reached only when isRefund is true, so the cast cannot fail. A refund tied to a sale but
        // not full is partial, and one with no sale is a plain refund.
        isRefund && (transaction as Refund).sale != null -> label(R.string.Receipt_Partial_Refund)
        isRefund -> label(R.string.Receipt_Refund)
        else -> label(R.string.Receipt_Sale)
    }
    /**
     * Both repeat transactionTypeLabel, so the title, the type line and the summary always agree.
     */
    val transactionTypeValue: String = transactionTypeLabel
    val summaryTitle: String = transactionTypeLabel
    /** transactionTypeCaption : transactionTypeLabel (transactionTypeShortLabel on two-inch paper). */
    val transactionTypeCaption = label(R.string.Receipt_Transaction_Type)

    // Pax summary: label : value
    val merchantNameLabel = label(R.string.Receipt_Merchant)
    val merchantNameValue: String = (User.merchantCompanyName) ?: ""
    val merchantIdLabel = label(R.string.Receipt_Merchant_ID)
    val merchantIdValue: String = (User.getMid()) ?: ""
    /** merchantIdValue : receiptIdValue (Star, EPSON): no second value, so the line is left out. */
    val receiptIdValue: String = ""
    val deviceIdLabel = label(R.string.Receipt_Device)
    val deviceIdValue: String = (emv?.deviceType) ?: ""
    val batchNumberLabel = label(R.string.Receipt_Batch)
    /** The transaction holds no batch number the app can read. */
    val batchNumberValue: String = ""
    val transactionIdLabel = label(R.string.Receipt_Transaction_ID)
    /**
     * The result's host id wins over the transaction's own; hostTransactionId below reuses this
     * value rather than reading it again.
     */
    val transactionIdValue: String = (result?.hostTransactionId ?: transaction.hostTransactionId) ?: ""
    val authCodeLabel = label(R.string.Receipt_Auth_Code)
    val authCodeValue: String = (result?.authCode) ?: ""
    val referenceNumberLabel = label(R.string.Receipt_Reference)
    val referenceNumberValue: String = (transaction.reference) ?: ""
    val clerkLabel = label(R.string.Receipt_Clerk)
    val clerkValue: String = (User.username) ?: ""
    val responseCodeLabel = label(R.string.Receipt_Response_Code)
    val responseCodeValue: String = ((transaction as? Sale)?.responseCode) ?: ""
    val responseMessageLabel = label(R.string.Receipt_Response)
    val responseMessageValue: String = ((transaction as? Sale)?.responseMessage) ?: ""
    val approvalLabel = label(R.string.Receipt_Approval)
    val approvalValue: String = ""
    val accountTypeLabel = label(R.string.Receipt_Account)
    /**
     * Empty for a gift payment even when it is also a card; otherwise isDebit picks between the
     * two fixed English words, which are not string resources.
     */
    val accountTypeValue: String = (card?.takeIf { gift == null }?.let { if (it.isDebit) "Debit" else "Credit" }) ?: ""
    val cardTypeLabel = label(R.string.Receipt_Card_Type)
    val cardTypeValue: String = (card?.cardType) ?: ""
    val totalLabel = label(R.string.Receipt_Total)
    val totalValue: String = (money(grandTotal)) ?: ""

    // Receipt body (Star, EPSON, shared, on screen)
    val refundReasonLabel = label(R.string.Receipt_Refund_Reason)
    /**
     * A void's description is the void marker tested by isVoid, so it is never printed as a
     * reason; sales leave the reason empty.
     */
    val refundReason: String = (if (isRefund && !isVoid) transaction.description else null) ?: ""
    /** dateLabel : dateValue */
    val dateLabel = label(R.string.Receipt_Date)
    /**
     * Formats with a medium date and a short time in the device's default locale; a transaction
     * with no date leaves the line out.
     */
    val dateValue: String = (transaction.date?.let {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it)
    }) ?: ""
    /** referenceLabel : referenceValue */
    val referenceLabel = label(R.string.Receipt_Reference)
    val referenceValue: String = (transaction.reference) ?: ""
    /** clerkNameLabel : clerkName */
    val clerkNameLabel = label(R.string.Receipt_Clerk)
    val clerkName: String = (User.username) ?: ""
    val stanLabel = label(R.string.Receipt_STAN)
    val stanValue: String = (result?.valCode) ?: ""
    /** hostTransactionIdLabel : hostTransactionId */
    val hostTransactionIdLabel = label(R.string.Receipt_Transaction_ID)
    val hostTransactionId: String = transactionIdValue
    val rewardsProgramLabel = label(R.string.Receipt_Rewards)
    val rewardsValue: String = (result?.visaRewardsId) ?: ""
    val rrnLabel = label(R.string.Receipt_RRN)
    val rrnValue: String = (result?.rrn) ?: ""
    /** authorizationCodeLabel : authorizationCode */
    val authorizationCodeLabel = label(R.string.Receipt_Auth_Code)
    val authorizationCode: String = authCodeValue
    /** declineCodeLabel : declineCodeValue */
    val declineCodeLabel = label(R.string.Receipt_Response_Code)
    /**
     * Only a decline receipt repeats the response code under this caption; every other receipt
     * leaves the line out.
     */
    val declineCodeValue: String = (if (isDecline) responseCodeValue else null) ?: ""
    /** receiptIdLabel : receiptIdTextValue; the id also prints as the receipt's barcode. */
    val receiptIdLabel = label(R.string.Receipt_Receipt_ID)
    /**
     * Falls back to the transaction reference when the result has no receipt id or there is no
     * result.
     */
    val receiptIdTextValue: String = (result?.receiptId ?: transaction.reference) ?: ""
    /** invoiceNumberLabel : invoiceNumberValue */
    val invoiceNumberLabel = label(R.string.Receipt_Invoice)
    val invoiceNumberValue: String = (transaction.invoiceNumber) ?: ""
    /** customerCodeLabel : customerCodeValue */
    val customerCodeLabel = label(R.string.Receipt_Customer_Code)
    val customerCodeValue: String = (card?.customerCode) ?: ""
    val customerCodeValue2 = customerCodeValue
    val descriptionLabel = label(R.string.Receipt_Description)
    /**
     * Refunds leave this empty, because their description is already used as the refund reason or
     * the void marker.
     */
    val descriptionValue: String = (if (isRefund) null else transaction.description) ?: ""
    /** avsResponseLabel : avsResponseValue, cvvResponseLabel : cvvResponseValue (no such data). */
    val avsResponseLabel = label(R.string.Receipt_AVS_Response)
    val avsResponseValue: String = ""
    val cvvResponseLabel = label(R.string.Receipt_CVV_Response)
    val cvvResponseValue: String = ""

    // Amounts (ReceiptController)
    val subtotalLabel = label(R.string.Receipt_Subtotal)
    val subtotalValue: String = (money(transaction.subtotal)) ?: ""
    /** The label of the amount before tip on a restaurant (tip on paper) receipt. */
    val amountLabel = label(R.string.Receipt_Amount)
    /** tipLabel : tipValue; tipLabel also heads the tip line to write in. */
    val tipLabel = label(R.string.Receipt_Tip)
    /**
     * A zero tip is treated like a missing one and leaves the line out. Surcharge and cash
     * discount below follow the same rule, but subtotal and tax print even at zero, since only
     * null is dropped there.
     */
    val tipValue: String = (money(transaction.tip?.takeIf { !it.isZero })) ?: ""
    /** surchargeLabel : surchargeValue */
    val surchargeLabel = label(R.string.Receipt_Surcharge)
    val surchargeValue: String = (money(transaction.surcharge?.takeIf { !it.isZero })) ?: ""
    /** cashDiscountLabel : cashDiscountValue */
    val cashDiscountLabel = label(R.string.Receipt_Cash_Discount)
    val cashDiscountValue: String = (money(transaction.cashDiscount?.takeIf { !it.isZero })) ?: ""
    /** taxLabel : taxValue, over the lines giftBalanceItems */
    val taxLabel = label(R.string.Receipt_Tax)
    val taxValue: String = (money(transaction.tax)) ?: ""
    val giftBalanceItems: List<String> = emptyList()
    /** grandTotalLabel : grandTotalValue; grandTotalLabel also heads the total to write in. */
    val grandTotalLabel = label(R.string.Receipt_Total)
    val grandTotalValue: String = totalValue
    /** Centred under the payment: the host's answer. */
    val declineNoteValue: String = (if (isDecline) label(R.string.Receipt_Declined) else responseMessageValue) ?: ""
    /**
     * Keeps only elements that really are PaymentItem and drops any other type silently.
     */
    val paymentItems: List<PaymentItem> = transaction.paymentItems.filterIsInstance<PaymentItem>()
    /** Where the sale was made (ReceiptView.setPosition: latitude, longitude). */
    val latitude: Float = transaction.latitude
    val longitude: Float = transaction.longitude
    /** Centred after the payment (printBarcode): nothing to add. */
    val itemsValue: String = ""
    val refundableLabel = label(R.string.Receipt_Refundable)
    /**
     * Filled only for a data-model Sale that is not a refund; any other transaction prints no
     * refundable line.
     */
    val refundableValue: String = ((transaction as? com.midavo.mobile.aprivapay.common.data.models.Sale)
        ?.takeIf { !isRefund }?.refundableSubTotalAmount?.let { money(it) }) ?: ""

    // Payment (printReceipt)
    /** cardBrandLabel : cardBrandValue */
    val cardBrandLabel = label(R.string.Receipt_Card_Type)
    /**
     * Same source as cardTypeValue, but emptied for a gift payment the way accountTypeValue is.
     */
    val cardBrandValue: String = (card?.takeIf { gift == null }?.cardType) ?: ""
    /** cardNumberLabel : cardNumberValue (also the gift card of a balance receipt) */
    val cardNumberLabel = label(R.string.Receipt_Card_Number)
    // a chip card's last four are those of the masked PAN its reader gave
    val cardNumberValue: String = ((card?.lastFour?.takeIf { it.isNotEmpty() } ?: (card as? EmvCardPayment)?.maskedPan?.takeLast(4))
        ?.let { "************$it" }
        ?: gift?.cardNumber?.takeLast(4)?.let { "************$it" }) ?: ""
    val entryModeLabel = label(R.string.Receipt_Entry_Mode)
    /**
     * Turns the enum name into words, so CARD_NOT_PRESENT becomes Card Not Present. UNKNOWN or no
     * card leaves the line empty.
     */
    val entryModeValue: String = (card?.entryMethod?.takeIf { it != CardPayment.EntryMethod.UNKNOWN }?.let { method ->
        method.name.lowercase().split('_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
    }) ?: ""
    /** tenderAmountLabel : tenderAmountValue: the tender's amount, or the cash handed over. */
    val tenderAmountLabel = if (cash != null) label(R.string.Receipt_Tendered) else label(R.string.Receipt_Amount)
    /**
     * For cash this is the amount collected from the customer, and for every other payment the
     * payment amount. The caption above switches on the same cash test, so label and value always
     * match.
     */
    val tenderAmountValue: String = (money(if (cash != null) cash.collectedAmount else payment?.amount)) ?: ""
    /** changeDueLabel : changeDueValue; CashPayment.totalAmount is the change. */
    val changeDueLabel = label(R.string.Receipt_Change)
    /**
     * A negative amount is dropped, so no change line prints in that case; zero change still
     * prints.
     */
    val changeDueValue: String = (money(cash?.totalAmount?.takeIf { !it.isNegative })) ?: ""
    /**
     * Only deferred and installment plans give a line, with the month count passed as text into
     * the localized pattern. Any other plan, or no card, gives an empty string.
     */
    val paymentPlanValue: String = (when (val plan = card?.paymentPlan) {
        is PaymentPlan.DeferredPlan -> Application.context.getString(R.string.Payment_Delayed_For_X_Months, plan.skipMonths.toString())
        is PaymentPlan.InstallmentsPlan -> Application.context.getString(R.string.X_Months_Without_Interest, plan.paymentMonths.toString())
        else -> null
    }) ?: ""
    /** checkNumberOrBalanceLabel : checkNumberOrBalanceValue: a check's number, or what is left on a gift card. */
    val checkNumberOrBalanceLabel = if (check != null) label(R.string.Receipt_Check_Number) else label(R.string.Receipt_Gift_Balance)
    /**
     * A check's number wins; for a gift card the remaining balance is formatted as money. Any
     * other payment is empty, which matches the caption chosen just above.
     */
    val checkNumberOrBalanceValue: String = (check?.checkNumber ?: gift?.balanceAmount?.let { money(it) }) ?: ""

    // Card host and chip details (label : value, in print order)
    /** bankResponseLabel : bankResponseValue */
    val bankResponseLabel = label(R.string.Receipt_Bank_Response)
    val bankResponseValue: String = (result?.bankResponseCode) ?: ""
    /** isoCodeLabel : isoCodeValue */
    val isoCodeLabel = label(R.string.Receipt_ISO)
    val isoCodeValue: String = (result?.isoCode) ?: ""
    /** interacAccountLabel : interacAccountValue */
    val interacAccountLabel = label(R.string.Receipt_Account)
    val interacAccountValue: String = (emv?.interacAccountType?.toString()) ?: ""
    val terminalRefLabel = label(R.string.Receipt_Terminal_Ref)
    val terminalRefNumber: String = (result?.trn) ?: ""
    /** sequenceLabel : sequenceValue */
    val sequenceLabel = label(R.string.Receipt_Sequence)
    val sequenceValue: String = (result?.interacSequenceNumber) ?: ""
    /** offlineResponseLabel : offlineResponseValue */
    val offlineResponseLabel = label(R.string.Receipt_Response)
    /**
     * Shows the offline caption only for a card flagged as forced offline; otherwise the line is
     * left out.
     */
    val offlineResponseValue: String = (if (card?.isForcedOffline == true) label(R.string.Receipt_Offline) else null) ?: ""
    /** appLabelValue : cardholderNameValue, aidNameValue : amountValue: nothing to print. */
    val appLabelValue = ""
    val cardholderNameValue: String = ""
    val aidNameValue = ""
    val amountValue: String = ""
    /** The line under the signature: whose signature it is. */
    val cardholderName: String = ""
    /**
     * A card with no signature image and no PIN check prints the no-signature caption, and a
     * PIN-verified card prints the PIN caption. No card, or a card with a signature image and no
     * PIN, prints nothing here.
     */
    val signatureStatusValue: String =
        if (card != null && card.signatureImage.isNullOrEmpty() && card.isPinVerified.not()) label(R.string.Receipt_No_Signature) else if (card?.isPinVerified == true) label(R.string.Receipt_Verified_By_PIN) else ""

    /**
     * On a decline, the result's debit verbiage is preferred, with the host message as the
     * fallback; receipts that are not declines get an empty string.
     */
    val declineMessage: String = (if (isDecline) result?.debitVerbiage ?: responseMessageValue else null) ?: ""
    /**
     * The same verbiage appears here only when the receipt is not a decline, so it never prints in
     * both places. A null verbiage gives an empty list.
     */
    val customerMessageList: List<String> = listOfNotNull(result?.debitVerbiage?.takeIf { !isDecline })
    /** Printed at the end of a chip receipt (printFooterLine): nothing more to add. */
    val footerText: String = ""

    // EMV data, filled by markEmvCardPayment: label : value
    /** aidLabel : aidValue */
    val aidLabel = label(R.string.Receipt_AID)
    /**
     * The chip fields from here on start empty and are written only by markEmvCardPayment; the
     * private setters keep printers from changing them.
     */
    var aidValue: String = ""
        private set
    /** aidNameLabel : aidNameTitle */
    val aidNameLabel = label(R.string.Receipt_Application)
    var aidNameTitle: String = ""
        private set
    /** atcLabel : atcValue */
    val atcLabel = label(R.string.Receipt_ATC)
    var atcValue: String = ""
        private set
    /** tvrLabel : tvrValue */
    val tvrLabel = label(R.string.Receipt_TVR)
    var tvrValue: String = ""
        private set
    /** tacOnlineLabel : tacOnlineValue */
    val tacOnlineLabel = label(R.string.Receipt_TAC_Online)
    var tacOnlineValue: String = ""
        private set
    /** tacDenialLabel : tacDenialValue */
    val tacDenialLabel = label(R.string.Receipt_TAC_Denial)
    var tacDenialValue: String = ""
        private set
    /** appCryptogramLabel : appCryptogramValue */
    val appCryptogramLabel = label(R.string.Receipt_Cryptogram)
    var appCryptogramValue: String = ""
        private set
    /** tsiLabel : tsiValue */
    val tsiLabel = label(R.string.Receipt_TSI)
    var tsiValue: String = ""
        private set
    /** arcLabel : arcValue */
    val arcLabel = label(R.string.Receipt_ARC)
    var arcValue: String = ""
        private set
    /** The short label of the transaction type on two-inch paper. */
    var transactionTypeShortLabel: String = label(R.string.Receipt_Type)
        private set
    /** The chip lines are printed through the pairs above. */
    var emvData: List<String> = emptyList()
        private set

    // Gift cards
    val giftBalanceLabel = label(R.string.Receipt_Gift_Balance)
    /**
     * Holds at most one entry, and only for a gift payment whose balance is known; return@let null
     * turns a missing balance into an empty list. A missing card number prints as an empty masked
     * number.
     */
    val giftBalances: List<GiftBalanceReceiptInfo> = listOfNotNull(gift?.let { g ->
        val balance = g.balanceAmount ?: return@let null
        GiftBalanceReceiptInfo(g.cardNumber?.takeLast(4)?.let { "************$it" } ?: "", money(balance) ?: "")
    })
    /** The tenders of a multi-tender sale (empty for a single tender, which the receipt prints itself). */
    val paymentsList: List<Payment> = transaction.payments?.filterIsInstance<Payment>()?.takeIf { it.size > 1 } ?: emptyList()
    /** The cardholder's signature, as drawn on the signature screen. */
    val signatureMotionEvents: List<SignatureMotionEvent> =
        (transaction as? Sale)?.receipts?.filterIsInstance<SignatureMotionEvent>() ?: emptyList()

    // Copies
    val merchantCopyValue = label(R.string.Receipt_Merchant_Copy)
    /** The copy line printed at the bottom; the merchant copy replaces it (ReceiptController). */
    var customerCopyValue: String = label(R.string.Receipt_Customer_Copy)
    /**
     * Read each time it is accessed, so any later change to customerCopyValue shows up in
     * copyText.
     */
    val copyText: String get() = customerCopyValue

    /**
     * Runs after every property declared above it, so the chip fields are set before any caller
     * reads the finished object.
     */
    init {
        if (payment is EmvCardPayment) {
            markEmvCardPayment(transaction)
        }
    }

    /** Whether money can still be returned on this transaction. */
    fun isRefundable(): Boolean = !isRefund && !isDecline && approved

    /**
     * A transaction that is not a domain Sale counts as approved.
     */
    private val approved: Boolean = (transaction as? Sale)?.isApproved ?: true

    /**
     * Fills the chip card fields from the EMV data the reader returned for [transaction]'s payment.
     */
    fun markEmvCardPayment(transaction: Transaction) {
        // Reads the payment from the argument, so calling this with another transaction overwrites
        // the chip fields with its data. A payment that is not EMV leaves the fields as they were.
        val emv = transaction.firstPayment as? EmvCardPayment ?: return
        // finalTlv is used when present, and arqcTlv only when finalTlv is null.
        val tlv = TlvUtils.parseTlv(emv.finalTlv ?: emv.arqcTlv)
        // Each field looks up one tag, and where two tags are given the second is the fallback. A
        // tag missing from the data leaves its field empty.
        aidValue = (tlv.first("4F") ?: tlv.first("84")) ?: ""
        // These two tags hold text as hex, so they pass through hexToText; tvrValue and most other
        // fields keep the raw hex.
        aidNameTitle = (tlv.first("9F12")?.let { hexToText(it) } ?: tlv.first("50")?.let { hexToText(it) }) ?: ""
        tvrValue = (tlv.first("95")) ?: ""
        tsiValue = (tlv.first("9B")) ?: ""
        atcValue = (tlv.first("9F36")) ?: ""
        // Also converted to text, unlike the cryptogram and the other hex fields around it.
        arcValue = (tlv.first("8A")?.let { hexToText(it) }) ?: ""
        appCryptogramValue = (tlv.first("9F26")) ?: ""
        tacDenialValue = (tlv.first("DF8121")) ?: ""
        tacOnlineValue = (tlv.first("DF8122")) ?: ""
    }

    /**
     * Reads two hex digits per character and skips pairs that are not valid hex; a lone trailing
     * digit is read as a value of its own. For example, 4D43 becomes MC.
     */
    private fun hexToText(hex: String): String =
        hex.chunked(2).mapNotNull { it.toIntOrNull(16)?.toChar() }.joinToString("")

    /**
     * Null passes through as null so callers can fall back with the elvis operator; the formatting
     * itself is left to CurrencyUtil.formatForUser.
     */
    private fun money(value: Money?): String? = value?.let { CurrencyUtil.formatForUser(it) }

    private fun join(label: String?, value: String?): String? =
        if (value.isNullOrEmpty()) null else "$label: $value"

    /**
     * Resolves through the application context, so captions follow its current locale; each
     * caption is read once, when the receipt is built.
     */
    private fun label(@StringRes id: Int): String = Application.context.getString(id)
}
