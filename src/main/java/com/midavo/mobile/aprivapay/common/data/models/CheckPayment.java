/*
 * Models a payment made by check, adding a check number to the inherited Payment state. The number
 * is parceled after the parent's fields and is included in equals, hashCode and the describeFields
 * text that toString wraps. The class is also marked with SurchargeExemptPayment.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

public class CheckPayment extends Payment implements SurchargeExemptPayment {

    /**
     * Instance field initializers run before any constructor body, whatever their place in the
     * source, so the empty-string default is set first and this call then overwrites it.
     */
    public CheckPayment (String checkNumber) {
        setCheckNumber(checkNumber);
    }

    public CheckPayment() {}

    private String checkNumber = "";

    public static final Parcelable.Creator<CheckPayment> CREATOR = new Parcelable.Creator<CheckPayment>() {
        @Override
        public CheckPayment createFromParcel(Parcel source) {
            return new CheckPayment(source);
        }

        @Override
        public CheckPayment[] newArray(int size) {
            return new CheckPayment[size];
        }
    };

    /**
     * Reads the parent's fields first, then the check number, in the same order writeToParcel
     * writes them.
     */
    protected CheckPayment(Parcel source) {
        super(source);
        checkNumber = ParcelHelper.readString(source);
    }

    @Override
    protected String describeFields() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describeFields());
        sb.append(", ");
        MidavoMobileUtil.appendField(sb, "checkNumber", checkNumber, false);
        // Removes the last two characters left after the final appended field.
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        CheckPayment other = (CheckPayment) obj;
        // A null number equals only another null; setCheckNumber accepts null even though the
        // field starts as an empty string.
        if (checkNumber == null) {
            if (other.checkNumber != null)
                return false;
        } else if (!checkNumber.equals(other.checkNumber))
            return false;
        return true;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((checkNumber == null) ? 0 : checkNumber.hashCode());
        return result;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    @Override
    public String toString() {
        return "CheckPayment [" + describeFields() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeString(dest, checkNumber);
    }
}
