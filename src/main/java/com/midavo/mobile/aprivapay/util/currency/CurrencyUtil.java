/*
 * Turns typed amount text into joda-money Money values and turns Money into display text in the
 * user's currency and the app's current language. Most formatting methods fill in the currency or
 * language and end in formatWithLanguage, which builds one MoneyFormatter per currency, sign and
 * language and keeps it in the shared static cache. formatAmount and formatMxn may first swap in a
 * fixed Canadian or Mexican layout.
 */
package com.midavo.mobile.aprivapay.util.currency;

import android.text.TextUtils;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.data.User;

import java.util.HashMap;
import java.util.Locale;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.joda.money.format.MoneyAmountStyle;
import org.joda.money.format.MoneyFormatter;
import org.joda.money.format.MoneyFormatterBuilder;

public class CurrencyUtil {

    /**
     * Static and shared by all callers; formatWithLanguage fills it lazily, one formatter per key.
     */
    private static HashMap formatterCache = new HashMap();

    public static Money parseAmount(String amount) {
        CurrencyUnit currencyUnit = User.getCurrencyUnit();

        // TextUtils.isEmpty also covers null, so null or empty text becomes the formatted zero and
        // is then parsed like any other input.
        if (TextUtils.isEmpty(amount)) {
            amount = formatForUser(Money.zero(currencyUnit));
        }

        // For "CAD" only, commas become decimal points before stripping when no decimal point is
        // present, so "12,50" parses as 12.50. Otherwise commas are stripped as grouping
        // separators, so "1,250.00" parses as 1250.00.
        if (currencyUnit.getCode().equals("CAD") && amount.indexOf('.') < 0) {
            amount = amount.replace(',', '.');
        }

        // remove any extraneous non-numeric text, e.g. separators, currency symbol, etc
        amount = amount.replaceAll("[^0-9.]", "");

        double value;
        try {
            // The minus sign is stripped with the other characters above, so " - 5.00" parses as
            // 5.00.
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            // Text with no digits, or with two points such as "1.2.3", fails to parse and counts
            // as zero.
            value = 0.00;
        }
        // joda-money's plus(double) does not round, so a value with more decimals than the
        // currency allows, such as 1.234 in a two-decimal currency, throws ArithmeticException
        // instead of falling back to zero.
        return Money.zero(currencyUnit).plus(value);
    }

    /**
     * A null amount prints as zero. When the default currency is CAD the amount follows a "CAD $"
     * literal. When the language is also "fr", the language of Locale.CANADA_FRENCH, the second
     * check overrides the first: 1234.50 prints as "1 234,50 $ CAD".
     */
    public static String formatAmount(Money amount) {
        CurrencyUnit currencyUnit = User.getCurrencyUnit();
        String languageTag = Application.localeUtils.getCurrentLanguage();

        if (amount == null) {
            amount = Money.zero(currencyUnit);

        }

        MoneyFormatter moneyFormatter = (MoneyFormatter) formatterCache.get(currencyUnit.getNumericCode());

        if (CurrencyUnit.CAD == getDefaultCurrency()) {
            moneyFormatter = new MoneyFormatterBuilder().appendLiteral("CAD $").appendAmount(MoneyAmountStyle.LOCALIZED_GROUPING).toFormatter();
        }

        if (CurrencyUnit.CAD == getDefaultCurrency() && languageTag.equals(Locale.CANADA_FRENCH.getLanguage())) {
            moneyFormatter = new MoneyFormatterBuilder()
                    .appendAmount(MoneyAmountStyle.ASCII_DECIMAL_COMMA_GROUP3_SPACE)
                    .appendLiteral(" $ CAD")
                    .toFormatter();
        }

        // Only the Canadian layouts are built here; any other currency gets the user format.
        return moneyFormatter != null ? moneyFormatter.print(amount) : formatWithLanguage(amount, currencyUnit, languageTag);
    }

    /**
     * When getDefaultCurrency returns the unit for numeric code 484, the amount follows a literal
     * "MXN $"; otherwise formatInCurrency formats it in the user's currency.
     */
    public static String formatMxn(Money amount) {
        CurrencyUnit currencyUnit = User.getCurrencyUnit();
        if (amount == null) {
            amount = Money.zero(currencyUnit);
        }
        MoneyFormatter moneyFormatter = (MoneyFormatter) formatterCache.get(currencyUnit.getNumericCode());
        if (CurrencyUnit.ofNumericCode(484) == getDefaultCurrency()) {
            moneyFormatter = new MoneyFormatterBuilder().appendLiteral("MXN $").appendAmount(MoneyAmountStyle.LOCALIZED_GROUPING).toFormatter();
        }
        return moneyFormatter != null ? moneyFormatter.print(amount) : formatInCurrency(amount, currencyUnit);
    }

    public static String formatAmountForCurrency(Money amount, CurrencyUnit currencyUnit) {
        return formatInCurrency(amount, currencyUnit);
    }

    public static String formatted(Money amount) {
        return formatForUser(amount);
    }

    public static String formatMoney(Money amount) {
        return formatForUser(amount);
    }

    public static String formatForUser(Money amount) {
        CurrencyUnit currencyUnit = User.getCurrencyUnit();
        String languageTag = Application.localeUtils.getCurrentLanguage();
        return formatWithLanguage(amount, currencyUnit, languageTag);
    }

    public static String formatInCurrency(Money amount, CurrencyUnit currencyUnit) {
        String languageTag = Application.localeUtils.getCurrentLanguage();
        return formatWithLanguage(amount, currencyUnit, languageTag);
    }

    /**
     * A negative amount is printed as its absolute value behind a " - " literal. Because the sign
     * is part of the formatter's text, -5 and 5 need separate formatters, so the sign flag is part
     * of the cache key.
     */
    public static String formatWithLanguage(Money amount, CurrencyUnit currencyUnit, String languageTag) {
        if (amount == null) {
            amount = Money.zero(currencyUnit);
        }

        String prefix = "";
        if (amount.isNegative()) {
            prefix = " - ";
            amount = amount.abs();
        }

        boolean hasPrefix = !TextUtils.isEmpty(prefix);
        CurrencyFormatterKey currencyFormatterKey = new CurrencyFormatterKey(currencyUnit.getNumericCode(), hasPrefix, languageTag);

        if (!formatterCache.containsKey(currencyFormatterKey)) {

            // Default layout: the sign, the currency symbol for the device's default locale, then
            // the amount grouped according to the language's locale.
            MoneyFormatter moneyFormatter = new MoneyFormatterBuilder()
                    .appendLiteral(prefix)
                    .appendLiteral(currencyUnit.getSymbol())
                    .appendAmount(MoneyAmountStyle.LOCALIZED_GROUPING)
                    .toFormatter(Locale.forLanguageTag(languageTag));

            // For GBP the symbol comes from Locale.UK and the formatter is built without a locale.
            if (currencyUnit == CurrencyUnit.GBP) {
                moneyFormatter = new MoneyFormatterBuilder()
                        .appendLiteral(prefix)
                        .appendLiteral(User.getCurrencyUnit().getSymbol(Locale.UK))
                        .appendAmount(MoneyAmountStyle.LOCALIZED_GROUPING)
                        .toFormatter();
            }

            // In French the symbol goes after the amount: -1234.50 CAD prints as " - 1 234,50 $".
            if (currencyUnit == CurrencyUnit.CAD && languageTag.equals(Locale.CANADA_FRENCH.getLanguage())) {
                moneyFormatter = new MoneyFormatterBuilder()
                        .appendLiteral(prefix)
                        .appendAmount(MoneyAmountStyle.ASCII_DECIMAL_COMMA_GROUP3_SPACE)
                        .appendLiteral(" $")
                        .toFormatter();
            }

            // Stores whichever layout the checks above left, so a later lookup that finds this key
            // reuses it.
            formatterCache.put(currencyFormatterKey, moneyFormatter);
        }
        return ((MoneyFormatter) formatterCache.get(currencyFormatterKey)).print(amount);
    }

    /**
     * The fixed layouts in formatAmount and formatMxn compare against this currency.
     */
    public static CurrencyUnit getDefaultCurrency() {
        if (TextUtils.equals("USD", "MXN")) {
            return CurrencyUnit.ofNumericCode(484);
        }

        return CurrencyUnit.of("USD");
    }
}
