package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import org.joda.money.Money;

/**
 * A sale transaction, carrying its refundable amounts and discount.
 */
public class Sale extends Transaction {

    public static final Parcelable.Creator<Sale> CREATOR = new Parcelable.Creator<Sale>() {
        @Override
        public Sale createFromParcel(Parcel in) {
            return new Sale(in);
        }

        @Override
        public Sale[] newArray(int size) {
            return new Sale[size];
        }
    };

    protected Money refundableSubTotalAmount;
    protected Money refundableSurcharge;
    protected Money refundableTaxAmount;
    protected Money refundableTipAmount;

    protected Money discountAmount;

    /**
     * The default constructor.
     */
    public Sale() {
        // Every amount starts at zero in the inherited currency unit, so getNetAmount can run on a
        // new instance without a null check.
        refundableSubTotalAmount = Money.zero(currencyUnit);
        refundableTaxAmount = Money.zero(currencyUnit);
        refundableTipAmount = Money.zero(currencyUnit);
        refundableSurcharge = Money.zero(currencyUnit);
        discountAmount = Money.zero(currencyUnit);
    }

    /**
     * A copy constructor.
     *
     * @param other The instance to copy.
     */
    public Sale(Sale other) {
        // The copy goes through a parcel round trip, so it holds exactly what writeToParcel
        // writes, and a field left out of writeToParcel is not copied.
        this(ParcelHelper.marshall(other));
    }

    /**
     * A constructor used for unmarshalling instances of this class from a parcel.
     *
     * @param in The parcel from which to read the instance.
     */
    protected Sale(Parcel in) {
        // The superclass fields must be read first because writeToParcel writes them first; the
        // parcel is read in sequence, so the order must match.
        super(in);

        // These five reads must stay in the same order as the five writes in writeToParcel, or
        // amounts land in the wrong fields.
        refundableSubTotalAmount = ParcelHelper.readMoney(in);
        refundableTaxAmount = ParcelHelper.readMoney(in);
        refundableTipAmount = ParcelHelper.readMoney(in);
        refundableSurcharge = ParcelHelper.readMoney(in);
        discountAmount = ParcelHelper.readMoney(in);
    }

    /**
     * See {@link Transaction#buildDescription()}.
     *
     * @return The class-specific description fields string.
     */
    @Override
    String buildDescription() {
        StringBuilder b = new StringBuilder();

        // The trailing separator added here is removed with the last appended field below.
        b.append(super.buildDescription() + ", ");

        // discountAmount is not described here, although equals, hashCode and the parcel all
        // include it.
        MidavoMobileUtil.appendField(b, "refundableSubTotalAmount", refundableSubTotalAmount, false);
        MidavoMobileUtil.appendField(b, "refundableTaxAmount", refundableTaxAmount, false);
        MidavoMobileUtil.appendField(b, "refundableTipAmount", refundableTipAmount, false);
        MidavoMobileUtil.appendField(b, "refundableSurcharge", refundableSurcharge, false);

        // This drops the final two-character separator left by the last appendField call, which
        // assumes each field ends with ", ".
        b.setLength(b.length() - 2);

        return b.toString();
    }

    /**
     * See {@link Object#equals(Object)}.
     *
     * @return True if the compared objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // The superclass check runs first, so a null or foreign object is rejected there before
        // obj.getClass() is called.
        if (!super.equals(obj))
            return false;

        // Exact class matching keeps a Sale from equalling a subclass instance, so equals stays
        // symmetric.
        if (getClass() != obj.getClass())
            return false;

        Sale other = (Sale) obj;

        if (refundableSubTotalAmount == null) {
            if (other.refundableSubTotalAmount != null)
                return false;
        } else if (!refundableSubTotalAmount.equals(other.refundableSubTotalAmount))
            return false;

        if (refundableTaxAmount == null) {
            if (other.refundableTaxAmount != null)
                return false;
        } else if (!refundableTaxAmount.equals(other.refundableTaxAmount))
            return false;

        if (refundableSurcharge == null) {
            if (other.refundableSurcharge != null)
                return false;
        } else if (!refundableSurcharge.equals(other.refundableSurcharge))
            return false;

        if (discountAmount == null) {
            if (other.discountAmount != null)
                return false;
        } else if (!discountAmount.equals(other.discountAmount))
            return false;

        if (refundableTipAmount == null) {
            if (other.refundableTipAmount != null)
                return false;
        } else if (!refundableTipAmount.equals(other.refundableTipAmount))
            return false;

        return true;
    }

    /**
     * See {@link Object#hashCode()}.
     *
     * @return The hash code value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        int result = super.hashCode();

        // Each field is combined in a fixed order with prime 31, and a null field counts as 0, in
        // line with the null handling in equals.
        result = prime
                * result
                + (refundableSubTotalAmount == null ? 0 : refundableSubTotalAmount.hashCode());
        result = prime * result
                + (refundableTaxAmount == null ? 0 : refundableTaxAmount.hashCode());
        result = prime * result
                + (refundableTipAmount == null ? 0 : refundableTipAmount.hashCode());
        result = prime * result
                + (refundableSurcharge == null ? 0 : refundableSurcharge.hashCode());
        result = prime * result
                + (discountAmount == null ? 0 : discountAmount.hashCode());

        return result;
    }

    public Money getRefundableTaxAmount() {
        return refundableTaxAmount;
    }

    public Money getRefundableTipAmount() {
        return refundableTipAmount;
    }

    /**
     * Gets the net amount, computed from the refundable amounts and the discount.
     *
     * @return The net total amount value.
     */
    public Money getNetAmount() {
        // The net amount is subtotal plus tax plus tip plus surcharge minus discount; for example
        // 10.00 + 0.80 + 2.00 + 0.30 - 1.00 = 12.10. A setter that stored null makes this throw.
        return refundableSubTotalAmount.plus(refundableTaxAmount).plus(refundableTipAmount).plus(refundableSurcharge).minus(discountAmount);
    }

    /**
     * Sets the discount amount value.
     *
     * @param discountAmount the discount amount value to be set
     */
    public void setDiscountAmount(Money discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Sets the refundable sub-total amount value.
     *
     * @param refundableSubTotalAmount - the sub total amount value to be set
     */
    public void setRefundableSubTotalAmount(Money refundableSubTotalAmount) {
        this.refundableSubTotalAmount = refundableSubTotalAmount;
    }

    /**
     * Sets the refundable surcharge amount value.
     *
     * @param refundableSurcharge - the surchargeAmount value to be set
     */
    public void setRefundableSurcharge(Money refundableSurcharge) {
        this.refundableSurcharge = refundableSurcharge;
    }

    /**
     * Sets the refundable tax amount value.
     *
     * @param refundableTaxAmount - the tax amount value to be set
     */
    public void setRefundableTaxAmount(Money refundableTaxAmount) {
        this.refundableTaxAmount = refundableTaxAmount;
    }

    /**
     * Sets the refundable tip amount value.
     *
     * @param refundableTipAmount - the tip amount value to be set
     */
    public void setRefundableTipAmount(Money refundableTipAmount) {
        this.refundableTipAmount = refundableTipAmount;
    }

    /**
     * Sets the tip amount and updates the amount of the first payment to the grand total.
     *
     * @param tipAmount the amount of the tip for this transaction
     */
    @Override
    public void setTip(Money tipAmount) {
        // A null tip leaves the previous tip in place, but the first payment is still
        // recalculated.
        if (tipAmount != null) {
            tip = tipAmount;
        }

        Payment firstPayment = getFirstPayment();

        if (firstPayment != null) {
            // The first payment is reset to the grand total each time the tip changes, so any
            // amount set on it earlier is overwritten.
            firstPayment.setAmount(calculateGrandTotal());
        }
    }

    /**
     * See {@link Transaction#buildDescription()}.
     *
     * @return A string describing each field and its value.
     */
    @Override
    public String toString() {
        String classAndFields = "Sale [" + buildDescription() + "] ";
        return classAndFields;
    }

    /**
     * Marshals the instance into the given target parcel.
     *
     * @param target The parcel into which to marshal the instance.
     * @param flags   Integer flags indicating how the data in the target should be marshaled
     */
    @Override
    public void writeToParcel(Parcel target, int flags) {
        // The write order is superclass fields first, then these five amounts; the Parcel
        // constructor reads them back in the same order.
        super.writeToParcel(target, flags);

        ParcelHelper.writeMoney(target, refundableSubTotalAmount);
        ParcelHelper.writeMoney(target, refundableTaxAmount);
        ParcelHelper.writeMoney(target, refundableTipAmount);
        ParcelHelper.writeMoney(target, refundableSurcharge);
        ParcelHelper.writeMoney(target, discountAmount);
    }

    /**
     * Gets the current amount of the discount applied in the transaction.
     *
     * @return The discount amount.
     */
    public Money getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Gets the refundable sub-total amount.
     *
     * @return The refundable sub-total amount value.
     */
    public Money getRefundableSubTotalAmount() {
        return refundableSubTotalAmount;
    }

    public Money getRefundableSurcharge() {
        return refundableSurcharge;
    }
}
