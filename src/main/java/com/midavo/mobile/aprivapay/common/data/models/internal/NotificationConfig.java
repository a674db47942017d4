/*
 * Holds notification settings, which Gson fills from JSON keys such as "TimeZone" and
 * "Notifications" and which Android can pass between components as a Parcelable. The settings are
 * a time zone, an on/off switch, a delivery window given as two time strings, and a list of
 * NotificationInfo entries. The Parcel constructor and writeToParcel both go through ParcelHelper
 * and must visit the fields in one order: timeZone, deliveryStartTime, deliveryEndTime,
 * sendNotification, notifications. equals and hashCode use the same five fields, so configs that
 * compare equal also hash alike.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationConfig extends GsonObjectInterface implements Parcelable {
	
	  @Expose
	  @SerializedName("TimeZone")
	  private String timeZone = "";
	  
	  @Expose
	  @SerializedName("SendNotifications")
	  private boolean sendNotification = false;

	  @Expose
	  @SerializedName("DeliveryStartTime")
	  private String deliveryStartTime = "";
	  
	  @Expose
	  @SerializedName("DeliveryEndTime")
	  private String deliveryEndTime = "";
	  
	  @Expose
	  @SerializedName("Notifications")
	  private List<NotificationInfo> notifications = null;
	  
	  /**
	   * Window that isDefaultDeliveryWindow compares against; the strings must match exactly, so
	   * "800" or "08:00" would not count as the default.
	   */
	  private static String defaultDeliveryStartTime = "0800";
	  private static String defaultDeliveryEndTime = "1100";

	  /**
	   * Each read consumes the presence byte ParcelHelper wrote before the value. readBoolean
	   * returns a Boolean that is unboxed here, and readArrayList rebuilds the notification list.
	   */
	  protected NotificationConfig(Parcel in) {
		super();
		timeZone = ParcelHelper.readString(in);
		deliveryStartTime = ParcelHelper.readString(in);
		deliveryEndTime = ParcelHelper.readString(in);
		sendNotification = ParcelHelper.readBoolean(in);
		notifications = ParcelHelper.readArrayList(in);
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
		NotificationConfig other = (NotificationConfig) obj;
		if (deliveryEndTime == null) {
			if (other.deliveryEndTime != null)
				return false;
		} else if (!deliveryEndTime.equals(other.deliveryEndTime))
			return false;
		if (deliveryStartTime == null) {
			if (other.deliveryStartTime != null)
				return false;
		} else if (!deliveryStartTime.equals(other.deliveryStartTime))
			return false;

		if (notifications == null) {
			if (other.notifications != null)
				return false;
		} else if (!notifications.equals(other.notifications))
			return false;
		
		if (sendNotification != other.sendNotification)
	        return false;
		 
		if (timeZone == null) {
			if (other.timeZone != null)
				return false;
		} else if (!timeZone.equals(other.timeZone))
			return false;
		return true;
	  }

	  @Override
	  public int hashCode() {
		  final int prime = 31;
		  int result = 1;
		 
		  result = prime * result + ((deliveryEndTime == null) ? 0 : deliveryEndTime.hashCode());
		  result = prime * result + ((deliveryStartTime == null) ? 0 : deliveryStartTime.hashCode());
		  result = prime * result + ((notifications == null) ? 0 : notifications.hashCode());
		  // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		  result = prime * result + (sendNotification ? 1231 : 1237);		  
		  result = prime * result + ((timeZone == null) ? 0 : timeZone.hashCode());
		  return result;
	  }

	  public List<NotificationInfo> getNotifications() {
		return notifications;
	  }

	  public boolean getSendNotification() {
		return sendNotification;
	  }

	  public String getTimeZone() {
			return timeZone;
		}

	  /**
	   * Calls equals on deliveryStartTime, so that field must be non-null, and the end time is
	   * only checked when the start is "0800". Example: "0800" to "1100" gives true, while "0800"
	   * to "1200" gives false.
	   */
	  public boolean isDefaultDeliveryWindow() {
		return deliveryStartTime.equals(defaultDeliveryStartTime) &&
				deliveryEndTime.equals(defaultDeliveryEndTime);
		  
	  }

	  public void writeToParcel(Parcel parcel, int i) {
		ParcelHelper.writeString(parcel, timeZone);
		ParcelHelper.writeString(parcel, deliveryStartTime);
		ParcelHelper.writeString(parcel, deliveryEndTime);
		ParcelHelper.writeBoolean(parcel, sendNotification);
		ParcelHelper.writeList(parcel, notifications);
	  }

	  public static final Parcelable.Creator<NotificationConfig> CREATOR = new Parcelable.Creator<NotificationConfig>() {
		public NotificationConfig createFromParcel(Parcel in) {
			return new NotificationConfig(in);
		}

		public NotificationConfig[] newArray(int size) {
			return new NotificationConfig[size];
			
		}
	  };
	}
