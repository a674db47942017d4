/*
 * Holds the money parts of a transaction and moves them between Gson and Android Parcels.
 * Subtotal, tax, tip and surcharge make up the grand total, while discount is carried alongside.
 * The parcel constructor and writeToParcel must keep the same field order. equals and hashCode
 * cover all five amounts.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.money.Money;

/**
 * TransactionAmounts is a representation of all the different amounts of a certain transaction.
 * amount, surcharge and discount
 */
@SuppressWarnings("WeakerAccess")
public class TransactionAmounts extends GsonObjectInterface implements Parcelable {

   /*
        The following amounts are represented using Money, which is immutable.
        Resulting in the fact that this object is immutable as well.
   */

    @Expose
    @SerializedName("SubTotal")
    private Money subtotal;

    @Expose
    @SerializedName("Tax")
    private Money tax;

    @Expose
    @SerializedName("Tip")
    private Money tip;

    /**
     * Read from the payload but not written out. Gson may skip this initializer, so the field can
     * be null. The currency comes from the API singleton when the object is
     * created, so that singleton must already be available.
     */
    @Expose(serialize = false)
    @SerializedName("Surcharge")
    private Money surcharge = Money.zero(MidavoMobileInternalAPI.getInstance().getEnvironment().getCurrencyUnit());

    @SerializedName("Discount")
    private Money discount = Money.zero(MidavoMobileInternalAPI.getInstance().getEnvironment().getCurrencyUnit());

    /**
     * Returns the grand total.  This does not consider the discount
     */
    public Money getGrandTotal() {
        // Subtotal, tax and tip must be non-null and share one currency, or Money.plus throws.
        // Example: 10.00 + 0.80 + 2.00 + a 0.30 surcharge = 13.10.
        Money grandTotal = subtotal.plus(tax).plus(tip);
        if (surcharge != null) {
            grandTotal = grandTotal.plus(surcharge);
        }
        return grandTotal;
    }

    /**
     * Reads in the same order writeToParcel writes: subtotal, tax, tip, surcharge, discount.
     * Reordering either side mixes up the amounts.
     */
    protected TransactionAmounts(Parcel in) {
        subtotal = ParcelHelper.readMoney(in);
        tax = ParcelHelper.readMoney(in);
        tip = ParcelHelper.readMoney(in);
        surcharge = ParcelHelper.readMoney(in);
        discount = ParcelHelper.readMoney(in);
    }

    public static final Parcelable.Creator<TransactionAmounts> CREATOR = new Parcelable.Creator<TransactionAmounts>() {
        @Override
        public TransactionAmounts createFromParcel(Parcel in) {
            return new TransactionAmounts(in);
        }

        @Override
        public TransactionAmounts[] newArray(int size) {
            return new TransactionAmounts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field-by-field comparison where two nulls count as equal. The discount is included even
     * though it is left out of the grand total.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        TransactionAmounts other = (TransactionAmounts) obj;

        if (subtotal == null) {
            if (other.subtotal != null)
                return false;
        } else if (!subtotal.equals(other.subtotal)) {
            return false;
        }

        if (tax == null) {
            if (other.tax != null)
                return false;
        } else if (!tax.equals(other.tax)) {
            return false;
        }

        if (surcharge == null) {
            if (other.surcharge != null)
                return false;
        } else if (!surcharge.equals(other.surcharge)) {
            return false;
        }

        if (discount == null) {
            if (other.discount != null)
                return false;
        } else if (!discount.equals(other.discount)) {
            return false;
        }

        if (tip == null) {
            if (other.tip != null)
                return false;
        } else if (!tip.equals(other.tip)) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same five fields as equals, so equal objects hash the same.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((subtotal == null) ? 0 : subtotal.hashCode());
        result = prime * result + ((tax == null) ? 0 : tax.hashCode());
        result = prime * result + ((tip == null) ? 0 : tip.hashCode());
        result = prime * result + ((surcharge == null) ? 0 : surcharge.hashCode());
        result = prime * result + ((discount == null) ? 0 : discount.hashCode());

        return result;
    }

    public Money getDiscount() {
        return discount;
    }

    public Money getSubtotal() {
        return subtotal;
    }

    public Money getSurcharge() {
        return surcharge;
    }

    public Money getTax() {
        return tax;
    }

    /**
     * The write order here must match the order in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeMoney(dest, subtotal);
        ParcelHelper.writeMoney(dest, tax);
        ParcelHelper.writeMoney(dest, tip);
        ParcelHelper.writeMoney(dest, surcharge);
        ParcelHelper.writeMoney(dest, discount);
    }

    public Money getTip() {
        return tip;
    }

 }
