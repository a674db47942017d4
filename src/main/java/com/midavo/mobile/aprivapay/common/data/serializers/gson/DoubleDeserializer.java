/*
 * Reads a JSON value as a Double, falling back to zero when its text isn't a number.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class DoubleDeserializer implements JsonDeserializer<Double> {

    @SuppressWarnings("boxing")
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Only NumberFormatException is caught: "abc" gives 0.0, while other failures from
        // getAsDouble still propagate to Gson.
        try {
            return json.getAsDouble();
        } catch (NumberFormatException nfe) {
            return 0.00;
        }
    }

}
