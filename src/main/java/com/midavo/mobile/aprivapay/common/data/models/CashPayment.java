/*
 * Extends Payment with the cash actually handed over, kept beside the payment amount so that the
 * change due can be worked out, and carries it across Android Parcels after Payment's own fields.
 * describeFields, equals and hashCode each build on Payment's version and add the collected
 * amount.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import org.joda.money.Money;

/**
 * This class represents a cash payment.
 */
public class CashPayment extends Payment implements SurchargeExemptPayment {

	/**
	 * null until set, and getTotalAmount returns null while it stays unset.
	 */
	private Money collectedAmount = null;

	/**
	 * Constructor.
	 *
	 * @param amount the amount to be charged.
	 */
	public CashPayment(Money amount) {
		super(amount);
	}

	/**
	 * Constructor.
	 */
	public CashPayment() {
		super();
	}

	/**
	 * Constructor for Parcel implementation.
	 *
	 * @param in input data.
	 */
	protected CashPayment(Parcel in) {
		super(in);
		// Read after Payment's fields, matching the order writeToParcel uses.
		collectedAmount = ParcelHelper.readMoney(in);
	}

	@Override
	protected String describeFields() {
		StringBuilder builder = new StringBuilder();

		builder.append(super.describeFields() + ", ");

		MidavoMobileUtil.appendField(builder, "collectedAmount", collectedAmount, false);

		builder.setLength(builder.length() - 2);

		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!super.equals(obj))
			return false;

		// Checked after Payment's equals, so a CashPayment only equals an object of exactly its
		// own class.
		if (getClass() != obj.getClass())
			return false;

		CashPayment other = (CashPayment) obj;

		if (collectedAmount == null) {
			if (other.collectedAmount != null)
				return false;
		} else if (!collectedAmount.equals(other.collectedAmount))
			return false;

		return true;
	}

	// null unless both the collected amount and the payment amount are set
	public Money getTotalAmount() {

		// Returns the amount collected minus the amount charged, which is the change due: 20.00
		// collected on a 12.50 payment gives 7.50, and 10.00 on 12.50 gives -2.50. Joda Money's
		// minus needs both amounts in the same currency and throws otherwise.
		if ((collectedAmount != null) && (getAmount() != null)) {
			return collectedAmount.minus(getAmount());
		}

		return null;
	}

	public Money getCollectedAmount() {
		return collectedAmount;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((collectedAmount == null) ? 0 : collectedAmount.hashCode());
		return result;
	}

	/**
	 * @param newAmountCollected the collected amount to set
	 */
	public void setCollectedAmount(Money newAmountCollected) {
		collectedAmount = newAmountCollected;
	}

	@Override
	public String toString() {
		return "CashPayment [" + describeFields() + "]";
	}

	/**
	 * Android rebuilds a parceled CashPayment through this static field, which calls the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<CashPayment> CREATOR = new Parcelable.Creator<CashPayment>() {
		public CashPayment createFromParcel(Parcel in) {
			return new CashPayment(in);
		}

		public CashPayment[] newArray(int size) {
			return new CashPayment[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after Payment's fields, matching the read order in the Parcel constructor.
		ParcelHelper.writeMoney(dest, collectedAmount);
	}
}
