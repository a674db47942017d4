/*
 * Stores a latitude, a longitude and a map image string, exposes them to JSON and carries them as
 * a Parcelable. The coordinates are boxed so that JSON can leave them null. The getters,
 * writeToParcel, equals and hashCode all treat a null coordinate as 0, so parcelling turns null
 * into 0.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeotagInfo extends GsonObjectInterface implements Parcelable {
    @SerializedName("Latitude")
    @Expose
    private Float latitude;
    @SerializedName("Longitude")
    @Expose
    private Float longitude;
    @SerializedName("MapImage")
    @Expose
    private String map;

    public static final Creator<GeotagInfo> CREATOR = new Creator<GeotagInfo>() {
        @Override
        public GeotagInfo createFromParcel(Parcel in) {
            return new GeotagInfo(in);
        }

        @Override
        public GeotagInfo[] newArray(int size) {
            return new GeotagInfo[size];
        }
    };

    /**
     * Sets both coordinates and leaves map null; map is only filled from JSON or a parcel.
     */
    public GeotagInfo(float lat, float lng){
        this.setLongitude(lng);
        this.setLatitude(lat);
    }

    /**
     * Reads latitude, longitude, then map, the order in which writeToParcel writes them.
     */
    protected GeotagInfo(Parcel in) {
        latitude = ParcelHelper.readFloat(in);
        longitude = ParcelHelper.readFloat(in);
        map = ParcelHelper.readString(in);
    }

    public float getLatitude() {
        return latitude == null ? 0F : latitude.floatValue();
    }

    public float getLongitude() {
        return longitude == null ? 0F : longitude.floatValue();
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeFloat(dest, getLatitude());
        ParcelHelper.writeFloat(dest, getLongitude());
        ParcelHelper.writeString(dest, map);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        GeotagInfo other = (GeotagInfo) o;
        // Coordinates compare by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ,
        // matching what hashCode hashes; a null coordinate equals 0.0f.
        if (Float.floatToIntBits(this.getLatitude()) != Float.floatToIntBits(other.getLatitude())) {
            return false;
        }
        if (Float.floatToIntBits(this.getLongitude()) != Float.floatToIntBits(other.getLongitude())) {
            return false;
        }

        if (map == null) {
            return other.map == null;
        } else {
            return map.equals(other.map);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starting at 31 is the usual 31 * 1 plus the first term. For latitude 0, longitude 0 and
        // no map, the result goes 31, then 961, then 29791.
        int result = 31 + Float.floatToIntBits(this.getLatitude());
        result = prime * result + Float.floatToIntBits(this.getLongitude());
        result = prime * result + ((map == null) ? 0 : map.hashCode());
        return result;
    }

}
