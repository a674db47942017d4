/*
 * Writes a Date to JSON as a string wrapping its epoch milliseconds.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        if (date == null) {
            return new JsonPrimitive("");
        }
        // A Date at 1500 ms becomes "/Date(1500)/"; a null Date is written as "" rather than as
        // JSON null.
        return new JsonPrimitive(String.format("/Date(%d)/", date.getTime()));
    }
}
