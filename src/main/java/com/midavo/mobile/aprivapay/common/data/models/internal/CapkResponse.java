/*
 * Carries a list of EMV CAPK entries and a file descriptor string from the JSON keys EmvCapks and
 * FileDescriptor, and converts the entries to Capk objects on request.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.midavo.mobile.aprivapay.common.data.models.Capk;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CapkResponse {

    @SerializedName("EmvCapks")
    protected List<EmvCapks> mEmvCapks;

    @SerializedName("FileDescriptor")
    private String mFileDescriptor;

    /**
     * Builds a new list on each call by converting each entry with toCapk, in order. Returns null,
     * not an empty list, when mEmvCapks is null.
     */
    public List<Capk> getEmvCapks() {
        List<Capk> capkList = null;
        if (mEmvCapks != null) {
            capkList = new ArrayList<Capk>();
            for (EmvCapks internalCapk : mEmvCapks) {
                capkList.add(internalCapk.toCapk());
            }
        }
        return capkList;
    }

    public String getFileDescriptor() {
        return mFileDescriptor;
    }
}
