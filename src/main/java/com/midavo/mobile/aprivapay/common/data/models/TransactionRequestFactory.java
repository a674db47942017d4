/*
 * Turns domain transactions and card payments into network request objects for refunds, tip
 * adjustments, digital invoices, receipts and payment data. The request builders share
 * createTransactionData and createAmountsRequest. createPaymentData picks a per-entry-method
 * builder by payment subtype, then adds a payment plan and, for forced-offline non-gift payments,
 * commercial-card data. Three builders share the same reader-name to encoding-type mapping. Some
 * methods change their input: both transaction-data builders replace a null unique-items list with
 * an empty one, and createTransactionData nulls quantity fields on the transaction's payment
 * items.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.text.TextUtils;

import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsRequest;
import com.midavo.mobile.aprivapay.common.data.models.internal.CardDataInfo;
import com.midavo.mobile.aprivapay.common.data.models.internal.CommercialCard;
import com.midavo.mobile.aprivapay.common.data.models.internal.EmailInfo;
import com.midavo.mobile.aprivapay.common.data.models.internal.EmvCardData;
import com.midavo.mobile.aprivapay.common.data.models.internal.EncryptedData;
import com.midavo.mobile.aprivapay.common.data.models.internal.GeotagInfo;
import com.midavo.mobile.aprivapay.common.data.models.internal.InvoiceDetailsData;
import com.midavo.mobile.aprivapay.common.data.models.internal.ManualCardData;
import com.midavo.mobile.aprivapay.common.data.models.internal.MaskedCardData;
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentData;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentPlanData;
import com.midavo.mobile.aprivapay.common.data.models.internal.PhoneNumberInfo;
import com.midavo.mobile.aprivapay.common.data.models.internal.ProtectedCardData;
import com.midavo.mobile.aprivapay.common.data.models.internal.SensitiveCardData;
import com.midavo.mobile.aprivapay.common.data.models.internal.StoredValueCardData;
import com.midavo.mobile.aprivapay.common.data.models.internal.TaxExemptDetails;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData;
import com.midavo.mobile.aprivapay.common.data.models.internal.VerificationData;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.CreditAdjustRequest;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SendReceiptRequest;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceRequest;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.tip.TipAdjustRequest;
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.money.Money;

/**
 * Holds no state, and every method is static.
 */
public class TransactionRequestFactory {

    /**
     * Builds a refund request for an earlier sale. The commercial-card block and receipt request
     * are created only when a receipt is requested or the refund payment has a non-empty customer
     * code. The level-2 flag passed to the request is true exactly when that block exists. The
     * final flag is true if the refund is forced offline or a receipt is requested.
     */
    public static CreditAdjustRequest createCreditAdjustRequest(Sale originalSale, CardPayment refundPayment, boolean isForcedOffline, boolean sendReceiptForRefund) {

        TransactionData transactionData = createTransactionData(originalSale);
        AmountsRequest amounts = createAmountsRequest(originalSale);
        SendReceiptRequest sendReceiptRequest = null;
        String cardReference = getCardReference(originalSale);
        CommercialCard commercialCard = null;
        // Identifies the original sale by host transaction id and database id, with the sale's
        // reference as the receipt id.
        OriginalTransactionData originalTransaction = new OriginalTransactionData(originalSale.getHostTransactionId(),
                originalSale.getTransactionDbId());
        originalTransaction.setReceiptId(originalSale.reference);
        if (sendReceiptForRefund || !TextUtils.isEmpty(refundPayment.getCustomerCode())) {
            // Tax is marked exempt with the original amount only when that tax is non-null and
            // positive. A zero or null tax gives TaxExemptDetails(false, null).
            commercialCard = new CommercialCard(refundPayment.getCustomerCode(),
                    originalSale.getTax() != null && originalSale.getTax().isPositive() ? new TaxExemptDetails(true, originalSale.getTax()) : new TaxExemptDetails(false, null),
                    refundPayment.getTrack2Data(),
                    refundPayment.getTrack1Data());

            sendReceiptRequest = createSendReceiptRequest(originalSale);
        }

        return new CreditAdjustRequest(transactionData, amounts, sendReceiptRequest, originalTransaction,
                commercialCard != null,
                commercialCard, cardReference, isForcedOffline || sendReceiptForRefund);
    }

    public static CreateInvoiceRequest createInvoiceRequest(Sale sale, InvoiceDetailsData data) {

        TransactionData transactionData = createTransactionData(sale);
        AmountsRequest amounts = createAmountsRequest(sale);
        return new CreateInvoiceRequest(transactionData, amounts, data);
    }

    /**
     * Unlike the refund path, a receipt request is always attached here, built from the original
     * sale's recipients.
     */
    public static TipAdjustRequest createTipAdjustRequest(Sale originalSale) {

        TransactionData transactionData = createTransactionData(originalSale);
        AmountsRequest amounts = createAmountsRequest(originalSale);
        SendReceiptRequest sendReceiptRequest = createSendReceiptRequest(originalSale);
        OriginalTransactionData originalTransaction = new OriginalTransactionData(originalSale.getHostTransactionId(),
                originalSale.getTransactionDbId());

        return new TipAdjustRequest(transactionData, amounts, originalTransaction, sendReceiptRequest);
    }

    /**
     * Passes each amount component through unchanged; the combined amount is computed separately
     * in createTransactionData.
     */
    public static AmountsRequest createAmountsRequest(Transaction transaction) {
        return new AmountsRequest(transaction.getSubtotal(), transaction.getTip(),
                transaction.getTax(), transaction.getSurcharge(), transaction.getCashDiscount());
    }

    /**
     * Builds payment data for a chip payment. Verification data and manual card data are left
     * null, and the ARQC values go into EmvCardData. The PIN block, PIN key serial number and
     * verification-method name are copied as given.
     */
    private static PaymentData createEmvPaymentData(EmvCardPayment payment) {
        PaymentData paymentData = new PaymentData();
        paymentData.setEntryMethod(payment.getEntryMethod().toString());
        paymentData.setEmvCapable(true);
        paymentData.setVerificationData(null);

        CardDataInfo cardData = new CardDataInfo();
        EmvCardData emvCardData = new EmvCardData(payment.getDeviceType(),
                payment.getArqcTlv(), payment.getArqcTlvEncrypted(),
                payment.getArqcKsn(), payment.getEncoding());

        // The Interac account type is sent only for deferred payments, as the enum constant's
        // name.
        if (payment.isDeferred()) {
            String interacAccountType = payment.getInteracAccountType().name();
            emvCardData.setInteracAccountType(interacAccountType);
        }

        cardData.setEmvCardData(emvCardData);
        cardData.setManualCardData(null);

        // When a track-2 equivalent exists, it is sent as encrypted track 2 inside protected card
        // data. The combined-track and track-1 strings are empty, and the masked-card object is
        // new and empty.
        if (payment.getTrack2Equivalent() != null) {
            ProtectedCardData protectedCardData = new ProtectedCardData(payment.getDeviceType(),
                    "38",
                    payment.getTrack2EquivalentKsn(),
                    new MaskedCardData(),
                    new EncryptedData("",
                            payment.getTrack2Equivalent(),
                            ""));
            // In this mapping, "Walker" and "QPos" match ignoring case, while "Ingenico" must
            // appear in the name with that exact case. So "Ingenico Moby" gives MOBYREADER, but
            // "ingenico" falls through to "None".
            if (payment.getDeviceType().equalsIgnoreCase("Walker"))
                protectedCardData.setEncodingType("WALKERREADER");
            else if (payment.getDeviceType().equalsIgnoreCase("QPos"))
                protectedCardData.setEncodingType("QPOSREADER");
            else if (payment.getDeviceType().contains("Ingenico"))
                protectedCardData.setEncodingType("MOBYREADER");
            else {
                protectedCardData.setEncodingType("None");
            }
            cardData.setProtectedCardData(protectedCardData);
        } else {
            cardData.setProtectedCardData(null);
        }
        cardData.setSensitiveCardData(null);
        cardData.setPinCode(payment.getPinBlock());
        cardData.setPinKeySerialNumber(payment.getPinBlockKsn());
        cardData.setCardVerficationMethod(payment.getCvmType().toString());

        // The debit flag is copied from the payment, so EMV debit and credit share this path.
        paymentData.setIsDebit(payment.isDebit());

        paymentData.setCardData(cardData);

        return paymentData;
    }

    /**
     * Builds stored-value card data for a gift card. Manual entry sends only the card number, with
     * spaces removed and no expiry. Any other entry method sends the reader, key id, KSN, masked
     * digits and encrypted tracks from the payment's encrypted card data.
     */
    public static StoredValueCardData createGiftCardData(GiftCardPayment giftCard) {
        StoredValueCardData storedValueCardData = null;
        if (giftCard.getEntryMethod() == CardPayment.EntryMethod.MANUAL) {
            String cardNumber = giftCard.getCardNumber().replace(" ", "");
            ManualCardData manualCardData = new ManualCardData(cardNumber, null);
            storedValueCardData = new StoredValueCardData(manualCardData);
        } else {
            EncryptedCardData encryptedCardData = giftCard.getEncryptedCardData();
            ProtectedCardData protectedCardData = new ProtectedCardData();

            protectedCardData.setReader(encryptedCardData.getVendor());
            protectedCardData.setKeyId(encryptedCardData.getKeyId());
            protectedCardData.setKsn(encryptedCardData.getKsn());
            // Uses the same vendor-to-encoding mapping as the EMV and swipe builders.
            if (encryptedCardData.getVendor().equalsIgnoreCase("Walker"))
                protectedCardData.setEncodingType("WALKERREADER");
            else if (encryptedCardData.getVendor().equalsIgnoreCase("QPos"))
                protectedCardData.setEncodingType("QPOSREADER");
            else if (encryptedCardData.getVendor().contains("Ingenico"))
                protectedCardData.setEncodingType("MOBYREADER");
            else {
                protectedCardData.setEncodingType("None");
            }

            MaskedCardData maskedCardData = new MaskedCardData();
            String maskedPan = encryptedCardData.getMaskedPan();
            // A 16-character masked PAN gives characters 0 to 5 as the first six and 12 to 15 as
            // the last four. A null or empty PAN leaves the masked data blank, and a non-empty PAN
            // needs at least six characters or substring throws.
            if (!TextUtils.isEmpty(maskedPan)) {
                maskedCardData.setFirstSix(maskedPan.substring(0, 6));
                maskedCardData.setLastFour(maskedPan.substring(maskedPan.length() - 4));
            }
            protectedCardData.setMaskedCardData(maskedCardData);

            EncryptedData encryptedData = new EncryptedData();
            encryptedData.setCombinedTracks(encryptedCardData.getEncryptedCardData());
            encryptedData.setTrack1(encryptedCardData.getTrack1());
            encryptedData.setTrack2(encryptedCardData.getTrack2());
            protectedCardData.setEncryptedData(encryptedData);
            // Manual card data is passed as null here, so only the protected form is set.
            storedValueCardData = new StoredValueCardData(null, protectedCardData);
        }

        return storedValueCardData;
    }

    /**
     * Reuses createStoredValueData, then copies its manual and protected card data into a
     * CardDataInfo. The entry-method string comes from the stored value data.
     */
    private static PaymentData createGiftCardPaymentData(GiftCardPayment payment) {
        StoredValueData storedValueData = createStoredValueData(payment);
        CardDataInfo cardDataInfo = new CardDataInfo(storedValueData.getCardData().getManualCardData(),
                storedValueData.getCardData().getProtectedCardData());
        return new PaymentData(cardDataInfo, storedValueData.getEntryMethod());
    }

    public static StoredValueData createStoredValueData(GiftCardPayment payment) {
        return new StoredValueData(TransactionRequestFactory.createGiftCardData(payment), payment.getEntryMethod().toString());
    }

    /**
     * Builds payment data for a keyed card: the card number with spaces removed, the expiry
     * formatted by CardUtils, and the CVV, postal code, CVV reason and billing address as
     * verification data. This method sets no protected or sensitive card data.
     */
    private static PaymentData createManualPaymentData(ManualCardPayment payment) {

        PaymentData paymentData = new PaymentData();
        paymentData.setEntryMethod(payment.getEntryMethod().toString());
        paymentData.setEmvCapable(payment.isEmvCapable());

        CardDataInfo cardData = new CardDataInfo();
        String cardNumber = payment.getCardNumber();
        String formattedExp = CardUtils.formatExpirationDate(payment.getExpirationDate());

        ManualCardData manualCardData = new ManualCardData(cardNumber.replace(" ", ""), formattedExp);
        cardData.setManualCardData(manualCardData);
        cardData.setCardVerficationMethod(payment.getCvmType().toString());

        paymentData.setCardData(cardData);

        VerificationData verificationData = new VerificationData();
        verificationData.setCvv(payment.getCardSecurityCode());
        verificationData.setZipCode(payment.getPostalCode());
        verificationData.setCodeReason(payment.getCardSecurityCodeReason());
        verificationData.setBillingAddress(payment.getBillingAddress());
        paymentData.setVerificationData(verificationData);

        return paymentData;
    }

    /**
     * Dispatches on the payment's runtime type, checking manual, swiped, EMV and then gift card,
     * and the first match wins. Any other type returns null with no plan or commercial data added.
     * taxAmount is used only for forced-offline payments.
     */
    public static PaymentData createPaymentData(CardPayment payment, Money taxAmount) {

        PaymentData paymentData = null;

        if (payment instanceof ManualCardPayment) paymentData = createManualPaymentData((ManualCardPayment) payment);
        else if (payment instanceof SwipedCardPayment) paymentData = createSwipedPaymentData((SwipedCardPayment) payment);
        else if (payment instanceof EmvCardPayment) paymentData = createEmvPaymentData((EmvCardPayment) payment);
        else if (payment instanceof GiftCardPayment) paymentData = createGiftCardPaymentData((GiftCardPayment) payment);

        // Gift cards never get a payment plan. For other types, the plan data is null unless the
        // plan is a deferred or installments plan.
        if (paymentData != null && !(payment instanceof GiftCardPayment))
            paymentData.setPaymentPlanData(createPaymentPlanData(payment.getPaymentPlan()));

        // Forced-offline card payments always carry level-2 commercial-card data. The tax is
        // marked exempt only when a tax amount exists and taxAmount.isPositive() is true.
        if (paymentData != null && payment.isForcedOffline() && !(payment instanceof GiftCardPayment)) {
            paymentData.markLevel2DataPresent();

            paymentData.setCommercialCard(new CommercialCard(
                    payment.getCustomerCode(),
                    (taxAmount != null) && taxAmount.isPositive() ?
                            new TaxExemptDetails(true, taxAmount) : new TaxExemptDetails(false, null),
                    payment.getTrack2Data(),
                    payment.getTrack1Data()
            ));
        }

        return paymentData;
    }

    /**
     * A DeferredPlan becomes PAY_AFTER with its skip months. An InstallmentsPlan becomes
     * WITH_INTEREST or WITHOUT_INTEREST with its month count. Anything else, including null,
     * returns null.
     */
    public static PaymentPlanData createPaymentPlanData(PaymentPlan paymentPlan) {

        PaymentPlanData paymentPlanData = null;

        if (paymentPlan instanceof PaymentPlan.DeferredPlan) {
            int skipMonths = ((PaymentPlan.DeferredPlan) paymentPlan).getSkipMonths();
            paymentPlanData = new PaymentPlanData(PaymentPlanData.PlanType.PAY_AFTER, skipMonths);
        } else if (paymentPlan instanceof PaymentPlan.InstallmentsPlan) {
            PaymentPlan.InstallmentsPlan installmentsPlan = (PaymentPlan.InstallmentsPlan) paymentPlan;
            boolean hasInterest = installmentsPlan.getHasInterest();
            int months = installmentsPlan.getPaymentMonths();
            paymentPlanData = hasInterest ?
                    new PaymentPlanData(PaymentPlanData.PlanType.WITH_INTEREST, months) :
                    new PaymentPlanData(PaymentPlanData.PlanType.WITHOUT_INTEREST, months);
        }

        return paymentPlanData;
    }

    /**
     * Create send receipt request.
     *
     * @param transaction The transaction whose receipt is to be sent.
     * @return Receipt request to be sent.
     * @see com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SendReceiptRequest
     */
    public static SendReceiptRequest createSendReceiptRequest(Transaction transaction) {

        // Null recipient lists become empty lists, so the lists passed to the request are never
        // null.
        ArrayList<EmailInfo> toEmailInfo = new ArrayList<>();
        if (transaction.getEmailRecipients() != null) {
            for (String email : (List<String>) transaction.getEmailRecipients())
                toEmailInfo.add(new EmailInfo(email));
        }

        ArrayList<PhoneNumberInfo> toPhoneNumberInfo = new ArrayList<>();
        if (transaction.getSmsRecipients() != null) {
            for (String sms : (List<String>) transaction.getSmsRecipients())
                toPhoneNumberInfo.add(new PhoneNumberInfo(sms));
        }

        // A null or empty database id is sent as "0".
        String dbId = TextUtils.isEmpty(transaction.transactionDbId) ? "0" : transaction.transactionDbId;

        return new SendReceiptRequest(dbId, toEmailInfo, toPhoneNumberInfo);
    }

    /**
     * Get the card reference for the credit adjust (refund) endpoint.
     * @param transaction A previously approved transaction.
     * @return The transaction's signature image for sales and refunds or null if there's no card.
     */
    public static String getCardReference(Transaction transaction) {

        // Any first payment that is not a CardPayment, including null, leaves the reference null.
        Payment firstPayment = transaction.getFirstPayment();
        String cardReference = null;

        if (firstPayment instanceof CardPayment) {
            cardReference = ((CardPayment) firstPayment).getSignatureImage();

            // there's a card, and it was a manual entry card-not-present transaction, set the card reference to null
            if (firstPayment instanceof ManualCardPayment)
                if (((ManualCardPayment) firstPayment).getEntryMethod() == CardPayment.EntryMethod.CARD_NOT_PRESENT)
                    cardReference = null;

            // if there's a card, and it is an original card repayment, the card reference is always null
            if (firstPayment instanceof OriginalCardRepayment)
                cardReference = null;
        }

        return cardReference;
    }

    /**
     * Builds payment data for a card swipe from the payment's encrypted card data. The reader, key
     * id, KSN and masked card details always go into protected card data. The tracks go either
     * there as encrypted data or into sensitive card data, depending on P2PE.
     */
    private static PaymentData createSwipedPaymentData(SwipedCardPayment payment) {
        PaymentData paymentData = new PaymentData();
        paymentData.setEntryMethod(payment.getEntryMethod().toString());
        paymentData.setEmvCapable(payment.isEmvCapable());

        EncryptedCardData encryptedCardData = payment.getEncryptedCardData();

        // protectedCardData will not be null even if we don't have P2PE encrypted data
        ProtectedCardData protectedCardData = new ProtectedCardData();
        CardDataInfo cardDataSwipe = new CardDataInfo();
        protectedCardData.setReader(encryptedCardData.getVendor());
        protectedCardData.setKeyId(encryptedCardData.getKeyId());
        protectedCardData.setKsn(encryptedCardData.getKsn());
        // Uses the same vendor mapping as the EMV and gift-card builders, so a vendor of "QPOS"
        // gives QPOSREADER and an unknown vendor gives "None".
        if (encryptedCardData.getVendor().equalsIgnoreCase("Walker"))
            protectedCardData.setEncodingType("WALKERREADER");
        else if (encryptedCardData.getVendor().equalsIgnoreCase("QPos"))
            protectedCardData.setEncodingType("QPOSREADER");
        else if (encryptedCardData.getVendor().contains("Ingenico"))
            protectedCardData.setEncodingType("MOBYREADER");
        else {
            protectedCardData.setEncodingType("None");
        }

        MaskedCardData maskedCardData = new MaskedCardData();
        String maskedPan = encryptedCardData.getMaskedPan();
        if (!TextUtils.isEmpty(maskedPan)) {
            maskedCardData.setFirstSix(maskedPan.substring(0, 6));
            maskedCardData.setLastFour(maskedPan.substring(maskedPan.length() - 4));
        }
        // The card type is copied even when the masked PAN is empty.
        maskedCardData.setCardType(encryptedCardData.getCardType());
        protectedCardData.setMaskedCardData(maskedCardData);

        // With P2PE on, the combined tracks, track 1 and track 2 are sent encrypted in protected
        // card data. Otherwise track 1 and track 2 go in sensitive card data, and no encrypted
        // data is set on the protected block.
        if (payment.isP2peEnabled()) {
            EncryptedData encryptedData = new EncryptedData();
            encryptedData.setCombinedTracks(encryptedCardData.getEncryptedCardData());
            encryptedData.setTrack1(encryptedCardData.getTrack1());
            encryptedData.setTrack2(encryptedCardData.getTrack2());
            protectedCardData.setEncryptedData(encryptedData);
        } else {
            SensitiveCardData sensitiveCardData = new SensitiveCardData();
            sensitiveCardData.setTrack1(encryptedCardData.getTrack1());
            sensitiveCardData.setTrack2(encryptedCardData.getTrack2());
            cardDataSwipe.setSensitiveCardData(sensitiveCardData);
        }

        cardDataSwipe.setProtectedCardData(protectedCardData);
        cardDataSwipe.setPinCode(payment.getPinBlock());
        cardDataSwipe.setPinKeySerialNumber(payment.getPinBlockKsn());
        cardDataSwipe.setCardVerficationMethod(payment.getCvmType().toString());
        paymentData.setCardData(cardDataSwipe);
        paymentData.setIsDebit(payment.isDebit());

        return paymentData;
    }

    /**
     * Create transaction data.
     *
     * @param transaction The transaction to convert.
     * @return A transaction data object with basic data information.
     */
    public static TransactionData createTransactionData(Transaction transaction) {

        Money subtotal = transaction.getSubtotal();
        Money tip = transaction.getTip();
        Money tax = transaction.getTax();
        Money surcharge = transaction.getSurcharge();
        Money discount = transaction.getCashDiscount();

        // The total charged is subtotal plus tax, tip and surcharge, less the cash discount; for
        // example, 10.00 + 0.80 + 2.00 + 0.30 - 0.50 = 12.60. Joda Money requires every component
        // to be in the same currency.
        Money amount = subtotal.plus(tax).plus(tip).plus(surcharge).minus(discount);

        String description = transaction.getDescription();
        String invoiceNumber = transaction.getInvoiceNumber();

        // The timestamp comes from the device clock at build time, not from the transaction.
        TransactionData transactionData = new TransactionData(transaction.getGuid(), amount,
                System.currentTimeMillis(), description, invoiceNumber);

        // Mutates the transaction so that setTaxRateInformation below never receives null.
        if(transaction.getUniqueItems() == null) transaction.setUniqueItems(new ArrayList<>());

        // Items are attached only when the list is non-empty. Each attached item then has its
        // original and refundable quantities set to null on the transaction's own objects.
        if(transaction.paymentItems != null && !transaction.paymentItems.isEmpty()) {
            transactionData.setItems(transaction.paymentItems);

            for(PaymentItem item : (List<PaymentItem>) transaction.paymentItems) {
                item.setOriginalQuantity(null);
                item.setRefundableQuantity(null);
            }
        }

        // A geotag is sent only when the transaction reports a location.
        if(transaction.hasLocation())
            transactionData.setGeotagInfo(new GeotagInfo(transaction.getLatitude(),transaction.getLongitude()));

        transactionData.setTaxRateInformation(transaction.getUniqueItems());
        transactionData.setMultiTenderSalePreviousTransactionDbId(transaction.getOrderId());
        transactionData.setDigitalInvoiceId(transaction.getInvoiceDataId());
        transactionData.setSurchargeFlatAmount(transaction.getFlatSurcharge());
        transactionData.setSaveWithCashCalculationType(transaction.getSaveWithCashCalculationType());
        return transactionData;
    }

    /**
     * Builds transaction data for a new charge derived from an earlier transaction, replacing the
     * old values with a fresh random GUID, the caller's amount and an empty invoice number. Unlike
     * createTransactionData, it attaches no items and sets no flat surcharge or save-with-cash
     * type. It still copies the geotag, tax-rate information, order id and invoice data id.
     */
    public static TransactionData createNewTransactionData(Transaction oldTransaction, Money newAmount) {

        String description = oldTransaction.getDescription();
        String invoiceNumber = "";

        TransactionData transactionData = new TransactionData(UUID.randomUUID().toString(), newAmount,
                System.currentTimeMillis(), description, invoiceNumber);
        // Does the same null-to-empty replacement as createTransactionData, on the old
        // transaction.
        if(oldTransaction.getUniqueItems() == null) oldTransaction.setUniqueItems(new ArrayList<>());

        if(oldTransaction.hasLocation())
            transactionData.setGeotagInfo(new GeotagInfo(oldTransaction.getLatitude(),oldTransaction.getLongitude()));
        transactionData.setTaxRateInformation(oldTransaction.getUniqueItems());
        transactionData.setMultiTenderSalePreviousTransactionDbId(oldTransaction.getOrderId());
        transactionData.setDigitalInvoiceId(oldTransaction.getInvoiceDataId());

        return transactionData;
    }

}
