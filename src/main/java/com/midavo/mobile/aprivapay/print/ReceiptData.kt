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

    private val payment: Payment? = transaction.firstPayment
    private val card: CardPayment? = payment as? CardPayment
    private val result: TransactionResultData? =
        (transaction as? Sale)?.transactionResultData
            ?: (transaction as? com.midavo.mobile.aprivapay.common.domain.models.sale.Refund)
                ?.transactionResponse?.transactionResultData
    private val isRefund = transaction is Refund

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
        payment is ContactlessCardPayment && payment !is EmvCardPayment -> ReceiptType.MSD_CONTACTLESS
        payment is EmvCardPayment && card?.entryMethod == CardPayment.EntryMethod.CONTACTLESS ->
            ReceiptType.EMV_CONTACTLESS
        payment is EmvCardPayment -> ReceiptType.EMV_CONTACT
        payment is ManualCardPayment && card?.entryMethod == CardPayment.EntryMethod.CARD_NOT_PRESENT ->
            ReceiptType.KEYED_CNP
        payment is ManualCardPayment -> ReceiptType.KEYED_CP
        card != null && transaction !is Sale -> ReceiptType.SALES_HISTORY_CARD
        card != null -> ReceiptType.SWIPED
        else -> ReceiptType.SALES_HISTORY_CARD
    }

    /** The name of the transaction's type, for the log when a receipt type can't be worked out. */
    val transactionType: String? = transaction.javaClass.simpleName

    // Merchant and receipt header
    val customerList: List<String?> = listOf(
        User.merchantCompanyName, User.merchantAddress1, User.merchantAddress2, User.merchantPhone
    )
    val merchantNameLabel = label(R.string.Receipt_Merchant)
    val merchantNameValue: String = (User.merchantCompanyName) ?: ""
    val merchantIdLabel = label(R.string.Receipt_Merchant_ID)
    val merchantIdValue: String = (transaction.merchantId) ?: ""
    val merchantIdLabelValue: String = (join(merchantIdLabel, merchantIdValue)) ?: ""
    val summaryTitle: String = (if (isRefund) label(R.string.Receipt_Refund) else label(R.string.Receipt_Sale)) ?: ""
    val dateTimeLabel = label(R.string.Receipt_Date)
    val dateValue: String = (transaction.date?.let {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it)
    }) ?: ""
    val cardholderDate: String = (dateValue) ?: ""
    val receiptIdLabel = label(R.string.Receipt_Receipt_ID)
    val receiptIdValue: String = (result?.receiptId ?: transaction.reference) ?: ""
    val receiptIdTextValue: String = (join(receiptIdLabel, receiptIdValue)) ?: ""
    val referenceNumberLabel = label(R.string.Receipt_Reference)
    val referenceNumberValue: String = (transaction.reference) ?: ""
    val referenceValue: String = (transaction.reference) ?: ""
    val transactionIdLabel = label(R.string.Receipt_Transaction_ID)
    val transactionIdValue: String = (transaction.hostTransactionId) ?: ""
    val invoiceNumberLabel = label(R.string.Receipt_Invoice)
    val invoiceNumberValue: String = (transaction.invoiceNumber) ?: ""
    val descriptionLabel = label(R.string.Receipt_Description)
    val descriptionValue: String = (transaction.description) ?: ""
    val paymentDescriptionLabel = descriptionLabel
    val clerkLabel = label(R.string.Receipt_Clerk)
    val clerkValue: String = (User.username) ?: ""
    val deviceIdLabel = label(R.string.Receipt_Device)
    val deviceIdValue: String = ((payment as? EmvCardPayment)?.deviceType) ?: ""
    val terminalIdValue: String = (result?.trn) ?: ""
    val terminalRefNumber: String = (result?.trn) ?: ""
    val batchNumberLabel = label(R.string.Receipt_Batch)
    val batchNumberValue: String = (result?.transactionDbId) ?: ""
    val transactionTypeLabel = label(R.string.Receipt_Transaction_Type)
    val transactionTypeValue: String = (if (isRefund) label(R.string.Receipt_Refund) else label(R.string.Receipt_Sale)) ?: ""

    // Amounts
    val subtotalLabel = label(R.string.Receipt_Subtotal)
    val subtotalValue: String = (money(transaction.subtotal)) ?: ""
    val taxValueLabel = label(R.string.Receipt_Tax)
    val taxValue: String = (money(transaction.tax)) ?: ""
    val taxLabelValue: String = (join(taxValueLabel, taxValue)) ?: ""
    val taxLabelSuffix: String = (if (transaction.tax?.isPositive == true) "%" else null) ?: ""
    val salesTaxList: List<PaymentItem> = transaction.paymentItems.filterIsInstance<PaymentItem>()
    val tipLabel = label(R.string.Receipt_Tip)
    val tipValue: String = (money(transaction.tip)) ?: ""
    val tipDiscountValue: String = (tipValue) ?: ""
    val surchargeLabel = label(R.string.Receipt_Surcharge)
    val surchargeValue: String = (money(transaction.surcharge)) ?: ""
    val cashDiscountLabel = label(R.string.Receipt_Cash_Discount)
    val cashDiscountValue: String = (money(transaction.cashDiscount)) ?: ""
    val totalLabel = label(R.string.Receipt_Total)
    val totalAmountLabel = totalLabel
    val totalValue: String = (money(transaction.total)) ?: ""
    val amountLabel = label(R.string.Receipt_Amount)
    val amountValue: String = (money(payment?.amount ?: transaction.total)) ?: ""
    val transactionAmountValue: String = (amountValue) ?: ""
    val amountFloat: Float = (payment?.amount ?: transaction.total)?.amount?.toFloat() ?: 0f
    val tipFloat: Float = transaction.tip?.amount?.toFloat() ?: 0f
    val itemsValue: String = (transaction.paymentItems.size.takeIf { it > 0 }?.toString()) ?: ""
    val amountTenderedValue: String = (money((payment as? CashPayment)?.collectedAmount)) ?: ""
    val changeDueValue: String = ((payment as? CashPayment)?.let { cash ->
        val collected = cash.collectedAmount ?: return@let null
        val total = cash.totalAmount ?: return@let null
        if (collected.isGreaterThan(total)) money(collected.minus(total)) else null
    }) ?: ""
    val checkNumberValue: String = ((payment as? CheckPayment)?.checkNumber) ?: ""
    val paymentPlanLabel = label(R.string.Receipt_Payment_Plan)
    val paymentPlanValue: String = (transaction.paymentPlan?.toString()) ?: ""
    val paymentDelayedValue: String = (if (card?.isForcedOffline == true) label(R.string.Receipt_Offline) else null) ?: ""

    // Card
    val cardBrandLabel = label(R.string.Receipt_Card_Type)
    val cardBrandValue: String = (card?.cardType) ?: ""
    val cardTypeLabel = cardBrandLabel
    val cardTypeValue: String = (card?.cardType) ?: ""
    val cardNumberLabel = label(R.string.Receipt_Card_Number)
    // a chip card's last four are those of the masked PAN its reader gave
    val cardNumberValue: String = (card?.lastFour?.takeIf { it.isNotEmpty() } ?: (card as? EmvCardPayment)?.maskedPan?.takeLast(4))
        ?.let { "************$it" }
        ?: (payment as? GiftCardPayment)?.cardNumber?.takeLast(4)?.let { "************$it" } ?: ""
    val maskedCardValue: String = ((payment as? EmvCardPayment)?.maskedPan ?: cardNumberValue) ?: ""
    val cardholderName: String = (card?.customerCode) ?: ""
    val cardholderNameValue: String = (cardholderName) ?: ""
    val customerCodeLabel = label(R.string.Receipt_Customer_Code)
    val customerCodeLabel2 = customerCodeLabel
    val customerCodeValue: String = (card?.customerCode) ?: ""
    val entryModeLabel = label(R.string.Receipt_Entry_Mode)
    val entryModeValue: String = (card?.entryMethod?.toString()) ?: ""
    val accountTypeLabel = label(R.string.Receipt_Account)
    val accountTypeValue: String = (card?.let { if (it.isDebit) "Debit" else "Credit" }) ?: ""
    val interacAccountLabel = accountTypeLabel
    val interacAccountTypeValue: String = ((payment as? EmvCardPayment)?.interacAccountType?.toString()) ?: ""
    val verifiedByPinValue: String = (if (card?.isPinVerified == true) label(R.string.Receipt_Verified_By_PIN) else null) ?: ""
    val pinKeyValue: String = (card?.pinBlockKsn) ?: ""
    val signatureLabel = label(R.string.Receipt_Signature)
    val signatureValue: String = (card?.signatureImage) ?: ""
    val signatureStatusValue: String =
        if (card != null && card.signatureImage.isNullOrEmpty() && card.isPinVerified.not()) label(R.string.Receipt_No_Signature) else ""

    // Host response
    val approvalLabel = label(R.string.Receipt_Approval)
    val approvalValue: String = (result?.authCode) ?: ""
    val authCodeLabel = label(R.string.Receipt_Auth_Code)
    val authCodeValue: String = (result?.authCode) ?: ""
    val responseLabel = label(R.string.Receipt_Response)
    val responseCodeLabel = label(R.string.Receipt_Response_Code)
    val responseCodeValue: String = ((transaction as? Sale)?.responseCode) ?: ""
    val responseMessageLabel = responseLabel
    val responseMessageValue: String = ((transaction as? Sale)?.responseMessage) ?: ""
    val statusMessageValue: String = (responseMessageValue) ?: ""
    val bankResponseLabel = label(R.string.Receipt_Bank_Response)
    val bankResponseValue: String = (result?.bankResponseCode) ?: ""
    val isoCodeLabel = label(R.string.Receipt_ISO)
    val isoCodeValue: String = (result?.isoCode) ?: ""
    val rrnLabel = label(R.string.Receipt_RRN)
    val rrnValue: String = (result?.rrn) ?: ""
    val stanLabel = label(R.string.Receipt_STAN)
    val stanValue: String = (result?.valCode) ?: ""
    val sequenceLabel = label(R.string.Receipt_Sequence)
    val seqValue: String = (result?.interacSequenceNumber) ?: ""
    val rewardsProgramLabel = label(R.string.Receipt_Rewards)
    val rewardsValue: String = (result?.visaRewardsId) ?: ""
    val uniqueIdValue: String = (transaction.guid) ?: ""
    val declineCodeValue: String = (if (isDecline) responseCodeValue else null) ?: ""
    val declineNoteLabel = if (isDecline) label(R.string.Receipt_Declined) else ""
    val declineNoteValue: String = (if (isDecline) responseMessageValue else null) ?: ""
    val declineMessage: String = (if (isDecline) result?.debitVerbiage ?: responseMessageValue else null) ?: ""
    val cvvResponseLabel = label(R.string.Receipt_CVV_Response)
    val cvvResponseValue: String = (null) ?: ""
    val avsResponseLabel = label(R.string.Receipt_AVS_Response)
    val avsResponseValue: String = (null) ?: ""
    val customerMessageList: List<String> = listOfNotNull(result?.debitVerbiage)

    // EMV data, filled by markEmvCardPayment
    var aidNameTitle: String = ""
        private set
    val aidNameLabel = label(R.string.Receipt_Application)
    var aidNameValue: String = ""
        private set
    var appLabelValue: String = ""
        private set
    var aidLabelValue: String = ""
        private set
    var aidValue: String = ""
        private set
    val tvrLabel = label(R.string.Receipt_TVR)
    var chipInfoValue: String = ""
        private set
    val atcLabel = label(R.string.Receipt_ATC)
    var atcValue: String = ""
        private set
    var arcValue: String = ""
        private set
    var tsiValue: String = ""
        private set
    val appCryptogramLabel = label(R.string.Receipt_Cryptogram)
    var appCryptogramValue: String = ""
        private set
    val tacDenialLabel = label(R.string.Receipt_TAC_Denial)
    var tacDenialValue: String = ""
        private set
    val tacOnlineLabel = label(R.string.Receipt_TAC_Online)
    var tacOnlineValue: String = ""
        private set
    var emvData: List<String> = emptyList()
        private set

    // Refunds
    val refundLabel = label(R.string.Receipt_Refund)
    val refundTypeValue: String = (if (isRefund) ((transaction as Refund).let {
        if (it.isFullRefund) label(R.string.Receipt_Full_Refund) else label(R.string.Receipt_Partial_Refund)
    }) else null) ?: ""
    val refundReasonLabel = label(R.string.Receipt_Refund_Reason)
    val refundReasonLabel2 = refundReasonLabel
    val refundReason: String = (if (isRefund) transaction.description else null) ?: ""
    val refundableLabel = label(R.string.Receipt_Refundable)

    // Gift cards
    val giftBalanceLabel = label(R.string.Receipt_Gift_Balance)
    val giftBalances: List<GiftBalanceReceiptInfo> = listOfNotNull((payment as? GiftCardPayment)?.let { gift ->
        val balance = gift.balanceAmount ?: return@let null
        GiftBalanceReceiptInfo(gift.cardNumber?.takeLast(4)?.let { "************$it" } ?: "", money(balance) ?: "")
    })
    val giftBalanceItems: List<String> = giftBalances.map { "${it.maskedGiftCardNumber} ${it.giftCardBalanceAmount}" }
    /** The tenders of a multi-tender sale (empty for a single tender, which the receipt prints itself). */
    val paymentsList: List<Payment> = transaction.payments?.filterIsInstance<Payment>()?.takeIf { it.size > 1 } ?: emptyList()
    /** The cardholder's signature, as drawn on the signature screen. */
    val giftPaymentsList: List<SignatureMotionEvent> =
        (transaction as? Sale)?.receipts?.filterIsInstance<SignatureMotionEvent>() ?: emptyList()

    // Copies and paper
    val customerCopyText = label(R.string.Receipt_Customer_Copy)
    val merchantCopyValue = label(R.string.Receipt_Merchant_Copy)
    /** The copy line printed at the bottom; the merchant copy replaces it (ReceiptController). */
    var customerCopyValue: String = customerCopyText
    val starMicronicsPaperSize: String = (customerCopyText) ?: ""

    init {
        if (payment is EmvCardPayment) {
            markEmvCardPayment(transaction)
        }
    }

    /** Whether money can still be returned on this transaction. */
    fun isRefundable(): Boolean = !isRefund && !isDecline && approved

    private val approved: Boolean = (transaction as? Sale)?.isApproved ?: true

    /**
     * Fills the chip card fields from the EMV data the reader returned for [transaction]'s payment.
     */
    fun markEmvCardPayment(transaction: Transaction) {
        val emv = transaction.firstPayment as? EmvCardPayment ?: return
        val tlv = TlvUtils.parseTlv(emv.finalTlv ?: emv.arqcTlv)
        aidValue = (tlv.first("4F") ?: tlv.first("84")) ?: ""
        appLabelValue = (tlv.first("50")?.let { hexToText(it) }) ?: ""
        aidNameValue = (tlv.first("9F12")?.let { hexToText(it) } ?: appLabelValue) ?: ""
        aidNameTitle = aidNameValue
        aidLabelValue = aidValue
        chipInfoValue = (tlv.first("95")) ?: ""
        tsiValue = (tlv.first("9B")) ?: ""
        atcValue = (tlv.first("9F36")) ?: ""
        arcValue = (tlv.first("8A")?.let { hexToText(it) }) ?: ""
        appCryptogramValue = (tlv.first("9F26")) ?: ""
        tacDenialValue = (tlv.first("DF8121")) ?: ""
        tacOnlineValue = (tlv.first("DF8122")) ?: ""
        emvData = listOfNotNull(
            join(label(R.string.Receipt_AID), aidValue),
            join(tvrLabel, chipInfoValue),
            join(label(R.string.Receipt_TSI), tsiValue),
            join(atcLabel, atcValue),
            join(label(R.string.Receipt_ARC), arcValue),
            join(appCryptogramLabel, appCryptogramValue)
        )
    }

    private fun hexToText(hex: String): String =
        hex.chunked(2).mapNotNull { it.toIntOrNull(16)?.toChar() }.joinToString("")

    private fun money(value: Money?): String? = value?.let { CurrencyUtil.formatForUser(it) }

    private fun join(label: String?, value: String?): String? =
        if (value.isNullOrEmpty()) null else "$label: $value"

    private fun label(@StringRes id: Int): String = Application.context.getString(id)
}
