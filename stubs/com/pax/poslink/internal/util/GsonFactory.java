package com.pax.poslink.internal.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/* The shared Gson of the POSLink library (its own class is not served). */
public final class GsonFactory {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonFactory() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
