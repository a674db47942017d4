/*
 * Checks that PLErrorCodeDeserializer, registered on its own Gson instance, turns a bare JSON
 * number into a KnownPLErrorCode when it knows the number and into an UnKnownPLErrorCode holding
 * the number otherwise.
 */
package com.midavo.mobile.aprivapay.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.PLErrorCodeDeserializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Login screen's error dialogs rest on the server's numeric codes mapping to PLErrorCode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PLErrorCodeTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(PLErrorCode.class, new PLErrorCodeDeserializer())
            .create();

    @Test
    public void serverCodesMapToKnownCodesAndKeepUnknownNumbers() {
        assertEquals(PLErrorCode.KnownPLErrorCode.OAUTH2_RATE_LIMIT_EXCEEDED, gson.fromJson("8207", PLErrorCode.class));
        assertEquals(PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED, gson.fromJson("8041", PLErrorCode.class));
        // Equality of UnKnownPLErrorCode rests on the number it holds.
        assertEquals(new PLErrorCode.UnKnownPLErrorCode(8501), gson.fromJson("8501", PLErrorCode.class));
        // A JSON string that isn't a number yields null instead of throwing.
        assertNull(gson.fromJson("\"not a code\"", PLErrorCode.class));
    }
}
