/*
 * Checks CurrencyUtil's formatting and parsing of amounts and DateFormatUtil's date and range
 * labels. The locale helper is set before each test, as a screen would set it.
 */
package com.midavo.mobile.aprivapay.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.math.BigDecimal;
import java.util.Calendar;

/** Amounts and dates as the screens and receipts show them (US user, en-US device). */
@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    @Before
    public void likeEveryScreen() {
        // BaseActivity.attachBaseContext sets the locale helper before any screen formats an amount.
        Application.setLocaleUtils(new LocaleUtils());
    }

    /**
     * Built from a string so the amount keeps exactly its written decimals, for example "2.50"
     * rather than 2.5.
     */
    private static Money usd(String amount) {
        return Money.of(CurrencyUnit.USD, new BigDecimal(amount));
    }

    @Test
    public void amountsShowSymbolGroupingAndSign() {
        assertEquals("$12.34", CurrencyUtil.formatForUser(usd("12.34")));
        assertEquals("$1,234.50", CurrencyUtil.formatForUser(usd("1234.50")));
        // A negative amount gets a spaced minus before the symbol, not a dash attached to the
        // number.
        assertEquals(" - $5.00", CurrencyUtil.formatForUser(usd("-5.00")));
        assertEquals("the tip line's format", "$2.50", CurrencyUtil.formatAmount(usd("2.50")));
        // With French, the amount uses a space for grouping, a comma for decimals and the symbol
        // last.
        assertEquals("1 234,50 $", CurrencyUtil.formatWithLanguage(Money.of(CurrencyUnit.CAD, 1234.5), CurrencyUnit.CAD, "fr"));
    }

    @Test
    public void typedAmountsParseBack() {
        assertEquals(usd("1250.00"), CurrencyUtil.parseAmount("$1,250.00"));
        // Empty and malformed text both parse to zero instead of failing.
        assertEquals(usd("0.00"), CurrencyUtil.parseAmount(""));
        assertEquals(usd("0.00"), CurrencyUtil.parseAmount("1.2.3"));
    }

    @Test
    public void historyDatesNameTodayAndDropTheCurrentYear() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Formats are set up before the first date is formatted.
        DateFormatUtil.initFormats();
        Calendar today = Calendar.getInstance();
        // Today is set from ShadowSystem's clock, the time Robolectric reports to the app.
        today.setTimeInMillis(ShadowSystem.currentTimeMillis());
        assertEquals("Today", DateFormatUtil.formatDateRange(resources, today, (Calendar) today.clone()));

        // Calendar.getInstance keeps the current year, so the range leaves the year out.
        Calendar march = Calendar.getInstance();
        march.set(Calendar.MONTH, Calendar.MARCH);
        march.set(Calendar.DAY_OF_MONTH, 5);
        Calendar april = (Calendar) march.clone();
        april.set(Calendar.MONTH, Calendar.APRIL);
        assertEquals("March 5 - April 5", DateFormatUtil.formatDateRange(resources, march, april));
        // Equal start and end give one date instead of a range.
        assertEquals("March 5", DateFormatUtil.formatDateRange(resources, march, (Calendar) march.clone()));
        Calendar past = Calendar.getInstance();
        past.set(2019, Calendar.JULY, 4);
        // A past year keeps the year and abbreviates the month.
        assertEquals("Jul 4, 2019", DateFormatUtil.formatDate(resources, past));
    }
}
