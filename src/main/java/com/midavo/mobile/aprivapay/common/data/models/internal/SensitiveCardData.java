/*
 * Holds Track 1 and Track 2 card strings, exposed to Gson under the Track1 and Track2 keys. Both
 * start empty, the setters store values unchecked, and the class has no getters.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Encapsulation of essential credit card data
 *
 */
public class SensitiveCardData extends GsonObjectInterface {

    @Expose @SerializedName("Track1") private String track1 = "";
    @Expose @SerializedName("Track2") private String track2 = "";

    public SensitiveCardData() {}

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }
}
