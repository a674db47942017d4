/*
 * Writes Money to JSON as its bare amount string, dropping the currency.
 */
package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.money.Money;

public class MoneySerializer implements JsonSerializer<Money> {

    @Override
    public JsonElement serialize(Money src, Type typeOfSrc, JsonSerializationContext context) {
        Money m = src;
        if (m == null) {
            m = Money.zero(MidavoMobileInternalAPI.getInstance().getEnvironment().getCurrencyUnit());
        }
        // toPlainString avoids exponent notation, so 12.50 becomes "12.50"; a null input is
        // written as zero in the environment currency, e.g. "0.00" for a two-decimal one.
        return new JsonPrimitive(m.getAmount().toPlainString());
    }

}
