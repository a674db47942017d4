/*
 * Reads a JSON value as an Integer, with unparseable text such as "abc" giving 0.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class IntegerDeserializer implements JsonDeserializer<Integer> {

    @SuppressWarnings("boxing")
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Only NumberFormatException is caught; other errors from getAsInt still propagate to
        // Gson.
        try {
            return json.getAsInt();
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

}
