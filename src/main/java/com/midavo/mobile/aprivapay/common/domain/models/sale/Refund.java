/*
 * Builds and carries a refund of an earlier sale. refundFullAmount and recalculateRefund each work
 * out subtotal, tax, tip, surcharge, flat surcharge and cash discount, and both hand them to
 * applyRefundAmounts. That method picks the repayment type from the sale's payments and stores the
 * amounts through setAmounts. After the host answers, applyTransactionResponse keeps the response,
 * its text and its host transaction id, and isApproved reads that stored response. The extra
 * fields travel through Android parcels in one fixed order, shared by the Parcel constructor and
 * writeToParcel.
 */
package com.midavo.mobile.aprivapay.common.domain.models.sale;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException;
import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment;
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.OriginalCardRepayment;
import com.midavo.mobile.aprivapay.common.data.models.Payment;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.SaveWithCashCalculationType;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.joda.money.BigMoney;
import org.joda.money.Money;

public class Refund extends com.midavo.mobile.aprivapay.common.data.models.Refund {
    public static final Parcelable.Creator<Refund> CREATOR = new Parcelable.Creator<Refund>() {
        @Override
        public Refund createFromParcel(Parcel in) {
            return new Refund(in);
        }

        @Override
        public Refund[] newArray(int size) {
            return new Refund[ size ];
        }
    };
    /**
     * Text of the host's received result, set by applyTransactionResponse.
     */
    private String responseText;
    private MidavoMobileException mobileError;
    /**
     * Last host response; it is null until applyTransactionResponse runs, which keeps isApproved
     * false.
     */
    private TransactionResponse transactionResponse;

    public Refund(com.midavo.mobile.aprivapay.common.data.models.Sale sale) {
        super(sale);
    }

    /**
     * Copies by passing the result of ParcelHelper.marshall(other) to the Parcel constructor, so
     * the copy holds exactly what writeToParcel stores.
     */
    public Refund(Refund other) {
        this(
            ParcelHelper.marshall(other)
        );
    }

    /**
     * Only the base refund's state is taken; the three fields of this class start null.
     */
    public Refund(com.midavo.mobile.aprivapay.common.data.models.Refund rhs) {
        super(rhs);
    }

    /**
     * Reads the base state first, then the three fields in the order writeToParcel writes them;
     * changing one order without the other shifts every later read.
     */
    protected Refund(Parcel in) {
        super(in);

        responseText = ParcelHelper.readString(in);
        mobileError = (MidavoMobileException) ParcelHelper.readSerializable(in);
        transactionResponse = (TransactionResponse) ParcelHelper.readParcelable(in, TransactionResponse.class.getClassLoader());
    }

    private void applyRefundAmounts(
        Money subtotal,
        Money tax,
        Money tip,
        Money surcharge,
        Money flatSurcharge,
        Money cashDiscount,
        SaveWithCashCalculationType how
    ) {
        // grand total = subtotal + tax + tip + surcharge − cash discount. flatSurcharge is not
        // added here but is passed on to setAmounts. For example, 20.00 + 1.60 + 0.00 + 0.00 −
        // 0.60 gives 21.00.
        Money grandTotal = (
            (
                (
                    (
                        (
                            subtotal
                                .plus(tax))
                                .plus(tip))
                                .plus(surcharge))
            ).minus(cashDiscount)
        );

        if (!grandTotal.isZero()) {
            // Set the payment method based on what the original sale used.
            Payment originalPayment = getSale().getFirstPayment();
            // Any gift card among the sale's payments sends the refund back as cash, even when the
            // first payment was a card.
            boolean paidWithGiftCard = false;
            for (Payment payment : getSale().getPayments()) {
                if (payment instanceof GiftCardPayment) {
                    paidWithGiftCard = true;
                    break;
                }
            }

            if (
                paidWithGiftCard ||
                    originalPayment instanceof CashPayment ||
                    originalPayment instanceof CheckPayment
            ) {
                setAmounts(
                    new CashPayment(grandTotal),
                    subtotal, tax, tip, surcharge, flatSurcharge, cashDiscount, how
                );
            } else if (originalPayment instanceof EmvCardPayment) {
                // EMV is tested before plain card, so an EMV original is repaid as a new EMV
                // payment even if it is also a CardPayment.
                setAmounts(
                    new EmvCardPayment(grandTotal),
                    subtotal, tax, tip, surcharge, flatSurcharge, cashDiscount, how
                );
            } else if (originalPayment instanceof CardPayment) {
                // Other card originals become an OriginalCardRepayment carrying the original's
                // card number and card type. When the first payment fits no branch, including a
                // null one, nothing is set and the refund keeps its earlier amounts.
                setAmounts(
                    new OriginalCardRepayment(grandTotal),
                    subtotal, tax, tip, surcharge, flatSurcharge, cashDiscount, how
                );

                // Copy the card details of the original payment to the repayment.
                ((CardPayment) getFirstPayment()).setCardNumber(
                    ( (CardPayment) originalPayment ).getCardNumber().toString()
                );
                ((CardPayment) getFirstPayment()).setCardType(
                    ( (CardPayment) originalPayment ).getCardType()
                );
            }
        } else {
            // A zero total drops any payment and resets the amounts through initAmounts, so a
            // refund with nothing to pay back carries no payment.
            setPayment(null);
            initAmounts();
        }
    }

    public TransactionResponse getTransactionResponse() {
        return transactionResponse;
    }

    //region Refund
    public String getResponseText() {
        return responseText;
    }

    /**
     * Refunds the full refundable amounts of the sale.
     */
    public void refundFullAmount() {
        com.midavo.mobile.aprivapay.common.data.models.Sale sale = getSale();
        // Passes the sale's own refundable figures unchanged, including its full tip and flat
        // surcharge.
        applyRefundAmounts(
            sale.getRefundableSubTotalAmount(),
            sale.getRefundableTaxAmount(),
            sale.getRefundableTipAmount(),
            sale.getRefundableSurcharge(),
            sale.getFlatSurcharge(),
            sale.getDiscountAmount(),
            sale.getSaveWithCashCalculationType()
        );
    }

    public boolean isApproved() {
        // A partially approved response counts as approved, the same as success.
        return (
            transactionResponse != null &&
                (
                    transactionResponse.getResponseStatus() == TransactionResponse.Response.SUCCESS ||
                        transactionResponse.getResponseStatus() == TransactionResponse.Response.PARTIALLY_APPROVED
                )
        );
    }

    /**
     * Recalculates the refund amounts from the selected payment items.
     */
    public void recalculateRefund(boolean fullRefund) {
        // Each item's amount is a unit amount, and getQuantity is the count selected for refund.
        List<PaymentItem> selectedPayments = getPaymentItems();

        SaveWithCashCalculationType how = getSale().getSaveWithCashCalculationType();

        BigMoney tax = BigMoney.zero(currencyUnit);
        BigMoney surcharge = BigMoney.zero(currencyUnit);
        BigMoney cashDiscount = BigMoney.zero(currencyUnit);
        Money grandTotal = Money.zero(currencyUnit);

        // Quantity left unselected; zero means every item is refunded in full.
        int zeroLineQuantity = 0;
        for (PaymentItem item : selectedPayments) {
            grandTotal = grandTotal.plus(item.getAmount().multipliedBy(item.getQuantity()));
            // Each line adds its refundable quantity minus its selected quantity; for example, 2
            // refundable with 1 selected adds 1.
            zeroLineQuantity += (item.getRefundableQuantity().intValue() - item.getQuantity());

            BigMoney amount = item.getAmount().toBigMoney();
            BigDecimal taxRate = item.getTaxRate();
            BigDecimal surchargeRate = item.getSurchargeRate();
            BigDecimal cashDiscountRate = item.getCashDiscountRate();

            // The tax rate is applied once per unit here, and the result is scaled by quantity
            // below.
            BigMoney taxAdjusted = amount.multipliedBy(taxRate);

            // Without tax, surcharge and cash discount come from the pre-tax unit amount, and tax
            // is taken from the unit amount after that item's own adjustments.
            if (how == SaveWithCashCalculationType.WITHOUT_TAX) {
                surcharge = surcharge.plus(
                    amount.multipliedBy(surchargeRate).multipliedBy(item.getQuantity())
                );
                cashDiscount = cashDiscount.plus(
                    amount.multipliedBy(cashDiscountRate).multipliedBy(item.getQuantity())
                );
                // Example: 10.00 with 8% tax and a 3% cash discount gives a discount of 0.30 and
                // tax of (10.00 − 0.30) × 0.08 = 0.776.
                tax = tax.plus(
                    amount.plus(amount.multipliedBy(surchargeRate)).minus(amount.multipliedBy(cashDiscountRate)).multipliedBy(taxRate).multipliedBy(item.getQuantity())
                );
            } else {
                // This branch also runs when the sale has no calculation type. Tax comes from the
                // unit amount, and surcharge and discount come from amount plus that tax. For
                // example, 10.00 at 8% tax with a 3% discount, quantity 1, gives tax 0.80 and a
                // discount of 10.80 × 0.03 = 0.324.
                tax = tax.plus(taxAdjusted.multipliedBy(item.getQuantity()));

                surcharge = surcharge.plus(
                    (
                        (
                            amount.plus(taxAdjusted)
                        )
                            .multipliedBy(surchargeRate)
                    ).multipliedBy(item.getQuantity())
                );

                cashDiscount = cashDiscount.plus(
                    (
                        (
                            amount.plus(taxAdjusted)
                        )
                            .multipliedBy(cashDiscountRate)
                    ).multipliedBy(item.getQuantity())
                );
            }
        }

        // Zero means the selection matches the refundable quantities, so the sale's own refundable
        // tax, surcharge, discount and flat surcharge are used. Otherwise the rounded per-item
        // sums apply and the flat surcharge is zero.
        boolean valueBasedRefund = (zeroLineQuantity == 0);

        // Round the money amounts to the currency's scale.
        RoundingMode roundingMode = RoundingMode.HALF_UP;
        // HALF_UP to the currency scale: 0.776 becomes 0.78 and 0.324 becomes 0.32.
        Money roundedTax = tax.toMoney(roundingMode);
        Money roundedSurcharge = surcharge.toMoney(roundingMode);
        Money roundedCashDiscount = cashDiscount.toMoney(roundingMode);

        // grandTotal here is only the line sum, and applyRefundAmounts adds tax, tip and surcharge
        // to it and takes off the discount. The tip is refunded only when fullRefund is true,
        // whatever the selection.
        applyRefundAmounts (
            grandTotal,
            valueBasedRefund ? getSale().getRefundableTaxAmount() : roundedTax,
            (fullRefund ? getSale().getRefundableTipAmount() : Money.zero(currencyUnit)),
            valueBasedRefund ? getSale().getRefundableSurcharge() : roundedSurcharge,
            (valueBasedRefund ? getSale().getFlatSurcharge() : Money.zero(currencyUnit)),
            valueBasedRefund ? getSale().getDiscountAmount() : roundedCashDiscount,
            how
        );
    }

    /**
     * @param transactionResponse result of the refund request
     */
    public void applyTransactionResponse(TransactionResponse transactionResponse) {
        // Result data and received result are both dereferenced, so the response must carry both.
        setHostTransactionId(
            transactionResponse.getTransactionResultData().getHostTransactionId()
        );
        responseText = transactionResponse.getReceivedResult().getText();
        this.transactionResponse = transactionResponse;
    }
    //endregion

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state first, to match the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);

        ParcelHelper.writeString(dest, responseText);
        ParcelHelper.writeSerializable(dest, mobileError);
        ParcelHelper.writeParcelable(dest, transactionResponse, flags);
    }
}
