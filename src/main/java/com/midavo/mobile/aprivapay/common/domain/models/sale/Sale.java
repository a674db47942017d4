/*
 * Keeps a sale's items, save-with-cash settings and host outcomes, and derives its totals from the
 * items. recalculateTotals rewrites the stored subtotal, tax, surcharge and cash discount. The
 * getters for those amounts and calculateGrandTotal call it first, so totals follow any item or
 * setting change made since. Items gain their surcharge or cash discount rate when added or when
 * the save-with-cash config changes, and choosing a payment that does not fit the config drops it.
 * Host responses, errors and flags are stored for later reads, and everything travels through
 * Android parcels in one fixed field order.
 */
package com.midavo.mobile.aprivapay.common.domain.models.sale;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException;
import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.Payment;
import com.midavo.mobile.aprivapay.common.data.models.ReversalResponse;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo;
import com.midavo.mobile.aprivapay.common.data.models.internal.SaveWithCashCalculationType;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResultData;
import com.midavo.mobile.aprivapay.common.data.utils.StringUtils;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.money.BigMoney;
import org.joda.money.Money;

/**
 * A purchase transaction.
 */
public class Sale extends com.midavo.mobile.aprivapay.common.data.models.Sale {
    public static final Parcelable.Creator<Sale> CREATOR = new Parcelable.Creator<Sale>() {
        @Override
        public Sale createFromParcel(Parcel in) {
            return new Sale(in);
        }

        @Override
        public Sale[] newArray(int size) {
            return new Sale[ size ];
        }
    };

    /**
     * Holds the uid of the last item added when that item was tax exempt. It is cleared by adding
     * a non-exempt item or by removing any item.
     */
    private UUID transactionId;
    /**
     * Boxed flags, parceled in the order offline2, reversed, manualEntry, signed.
     */
    private Boolean reversed = false, manualEntry = false, offline2 = false, signed = false;
    private ArrayList receipts;
    /**
     * Latest host response from setTransactionResponse. isApproved, isSuccessful and the response
     * text and code getters read it, and they give false or null while it is null.
     */
    private TransactionResponse lastResponse;
    private ReversalResponse reversalResponse;
    private TransactionResponse cancelResponse;
    private Exception lastException;
    private MidavoMobileException mobileError;
    private Exception error;
    private String referenceNumber = null;
    /**
     * Set by applyTaxRate; hasTaxRate reports whether it differs from zero.
     */
    private BigDecimal taxRate = BigDecimal.ZERO;
    /**
     * Zero means no override. Only a positive value replaces the computed total, and
     * calculateGrandTotal then returns it as is.
     */
    private Money overrideTotal = Money.zero(currencyUnit);
    /**
     * Null means no save-with-cash. When set, items get its rate and the calculation type becomes
     * WITHOUT_TAX.
     */
    private SaveWithCashConfig saveWithCashSettings = null;
    /**
     * Set to true by applyTip.
     */
    private boolean tipApplied = false;

    public Sale() {
    }

    /**
     * Copies through ParcelHelper.marshall and the Parcel constructor, so the copy holds what
     * writeToParcel stores.
     */
    public Sale(Sale other) {
        this(
            ParcelHelper.marshall(other)
        );
    }

    /**
     * Only the base sale's parcel state is read. The fields of this class keep their initial
     * values: no override, no save-with-cash config, and all flags false.
     */
    public Sale(com.midavo.mobile.aprivapay.common.data.models.Sale rhs) {
        super(
            ParcelHelper.marshall(rhs)
        );
    }

    /**
     * Field initializers run after super(in), and then these reads replace them. The read order
     * must match writeToParcel exactly.
     */
    protected Sale(Parcel in) {
        super(in);

        lastResponse = (TransactionResponse) ParcelHelper.readParcelable(
            in, TransactionResponse.class.getClassLoader()
        );
        reversalResponse = (ReversalResponse) ParcelHelper.readParcelable(
            in, ReversalResponse.class.getClassLoader()
        );
        cancelResponse = (TransactionResponse) ParcelHelper.readParcelable(
            in, TransactionResponse.class.getClassLoader()
        );
        mobileError = (MidavoMobileException) ParcelHelper.readSerializable(in);
        error = (Exception) ParcelHelper.readSerializable(in);
        lastException = (Exception) ParcelHelper.readSerializable(in);
        receipts = (ArrayList) ParcelHelper.readSerializable(in);
        offline2 = ParcelHelper.readBoolean(in);
        reversed = ParcelHelper.readBoolean(in);
        manualEntry = ParcelHelper.readBoolean(in);
        signed = ParcelHelper.readBoolean(in);
        // A null string stands for a missing transaction id, as writeToParcel writes it.
        String uuidStr = ParcelHelper.readString(in);
        if (uuidStr != null) {
            transactionId = UUID.fromString(uuidStr);
        } else {
            transactionId = null;
        }
        referenceNumber = ParcelHelper.readString(in);
        taxRate = ParcelHelper.readBigDecimal(in);
        overrideTotal = ParcelHelper.readMoney(in);
        saveWithCashSettings = (SaveWithCashConfig) ParcelHelper.readParcelable(in, SaveWithCashConfig.class.getClassLoader());
        tipApplied = ParcelHelper.readBoolean(in);
    }

    /**
     * Sums the line totals (unit price times quantity) of all items.
     */
    private Money sumItemAmounts() {
        Money sum = Money.zero(currencyUnit);

        for (PaymentItem item : (List<PaymentItem>) paymentItems) {
            sum = sum.plus(
                item.getAmount().multipliedBy(item.getQuantity()).toBigMoney().toMoney()
            );
        }

        return sum;
    }

    /**
     * Sums the cash discount of each item line.
     */
    private BigMoney sumTaxAdjustedPrices() {
        BigMoney sum = BigMoney.zero(currencyUnit);

        for (PaymentItem item : (List<PaymentItem>) paymentItems) {
            BigMoney amount = item.getAmount().multipliedBy(item.getQuantity()).toBigMoney();

            // Without a calculation type the loop stops at once and the sum is zero. Example: a
            // line of 2 × 10.00 with 8% tax and a 3% rate adds (20.00 + 1.60) × 0.03 = 0.648 under
            // WITH_TAX, and 20.00 × 0.03 = 0.60 under WITHOUT_TAX.
            if (saveWithCashCalculationType == null) break;

            switch (saveWithCashCalculationType) {
                case WITH_TAX:
                    sum = sum.plus(
                        (
                            (
                                amount
                            )
                                .plus(amount.multipliedBy(item.getTaxRate())))
                            .multipliedBy(item.getCashDiscountRate())
                    );
                    break;
                case WITHOUT_TAX:
                    sum = sum.plus(
                        amount.multipliedBy(item.getCashDiscountRate())
                    );
                    break;
            }
        }

        return sum;
    }

    /**
     * Sums each line's surcharge the same way sumTaxAdjustedPrices sums discounts, but with the
     * surcharge rate. It works on amount plus tax for WITH_TAX and on the bare amount for
     * WITHOUT_TAX, and gives zero when no calculation type is set.
     */
    private BigMoney sumTaxAdjustedCost() {
        BigMoney sum = BigMoney.zero(currencyUnit);

        for (PaymentItem item : (List<PaymentItem>) paymentItems) {
            BigMoney amount = item.getAmount().multipliedBy(item.getQuantity()).toBigMoney();

            if (saveWithCashCalculationType == null) break;

            switch (saveWithCashCalculationType) {
                case WITH_TAX:
                    sum = sum.plus(
                        (
                            (
                                amount
                            )
                                .plus(amount.multipliedBy(item.getTaxRate())))
                            .multipliedBy(item.getSurchargeRate())
                    );
                    break;
                case WITHOUT_TAX:
                    sum = sum.plus(
                        amount.multipliedBy(item.getSurchargeRate())
                    );
                    break;
            }
        }

        return sum;
    }

    /**
     * Sums the amounts of the items for each distinct tax rate and multiplies each sum by its rate.
     * Without tax, the item amounts are first adjusted by their surcharge and cash discount.
     *
     * @return the total tax over all distinct tax rates
     */
    private BigMoney sumTaxByRate(SaveWithCashCalculationType how) {
        BigMoney sum = BigMoney.zero(currencyUnit);

        // Items are matched to each distinct rate by description, and the inner break counts a
        // line at most once per rate. Example: with rates A at 5% and B at 2%, a 10.00 line tagged
        // A and a 30.00 line tagged A and B give 40.00 × 0.05 + 30.00 × 0.02 = 2.60.
        for (SalesTaxRateInfo u : (List<SalesTaxRateInfo>) getUniqueItems()) {
            BigMoney perRate = BigMoney.zero(currencyUnit);
            for (PaymentItem item : (List<PaymentItem>) paymentItems) {
                for (SalesTaxRateInfo x : item.getTaxInformation()) {
                    // A distinct rate with a null description matches no item and adds nothing.
                    if (u.getDescription() != null && u.getDescription().equals(x.getDescription())) {
                        BigMoney amount = item.getAmount().multipliedBy(item.getQuantity()).toBigMoney();
                        if (how == SaveWithCashCalculationType.WITHOUT_TAX) {
                            // Under WITHOUT_TAX the taxed base is the line plus its surcharge
                            // minus its cash discount, so 20.00 with a 3% discount is taxed on
                            // 19.40.
                            amount = amount.plus(amount.multipliedBy(item.getSurchargeRate()))
                                .minus(amount.multipliedBy(item.getCashDiscountRate()));
                        }
                        perRate = perRate.plus(amount);
                        break;
                    }
                }
            }
            sum = sum.plus(perRate.multipliedBy(u.getRate()));
        }

        return sum;
    }

    /**
     * Items edited in place take the sale's save-with-cash rates again before a revision is pushed.
     */
    public void commitChanges() {
        // getPaymentItems gives a read-only list, but the items themselves are changed in place.
        for (Object item : getPaymentItems()) {
            applySaveWithCashRates((PaymentItem) item);
        }
    }

    private void applySaveWithCashRates(PaymentItem item) {
        // Reset the rates before applying the configured one.
        item.setCashDiscountRate(new BigDecimal(BigInteger.ZERO, 6));
        item.setSurchargeRate(new BigDecimal(BigInteger.ZERO, 6));

        if (saveWithCashSettings != null && saveWithCashSettings.isEnabled()) {
            if (isCashDiscount()) {
                item.setCashDiscountRate(saveWithCashSettings.getPercentageRate());
            }
            if (isSurcharge()) {
                item.setSurchargeRate(saveWithCashSettings.getPercentageRate());
            }
        }
    }

    private boolean isCashDiscount() {
        return saveWithCashSettings != null && saveWithCashSettings.getSaveWithCashType() == SaveWithCashType.CASH_DISCOUNT;
    }

    private boolean isSurcharge() {
        return saveWithCashSettings != null && saveWithCashSettings.getSaveWithCashType() == SaveWithCashType.SURCHARGE;
    }

    /**
     * Rewrites the inherited subtotal, tax, surcharge and cash discount from the items and returns
     * the grand total. It is called by the amount getters, calculateGrandTotal, applyTaxRate and
     * setSaveWithCashConfig.
     */
    private Money recalculateTotals() {
        // When the override total is positive, it is returned as-is and the stored amounts
        // are not refreshed.
        if (overrideTotal.isPositive()) {
            return overrideTotal;
        }

        // With no items all four amounts are zeroed, which leaves the tip as the total.
        if (paymentItems == null || paymentItems.isEmpty()) {
            tax = Money.zero(currencyUnit);
            surcharge = Money.zero(currencyUnit);
            subtotal = Money.zero(currencyUnit);
            cashDiscount = Money.zero(currencyUnit);

            return subtotal.plus(tax).plus(tip).plus(surcharge).minus(cashDiscount);
        }

        // The subtotal is the plain line sum, before any rate is applied.
        Money sumQuantities = sumItemAmounts();

        BigMoney sumTax, sumSurcharge, sumCashDiscount;

        // With no payment chosen yet under a cash discount config, tax is taken on the bare line
        // amounts, WITH_TAX style, instead of on the discounted ones.
        boolean overRide = (getFirstPayment() == null && isCashDiscount());

        sumTax = overRide ?
            sumTaxByRate(SaveWithCashCalculationType.WITH_TAX) : sumTaxByRate(saveWithCashCalculationType);
        sumSurcharge = sumTaxAdjustedCost();
        sumCashDiscount = sumTaxAdjustedPrices();

        RoundingMode how = RoundingMode.HALF_UP;

        // HALF_UP to the currency scale, so 0.648 is stored as 0.65.
        tax = sumTax.toMoney(how);
        surcharge = sumSurcharge.toMoney(how);
        cashDiscount = sumCashDiscount.toMoney(how);
        subtotal = sumQuantities;

        Payment payment = getFirstPayment();

        // With a cash discount, the discount is not subtracted unless the payment qualifies for it.
        if (
            isCashDiscount() &&
                (
                    payment == null ||
                        payment instanceof CardPayment ||
                        (
                            payment instanceof EmvCardPayment &&
                                !( ( EmvCardPayment ) payment ).isCashDiscountExempt()
                        )
                )
            ) {
            // Example: with subtotal 20.00, tax 1.60, no tip or surcharge, and a discount of 0.65,
            // this gives 21.60, while a payment that qualifies gives 20.95 below.
            return subtotal.plus(tax).plus(tip).plus(surcharge);
        }

        return subtotal.plus(tax).plus(tip).plus(surcharge).minus(cashDiscount);
    }

    @Override
    public Money getSubtotal() {
        // The returned total is dropped; the call only refreshes the stored subtotal. When an
        // override total is set, the stored value is left as it was.
        recalculateTotals();
        return subtotal;
    }

    public void setReceipts(ArrayList receipts) {
        this.receipts = receipts;
    }

    @Override
    public Money getSurcharge() {
        recalculateTotals();
        return surcharge;
    }

    @Override
    public Money getTax() {
        recalculateTotals();
        return tax;
    }

    public void setLastException(Exception lastException) {
        this.lastException = lastException;
    }

    public void setCancelResponse(TransactionResponse cancelResponse) {
        this.cancelResponse = cancelResponse;
    }

    @Override
    public Money calculateGrandTotal() {
        // Returns the override total when that is positive; otherwise it returns the total worked
        // out from the items.
        return recalculateTotals();
    }

    /**
     * Any positive value becomes the grand total until clearOverrideTotal resets it to zero.
     */
    public void setOverrideTotal(Money overrideTotal) {
        this.overrideTotal = overrideTotal;
    }

    public void setReversalResponse(ReversalResponse reversalResponse) {
        this.reversalResponse = reversalResponse;
    }

    public void setMobileError(MidavoMobileException mobileError) {
        this.mobileError = mobileError;
    }

    /**
     * Applies the current save-with-cash rates before appending. It goes through
     * super.getPaymentItems() because this class's getter returns a read-only view.
     */
    public void addItem(PaymentItem item) {
        if (item.getTaxExempt()) {
            transactionId = item.getUid();
        } else {
            transactionId = null;
        }
        applySaveWithCashRates(item);
        super.getPaymentItems().add(item);
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public void addItemFirst(PaymentItem item) {
        if (item.getTaxExempt()) {
            transactionId = item.getUid();
        } else {
            transactionId = null;
        }
        applySaveWithCashRates(item);
        // Same as addItem, but inserts at index 0.
        super.getPaymentItems().add(0, item);
    }

    /**
     * Applies a reported tax rate to the single quick item of the sale, keeping the item's
     * subtotal including tax fixed.
     *
     * @param reportedRate the reported tax rate
     */
    public void applyTaxRate(BigDecimal reportedRate) {
        // A null or zero rate leaves the sale unchanged and does not throw.
        if (reportedRate == null || reportedRate.compareTo(BigDecimal.ZERO) == 0) return;

        if (
            getPaymentItems() != null &&
                getPaymentItems().size() == 1 &&
                getPaymentItems().get(0).getTaxExempt()
            ) {
            // getSubtotal refreshes the totals first. That subtotal is treated as tax-inclusive
            // and split into a pre-tax amount and tax.
            Money oldSubtotal = getSubtotal();
            // Example: 10.00 at 0.0825 gives 10.00 / 1.0825 = 9.2379… → 9.24, an adjustment of
            // 0.76. Since 9.24 × 1.0825 = 10.0023 → 10.00 matches, the reported rate stands.
            Money revisedSubtotal = (oldSubtotal.dividedBy(
                reportedRate.add(BigDecimal.ONE),
                RoundingMode.HALF_UP
            ));

            Money computedAdjustment = oldSubtotal.minus(revisedSubtotal);
            Money providedAdjustment = revisedSubtotal.multipliedBy(
                reportedRate.add(BigDecimal.ONE),
                RoundingMode.HALF_UP
            );

            BigDecimal adjustedTaxRate = reportedRate;

            //
            // If the tax calculation we have at top does not match the tax calculation we arrive at from
            // the pre-tax subtotal of the item then we need to adjust the tax rate to keep item's
            // subtotal fixed.
            //
            if (!oldSubtotal.equals(providedAdjustment)) {
                // When rounding breaks the round trip, the rate is derived from the rounded split.
                // For example, 0.03 at 0.20 gives 0.025 → 0.03, and 0.03 × 1.20 = 0.036 → 0.04,
                // which is not 0.03, so the rate becomes 0.00 / 0.03 = 0.000000.
                adjustedTaxRate = computedAdjustment
                    .getAmount()
                    .divide(
                        revisedSubtotal.getAmount(),
                        6,
                        RoundingMode.HALF_UP
                    );
            }

            // Set the quick item to its pre-tax amount.
            PaymentItem revised = getPaymentItems().get(0);

            revised.setAmount(revisedSubtotal);

            // Replace the item's tax information with a single entry for the adjusted rate.
            SalesTaxRateInfo info = new SalesTaxRateInfo();
            info.setRate(adjustedTaxRate);
            info.setRateName("");
            info.setEnabled(true);
            // A random description makes this entry match only itself in sumTaxByRate, which links
            // items and distinct rates by description.
            info.setDescription(UUID.randomUUID().toString());

            List<SalesTaxRateInfo> taxInformation = new ArrayList<>();
            taxInformation.add(info);

            revised.getTaxInformation().clear();
            revised.getTaxInformation().addAll(taxInformation);

            // The item rate is rebuilt as the sum of its tax entries at scale 6, which here is
            // just the adjusted rate.
            revised.setTaxRate(
                new BigDecimal(BigInteger.ZERO, 6)
            );

            for (SalesTaxRateInfo x : revised.getTaxInformation()) {
                revised.setTaxRate(
                    revised.getTaxRate().add(
                        x.getRate().setScale(6, RoundingMode.HALF_UP)
                    )
                );
            }

            // Replace the distinct tax list of the sale.
            setUniqueItems(taxInformation);

            taxRate = adjustedTaxRate;

            // Update the totals
            recalculateTotals();

            return;
        }

        // Reached when a non-zero rate is given but the sale does not hold exactly one tax-exempt
        // item.
        throw new IllegalArgumentException(
            "Reported rate for tax on corporate card adjusts can only occur when there is one quick item on the sale"
        );
    }

    /**
     * Rates are reapplied to every item before the calculation type is set. Any non-null config,
     * enabled or not, selects WITHOUT_TAX, and null clears the type, so the surcharge and discount
     * sums become zero.
     */
    public void setSaveWithCashConfig(SaveWithCashConfig saveWithCashSettings) {
        this.saveWithCashSettings = saveWithCashSettings;
        if (paymentItems != null && !paymentItems.isEmpty()) {
            for (PaymentItem item : (List<PaymentItem>) paymentItems) {
                applySaveWithCashRates(item);
            }
        }
        if (saveWithCashSettings != null) {
            saveWithCashCalculationType = SaveWithCashCalculationType.WITHOUT_TAX;
        } else {
            saveWithCashCalculationType = null;
        }
        recalculateTotals();
    }

    public void applyTip(Money tip) {
        tipApplied = true;
        setTip(tip);
    }

    public void setTransactionResponse(TransactionResponse response) {
        lastResponse = response;
        TransactionResultData d = response.getTransactionResultData();

        // Stamps the sale with the current time on every response, approved or not.
        super.setDate(new Date());

        if (d != null) {
            setHostTransactionId(d.getHostTransactionId());
            setReference(d.getReceiptId());
            setTransactionDbId(d.getTransactionDbId());
        } else {
            // Without result data, the host transaction id is taken from the request's uid.
            setHostTransactionId(response.getTransactionRequestData().getUid());
        }
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void clearOverrideTotal() {
        overrideTotal = Money.zero(currencyUnit);
    }

    @Override
    public List<PaymentItem> getPaymentItems() {
        List<PaymentItem> list = super.getPaymentItems();
        // Returns a read-only view over the base list, or null. Adding and removing go through
        // addItem, addItemFirst and removeItem.
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public boolean isApproved() {
        // A partially approved response counts as approved, while isSuccessful accepts only
        // SUCCESS.
        return (
            lastResponse != null &&
                (
                    lastResponse.getResponseStatus() == TransactionResponse.Response.SUCCESS ||
                        lastResponse.getResponseStatus() == TransactionResponse.Response.PARTIALLY_APPROVED
                )
        );
    }

    public boolean hasPaymentDetails() {
        boolean result = false;

        // True as soon as any item has stored value data; an empty list gives false.
        for (PaymentItem item : (List<PaymentItem>) paymentItems) {
            if (item.getStoredValueData() != null) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                break;
            }
        }

        return result;
    }

    public TransactionResultData getTransactionResultData() {
        if (lastResponse != null) {
            return lastResponse.getTransactionResultData();
        }

        return null;
    }

    public boolean isSuccessful() {
        return lastResponse != null && lastResponse.getResponseStatus() == TransactionResponse.Response.SUCCESS;
    }

    //region Properties
    public UUID getTransactionId() {
        return transactionId;
    }

    public String getResponseMessageRaw() {
        // Keeps only the text before the first U+FFFD replacement character, then sanitizes it;
        // getResponseMessage sanitizes the whole text instead.
        return (
            (lastResponse != null) ?
                StringUtils.sanitize(
                    lastResponse.getReceivedResult().getText().split("\ufffd")[ 0 ]
                ) :
                null
        );
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public ArrayList getReceipts() {
        return receipts;
    }

    public Exception getLastException() {
        return lastException;
    }

    public TransactionResponse getCancelResponse() {
        return cancelResponse;
    }

    public Money getOverrideTotal() {
        return overrideTotal;
    }

    public String getResponseCode() {
        String result = null;

        if (lastResponse != null) {
            result = lastResponse.getReceivedResult().getCode();
        }

        return result;
    }

    public String getResponseMessage() {
        return
            lastResponse != null ?
                StringUtils.sanitize(
                    lastResponse.getReceivedResult().getText()
                ) : null;
    }

    public ReversalResponse getReversalResponse() {
        return reversalResponse;
    }

    public MidavoMobileException getMobileError() {
        return mobileError;
    }

    public Exception getError() {
        return error;
    }

    public SaveWithCashConfig getSaveWithCashConfig() {
        return saveWithCashSettings;
    }

    @Override
    public void setPayment(Payment payment) {

        if (saveWithCashSettings != null) {
            // Drop the save-with-cash config when it does not apply to the payment.
            if (payment instanceof CashPayment && isSurcharge()) {
                setSaveWithCashConfig(null);
            } else if (payment instanceof CardPayment && isCashDiscount()) {
                setSaveWithCashConfig(null);
            }
        }

        super.setPayment(payment);
    }

    public TransactionResponse getTransactionResponse() {
        return lastResponse;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean hasTaxRate() {
        return taxRate.compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean isOffline() {
        return offline2;
    }

    public boolean isManualEntry() {
        return manualEntry;
    }

    public boolean isTipApplied() {
        return tipApplied;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * A sale whose total is below zero gives money back rather than taking it.
     */
    public boolean isRefund() {
        // Runs a full recalculation, or reads the override total when that is positive. Because an
        // override only takes effect when positive, an override never makes this true.
        return calculateGrandTotal().isNegative();
    }

    /**
     * A chip card may be swiped instead only once its chip has failed: the sale was marked offline
     * (technical fallback) or its chip charge reversed.
     */
    public boolean isMsrFallbackAllowed() {
        return isOffline() || isReversed();
    }
    //endregion

    public void removeItem(PaymentItem item) {
        // Any removal clears transactionId, whether or not the item was in the list.
        transactionId = null;
        super.getPaymentItems().remove(item);
    }

    public void setOffline(boolean offline) {
        this.offline2 = offline;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state first, then the fields in the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);

        ParcelHelper.writeParcelable(dest, lastResponse, flags);
        ParcelHelper.writeParcelable(dest, reversalResponse, flags);
        ParcelHelper.writeParcelable(dest, cancelResponse, flags);
        ParcelHelper.writeSerializable(dest, mobileError);
        ParcelHelper.writeSerializable(dest, error);
        ParcelHelper.writeSerializable(dest, lastException);
        ParcelHelper.writeSerializable(dest, receipts);
        ParcelHelper.writeBoolean(dest, offline2);
        ParcelHelper.writeBoolean(dest, reversed);
        ParcelHelper.writeBoolean(dest, manualEntry);
        ParcelHelper.writeBoolean(dest, signed);
        // A null string marks a missing transaction id.
        if (transactionId != null) {
            ParcelHelper.writeString(dest, transactionId.toString());
        } else {
            ParcelHelper.writeString(dest, null);
        }
        ParcelHelper.writeString(dest, referenceNumber);
        ParcelHelper.writeBigDecimal(dest, taxRate);
        ParcelHelper.writeMoney(dest, overrideTotal);
        ParcelHelper.writeParcelable(dest, saveWithCashSettings, flags);
        ParcelHelper.writeBoolean(dest, tipApplied);
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setManualEntry(boolean manualEntry) {
        this.manualEntry = manualEntry;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
