/*
 * Gson wrapper around the Tips list of a tip report response.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class TipReportResponse {

    @SerializedName("Tips")
    @Expose
    private List<Tip> tips;

    /**
     * Returns the list through a raw List type, so callers lose the Tip element type.
     */
    public List getTips() {
        return tips;
    }

}
