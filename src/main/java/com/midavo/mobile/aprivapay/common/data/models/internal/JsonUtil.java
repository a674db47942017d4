/*
 * Converts between JSON and model objects, building a fresh Gson on each call with Date and Money
 * adapters registered. Reading considers all fields, while writing keeps only fields marked
 * @Expose, so the two directions can see different sets of fields.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.midavo.mobile.aprivapay.common.data.serializers.gson.DateDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.DateSerializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.MoneyDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.MoneySerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

import org.joda.money.Money;

public class JsonUtil {
    public static Object fromJson(String json, Class clazz) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.registerTypeAdapter(Money.class, new MoneyDeserializer());
        Gson gson = gsonBuilder.create();
        // Null JSON gives null. An empty string gives a new instance through the no-arg
        // constructor, or null after logging if there is none, as with EmvCardData. Malformed JSON
        // is logged and gives null.
        if (json != null) {
            try {
                if( json.length() > 0 ) {
                    return gson.fromJson(json, clazz);
                } else {
                    try {
                        return clazz.newInstance();
                    } catch (Exception e) {
                        MidavoMobileLogger.logError("Unable to create empty object: "+e.getMessage());
                    }
                }
            } catch (JsonSyntaxException jsonSyntaxException) {
                MidavoMobileLogger.logError("Unable to create object from json: "+jsonSyntaxException.getMessage());
            }
        }
        return null;
    }

    public static String toJson(Object object) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        // disableHtmlEscaping keeps characters such as < and = literal rather than writing them as
        // unicode escapes.
        gsonBuilder.setLenient().disableHtmlEscaping();

        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(Money.class, new MoneySerializer());
        Gson gson = gsonBuilder.create();

        try{
            // Only JsonSyntaxException is caught and turned into a logged null; other failures
            // propagate to the caller, such as GsonObjectInterface.toJson.
            return gson.toJson(object);
        } catch (JsonSyntaxException e){
            MidavoMobileLogger.logError("Unable to create json from object: "+e.getMessage());
        }
        return null;
    }
}
