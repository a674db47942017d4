/*
 * Builds one shared Gson instance on first request and hands the same object back on every later
 * call, so all JSON conversion in the app follows the same rules. Lenient parsing and unescaped
 * HTML characters are switched on. Custom adapters are registered for numbers, dates, Money and
 * the two error-code types.
 */
package com.midavo.mobile.aprivapay.common.data.network;

import com.midavo.mobile.aprivapay.common.data.OAuth2Error;
import com.midavo.mobile.aprivapay.common.data.PLErrorCode;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.DateDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.DateSerializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.DoubleDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.FloatDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.IntegerDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.LongDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.MoneyDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.MoneySerializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.OAuth2ErrorDeserializer;
import com.midavo.mobile.aprivapay.common.data.serializers.gson.PLErrorCodeDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import org.joda.money.Money;

public class GsonConfig {
  private static Gson gson;
  public static Gson getGson() {
    // The instance is created only on the first call; every later caller gets that same object, so
    // changing the builder below affects all users at once.
    if (gson == null) {
      // Lenient mode lets Gson read JSON that strict parsing rejects, and with HTML escaping
      // disabled characters such as < and & are written as-is. Boxed and primitive number types
      // are each registered because Gson matches adapters by exact type, so an int field would not
      // use the Integer.class registration.
      gson = new GsonBuilder()
          .setLenient()
          .disableHtmlEscaping()
          .registerTypeAdapter(Integer.class, new IntegerDeserializer())
          .registerTypeAdapter(Long.class, new LongDeserializer())
          .registerTypeAdapter(Float.class, new FloatDeserializer())
          .registerTypeAdapter(Double.class, new DoubleDeserializer())
          .registerTypeAdapter(int.class, new IntegerDeserializer())
          .registerTypeAdapter(long.class, new LongDeserializer())
          .registerTypeAdapter(float.class, new FloatDeserializer())
          .registerTypeAdapter(double.class, new DoubleDeserializer())
          .registerTypeAdapter(Date.class, new DateDeserializer())
          .registerTypeAdapter(Date.class, new DateSerializer())
          .registerTypeAdapter(Money.class, new MoneyDeserializer())
          .registerTypeAdapter(Money.class, new MoneySerializer())
          .registerTypeAdapter(PLErrorCode.class, new PLErrorCodeDeserializer())
          .registerTypeAdapter(OAuth2Error.class, new OAuth2ErrorDeserializer())
          .create();
    }
    return gson;
  }
}
