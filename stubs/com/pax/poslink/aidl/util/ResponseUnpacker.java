package com.pax.poslink.aidl.util;

import org.json.JSONException;
import org.json.JSONObject;

/* Reads code and message out of a step's JSON (the POSLink library's own class is not served). */
public final class ResponseUnpacker {
    private ResponseUnpacker() {
    }

    /** {code, message} of {"data":{"code":..,"msg":..}} (or of the top level), "" where absent. */
    public static String[] unpackValueJson(String json) {
        String[] values = {"", ""};
        if (json == null) {
            return values;
        }
        try {
            JSONObject object = new JSONObject(json);
            Object data = object.opt("data");
            if (data instanceof String && !((String) data).isEmpty()) {
                object = new JSONObject((String) data);
            } else if (data instanceof JSONObject) {
                object = (JSONObject) data;
            }
            values[0] = object.optString("code", "");
            values[1] = object.optString("msg", object.optString("message", ""));
        } catch (JSONException e) {
            values[1] = json;
        }
        return values;
    }
}
