/*
 * Pairs a notification configuration with a last-updated timestamp, both mapped by Gson and
 * parceled in that order through ParcelHelper. equals and hashCode compare both fields and treat
 * two nulls as equal, so instances compare by value and can serve as hash keys.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserConfig extends GsonObjectInterface implements Parcelable {

    public static final Creator<UserConfig> CREATOR = new Creator<UserConfig>() {
        @Override
        public UserConfig createFromParcel(final Parcel in) {
            return new UserConfig(in);
        }

        @Override
        public UserConfig[] newArray(final int size) {
            return new UserConfig[size];
        }
    };
    /**
     * Both fields start null and have no setters, so only Gson or the Parcel constructor fills
     * them.
     */
    @SerializedName("NotificationConfig")
    private NotificationConfig notificationConfig;
    @SerializedName("LastUpdated")
    private java.util.Date lastUpdated;

    public UserConfig() {
    }

    /**
     * Must read the notification config before the date, matching writeToParcel.
     */
    protected UserConfig(final Parcel in) {
        notificationConfig = (NotificationConfig) ParcelHelper.readParcelable(in, NotificationConfig.class.getClassLoader());
        lastUpdated = ParcelHelper.readDate(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a UserConfig. Each field
     * is compared null-safely, with two nulls counting as equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final UserConfig other = (UserConfig) obj;
        if (lastUpdated == null) {
            if (other.lastUpdated != null)
                return false;
        } else if (!lastUpdated.equals(other.lastUpdated))
            return false;
        if (notificationConfig == null) {
            if (other.notificationConfig != null)
                return false;
        } else if (!notificationConfig.equals(other.notificationConfig))
            return false;
        return true;
    }


    /**
     * Combines both fields with the usual multiplier of 31, with null counting as 0. Example: when
     * both fields are null, 31*(31*1+0)+0 gives 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((lastUpdated == null) ? 0 : lastUpdated.hashCode());
        result = prime * result + ((notificationConfig == null) ? 0 : notificationConfig.hashCode());
        return result;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelHelper.writeParcelable(dest, notificationConfig, flags);
        ParcelHelper.writeDate(dest, lastUpdated);
    }
}
