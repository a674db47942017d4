/*
 * Maps an integer JSON value to the known PLErrorCode constant with the same id, or wraps an
 * unmatched number in UnKnownPLErrorCode.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.midavo.mobile.aprivapay.common.data.PLErrorCode;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class PLErrorCodeDeserializer implements JsonDeserializer<PLErrorCode> {

    @Override
    public PLErrorCode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            int errorCode = json.getAsInt();
            PLErrorCode plErrorCode = null;
            // The loop doesn't stop at a match, so if two constants share an id the later one
            // wins.
            for (PLErrorCode.KnownPLErrorCode l : PLErrorCode.KnownPLErrorCode.values()) {
                if (errorCode == l.getId()) {
                    plErrorCode = l;
                }
            }
            // Else no match, return unknown error.
            if (plErrorCode == null) {
                plErrorCode = new PLErrorCode.UnKnownPLErrorCode(errorCode);
            }
            return plErrorCode;
        } catch (Exception e) {
            // A value getAsInt can't read, such as "abc", yields null rather than an unknown code.
            return null;
        }
    }
}
