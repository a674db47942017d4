/*
 * Reads a JSON number or numeric string as Money in the current environment's currency by adding
 * the value to a zero amount.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import org.joda.money.Money;

public class MoneyDeserializer implements JsonDeserializer<Money> {

    @Override
    public Money deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Money m = Money.zero(MidavoMobileInternalAPI.getInstance().getEnvironment().getCurrencyUnit());
        // JSON null, objects and arrays give zero; "12.5" in a two-decimal currency gives 12.50,
        // while text BigDecimal can't parse throws NumberFormatException.
        if (!json.isJsonNull() && json.isJsonPrimitive()) {
            m = m.plus(new BigDecimal(json.getAsString()));
        }
        return m;
    }

}
