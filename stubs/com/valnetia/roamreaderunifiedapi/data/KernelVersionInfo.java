package com.valnetia.roamreaderunifiedapi.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/* Stand-in for the reader SDK's KernelVersionInfo (the SDK is not served): one EMV kernel slot. */
public final class KernelVersionInfo implements Serializable {
    private final int slot;
    private final String name;
    private final String version;

    private KernelVersionInfo(int slot, String name, String version) {
        this.slot = slot;
        this.name = name;
        this.version = version;
    }

    public static KernelVersionInfo newInstance(int slot, String name, String version) {
        return new KernelVersionInfo(slot, name, version);
    }

    public int getSlot() {
        return slot;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** A JSON object string, as ReaderVersionInfoExt parses it back. */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("slot", slot);
            object.put("name", name);
            object.put("version", version);
        } catch (JSONException ignored) {
            // the keys are constant
        }
        return object.toString();
    }
}
