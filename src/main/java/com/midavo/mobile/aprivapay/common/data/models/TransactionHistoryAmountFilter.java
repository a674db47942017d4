/*
 * Adds a minimum and a maximum Money bound to the base history filter and checks that both are
 * present, positive and ordered. It extends the base class's equality, hash and parceling with the
 * two amounts.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import lombok.SneakyThrows;

import org.joda.money.Money;

/**
 * Filter based on a minimum/maximum payments amounts.
 * 
 */
public class TransactionHistoryAmountFilter extends TransactionHistoryFilter {

	/**
	 * Rebuilds instances through the Parcel constructor, which reads the base fields first.
	 */
	public static final Parcelable.Creator<TransactionHistoryAmountFilter> CREATOR = new Parcelable.Creator<TransactionHistoryAmountFilter>() {

		@Override
		public TransactionHistoryAmountFilter createFromParcel(Parcel source) {
			return new TransactionHistoryAmountFilter(source);
		}

		@Override
		public TransactionHistoryAmountFilter[] newArray(int size) {
			return new TransactionHistoryAmountFilter[size];
		}
	};

	private final Money minimumAmount;
	private final Money maximumAmount;

	public TransactionHistoryAmountFilter(Money min, Money max) {
		minimumAmount = min;
		maximumAmount = max;
	}

	/**
	 * super(src) has to run first because writeToParcel writes the base fields before the minimum
	 * and then the maximum.
	 */
	protected TransactionHistoryAmountFilter(Parcel src) {
		super(src);
		minimumAmount = ParcelHelper.readMoney(src);
		maximumAmount = ParcelHelper.readMoney(src);
	}

	/**
	 * Null bounds throw NullPointerException, and the other failures use code 8400. Equal bounds
	 * pass, since only a strictly smaller maximum fails: 5.00 to 5.00 is accepted and 10.00 to
	 * 5.00 is not. Bounds in different currencies make isLessThan throw Joda's
	 * CurrencyMismatchException. The base checks run only after these.
	 */
	@Override
	@SneakyThrows
	public void validate() throws MidavoMobileException {
		if (minimumAmount == null)
			throw new NullPointerException("minimum amount must not be null");
		if (maximumAmount == null)
			throw new NullPointerException("maximum amount must not be null");
		if (minimumAmount.isNegativeOrZero())
			throw new MidavoMobileException(8400, "minimum amount cannot be zero or negative");
		if (maximumAmount.isNegativeOrZero())
			throw new MidavoMobileException(8400, "maximum amount cannot be zero or negative");
		if (maximumAmount.isLessThan(minimumAmount))
			throw new MidavoMobileException(8400, "maximum amount cannot be less than the minimum amount");
		super.validate();
	}

	public Money getMaximumAmount() {
		return maximumAmount;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base comparison runs before the class check and the cast.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		TransactionHistoryAmountFilter other = (TransactionHistoryAmountFilter) obj;
		if (maximumAmount == null) {
			if (other.maximumAmount != null)
				return false;
		} else if (!maximumAmount.equals(other.maximumAmount))
			return false;
		if (minimumAmount == null) {
			if (other.minimumAmount != null)
				return false;
		} else if (!minimumAmount.equals(other.minimumAmount))
			return false;
		return true;
	}

	public Money getMinimumAmount() {
		return minimumAmount;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the base hash, so the two amounts extend it the way equals extends the base
		// comparison.
		int result = super.hashCode();
		result = prime * result + ((maximumAmount == null) ? 0 : maximumAmount.hashCode());
		result = prime * result + ((minimumAmount == null) ? 0 : minimumAmount.hashCode());
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		ParcelHelper.writeMoney(dest, minimumAmount);
		ParcelHelper.writeMoney(dest, maximumAmount);
	}
}
