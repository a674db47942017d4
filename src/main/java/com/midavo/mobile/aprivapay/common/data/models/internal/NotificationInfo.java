/*
 * One notification setting that pairs a numeric type id with an enabled flag, and the element type
 * of NotificationConfig's notification list. Gson reads it from JSON, and ParcelHelper carries it
 * through Parcels.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationInfo extends GsonObjectInterface implements Parcelable {
  @Expose
  @SerializedName("NotificationTypeId")
  private int notificationTypeId;
  
  @Expose
  @SerializedName("Enabled")
  private boolean enabled;

  /**
   * Reads the id as a raw int and then the flag with its presence byte, in the same order
   * writeToParcel writes them.
   */
  protected NotificationInfo(Parcel in) {
	  super();
	  notificationTypeId = ParcelHelper.readInt(in);
	  enabled = ParcelHelper.readBoolean(in);
  }

  public int describeContents() {
	return 0;
  }

  @Override
  public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	if (getClass() != obj.getClass())
		return false;
	
	NotificationInfo other = (NotificationInfo) obj;
	if (enabled != other.enabled)
        return false;
	 
	if (notificationTypeId != other.notificationTypeId)
		return false;
	
	return true;
  }

  @Override
  public int hashCode() {
	  final int prime = 31;
	  int result = 1;
	 
	  // Example: enabled true and id 5 give 31*1+1231 = 1262, then 31*1262+5 = 39127.
	  result = prime * result + (enabled ? 1231 : 1237);		  
	  result = prime * result + this.notificationTypeId;
	  return result;
  }

  public boolean getEnabled() {
	return enabled;
  }

  public int getNotificationTypeId() {
	return notificationTypeId;
  }

  /**
   * The id carries no presence byte because an int cannot be null, while the flag goes through
   * writeBoolean's presence byte and value.
   */
  public void writeToParcel(Parcel parcel, int i) {
	ParcelHelper.writeInt(parcel, notificationTypeId);
	 ParcelHelper.writeBoolean(parcel, enabled);
  }

  public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>() {
	public NotificationInfo createFromParcel(Parcel in) {
		return new NotificationInfo(in);
	}

	public NotificationInfo[] newArray(int size) {
		return new NotificationInfo[size];
		
	}
  };
}
