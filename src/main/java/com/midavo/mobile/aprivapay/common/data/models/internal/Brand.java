/*
 * Holds a brand's app name, brand name, brand id, customer-service email and customer-service
 * phone, as read by Gson from the JSON keys in the annotations, and carries them across Android
 * Parcels. writeToParcel and the Parcel constructor move the same five strings in the same order:
 * appName, brandName, brandId, email, phone. CREATOR is the hook Android uses to rebuild instances
 * from a Parcel. equals and hashCode cover all five fields and treat two nulls as equal, so a
 * Brand compares equal to its own Parcel round trip.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Brand extends GsonObjectInterface implements Parcelable {

	/**
	 * All five fields start as null, so a Brand built by the no-argument constructor returns null
	 * from each getter until values are set.
	 */
	@SerializedName("AppName")
	private String appName = null;

	@SerializedName("BrandName")
	private String brandName = null;

	@SerializedName("BrandId")
	private String brandId = null;

	@SerializedName("CustomerServiceEmail")
	private String customerServiceEmail = null;

	@SerializedName("CustomerServicePhone")
	private String customerServicePhone = null;

	public Brand() {
	}

	/**
	 * Returned app name.
	 *
	 * @return app name.
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Returned brand's id.
	 *
	 * @return brand id.
	 */
	public String getBrandId() {
		return brandId;
	}

	/**
	 * The brand name.
	 *
	 * @return brand name.
	 */
	public String getBrandName() {
		return brandName;
	}

	/**
	 * Brand's customer service email.
	 *
	 * @return Customre service email.
	 */
	public String getCustomerServiceEmail() {
		return customerServiceEmail;
	}

	/**
	 * Brand's customer service phone.
	 *
	 * @return Customer serivce phone.
	 */
	public String getCustomerServicePhone() {
		return customerServicePhone;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field in one method without the other shifts every later value into the wrong field.
	 */
	protected Brand(Parcel in) {
		appName = ParcelHelper.readString(in);
		brandName = ParcelHelper.readString(in);
		brandId = ParcelHelper.readString(in);

		customerServiceEmail = ParcelHelper.readString(in);
		customerServicePhone = ParcelHelper.readString(in);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor or other special object.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelHelper.writeString(dest, appName);
		ParcelHelper.writeString(dest, brandName);
		ParcelHelper.writeString(dest, brandId);

		ParcelHelper.writeString(dest, customerServiceEmail);
		ParcelHelper.writeString(dest, customerServicePhone);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
		@Override
		public Brand createFromParcel(Parcel in) {
			return new Brand(in);
		}

		@Override
		public Brand[] newArray(int size) {
			return new Brand[size];
		}
	};

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares with getClass rather than instanceof, so a subclass instance never equals a
		// plain Brand even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		Brand other = (Brand) obj;
		if (appName == null) {
			if (other.appName != null)
				return false;
		} else if (!appName.equals(other.appName))
			return false;
		if (brandId == null) {
			if (other.brandId != null)
				return false;
		} else if (!brandId.equals(other.brandId))
			return false;
		if (brandName == null) {
			if (other.brandName != null)
				return false;
		} else if (!brandName.equals(other.brandName))
			return false;
		if (customerServiceEmail == null) {
			if (other.customerServiceEmail != null)
				return false;
		} else if (!customerServiceEmail.equals(other.customerServiceEmail))
			return false;
		if (customerServicePhone == null) {
			if (other.customerServicePhone != null)
				return false;
		} else if (!customerServicePhone.equals(other.customerServicePhone))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the fields in the same order equals checks them, with multiplier 31 and 0 for
		// null. For example, a Brand with only appName set hashes to 31^4 * (31 +
		// appName.hashCode()), and int overflow wraps silently.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result + ((brandId == null) ? 0 : brandId.hashCode());
		result = prime * result
				+ ((brandName == null) ? 0 : brandName.hashCode());
		result = prime
				* result
				+ ((customerServiceEmail == null) ? 0 : customerServiceEmail
						.hashCode());
		result = prime
				* result
				+ ((customerServicePhone == null) ? 0 : customerServicePhone
						.hashCode());
		return result;
	}

}
