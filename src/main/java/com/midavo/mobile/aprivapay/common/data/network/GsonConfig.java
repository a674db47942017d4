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
    if (gson == null) {
      gson = new GsonBuilder()
          .k()
          .c()
          .f(Integer.class, new IntegerDeserializer())
          .f(Long.class, new LongDeserializer())
          .f(Float.class, new FloatDeserializer())
          .f(Double.class, new DoubleDeserializer())
          .f(int.class, new IntegerDeserializer())
          .f(long.class, new LongDeserializer())
          .f(float.class, new FloatDeserializer())
          .f(double.class, new DoubleDeserializer())
          .f(Date.class, new DateDeserializer())
          .f(Date.class, new DateSerializer())
          .f(Money.class, new MoneyDeserializer())
          .f(Money.class, new MoneySerializer())
          .f(PLErrorCode.class, new PLErrorCodeDeserializer())
          .f(OAuth2Error.class, new OAuth2ErrorDeserializer())
          .b();
    }
    return gson;
  }
}
