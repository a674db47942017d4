package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import android.text.TextUtils;

import com.midavo.mobile.aprivapay.common.data.OAuth2Error;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Turns an error string into a known OAuth2Error constant, or wraps it as unknown.
 */
public class OAuth2ErrorDeserializer implements JsonDeserializer<OAuth2Error> {


  /**
   * Gson invokes this call-back method during deserialization when it encounters a field of the
   * specified type.
   * <p/>
   * In the implementation of this call-back method, you should consider invoking {@link
   * JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects for any
   * non-trivial field of the returned object. However, you should never invoke it on the same
   * type passing {@code json} since that will cause an infinite loop (Gson will call your
   * call-back method again).
   *
   * @param json    The Json data being deserialized
   * @param typeOfT The type of the Object to deserialize to
   * @return a deserialized object of the specified type typeOfT
   */
  @Override
  public OAuth2Error deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) {
    try {
      String errorString = json.getAsString();
      OAuth2Error error = null;
      // The loop never breaks, so if two constants share a value the last one wins.
      for (OAuth2Error.KnownOAuth2Error l : OAuth2Error.KnownOAuth2Error.values()) {
        // TextUtils.equals tolerates null on either side.
        if (TextUtils.equals(errorString, l.getValue())) {
          error = l;
        }
      }
      // Else no match, return unknown error.
      if (error == null) {
        // The original string is kept so unrecognised server errors stay visible.
        error = new OAuth2Error.UnknownOauth2Error(errorString);
      }
      return error;
    } catch (Exception e) {
      return null;
    }
  }

}
