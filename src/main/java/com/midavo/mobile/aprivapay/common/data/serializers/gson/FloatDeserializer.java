/*
 * Reads a JSON value as a Float, falling back to zero when its text isn't a number.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class FloatDeserializer implements JsonDeserializer<Float> {

    @SuppressWarnings("boxing")
    @Override
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Only NumberFormatException is caught: "abc" gives 0.0f, while other failures from
        // getAsFloat still propagate to Gson.
        try {
            return json.getAsFloat();
        } catch (NumberFormatException nfe) {
            return (float) 0.0;
        }
    }

}
