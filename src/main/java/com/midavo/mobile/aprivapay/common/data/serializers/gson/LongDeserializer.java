/*
 * Reads a JSON value as a Long, with unparseable text such as "abc" giving 0.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class LongDeserializer implements JsonDeserializer<Long> {

    @SuppressWarnings("boxing")
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Only NumberFormatException is caught; other errors from getAsLong still propagate to
        // Gson.
        try {
            return json.getAsLong();
        } catch (NumberFormatException nfe) {
            return (long) 0;
        }
    }

}
