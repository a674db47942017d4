/*
 * Robolectric tests that edit the fields' Editable directly, as a keyboard would, then check the
 * parsed value, the shown text and what the listener heard. type feeds one character per edit and
 * backspace removes the last one, so each assertion follows single keystrokes. Every test builds
 * fresh fields on the activity from setUp.
 */
package com.midavo.mobile.aprivapay.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;

import com.midavo.mobile.aprivapay.users.UserActivity;

import org.joda.money.Money;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The entry rules of the amount and phone fields the sale, gift and customer screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EntryWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // An app activity, so the field formats in the user's locale as on a device.
        activity = Robolectric.buildActivity(UserActivity.class).create().get();
    }

    /**
     * One append per character, so the field's watchers run once per key; the three updates heard
     * for "123" depend on this.
     */
    private static void type(android.widget.EditText field, String keys) {
        for (char c : keys.toCharArray()) field.getText().append(c);
    }

    private static void backspace(android.widget.EditText field) {
        Editable text = field.getText();
        // The field must not be empty here, since a start of -1 is out of range for the Editable.
        text.delete(text.length() - 1, text.length());
    }

    private static BigDecimal amount(CurrencyEditText field) {
        // BigDecimal.equals also compares scale, so the assertions pin two decimals: 1.23 matches,
        // while 1.230 would not.
        return field.getValue().getAmount();
    }

    @Test
    public void amountBuildsFromTheRightStaysWithinItsLimitAndBackspaceDropsADigit() {
        CurrencyEditText field = new CurrencyEditText(activity);
        List<Money> heard = new ArrayList<>();
        field.setTotalUpdateListener(heard::add);

        type(field, "123");
        assertEquals(new BigDecimal("1.23"), amount(field));
        assertEquals("the field's watcher runs once a digit: " + heard, 3, heard.size());
        assertTrue(field.getText().toString(), field.getText().toString().contains("1.23"));
        assertEquals(field.getValue(), heard.get(heard.size() - 1));

        // Under a 5.00 ceiling the next digit would make 12.34, so 1.23 and its text stay as they
        // were.
        field.setMaxAmount(Money.of(field.getValue().getCurrencyUnit(), new BigDecimal("5.00")));
        type(field, "4");
        assertEquals("a digit past the limit is ignored", new BigDecimal("1.23"), amount(field));
        assertTrue(field.getText().toString().contains("1.23"));

        backspace(field);
        // Digits shift right and the last cent drops: 1.23 becomes 0.12, then 0.01, and the third
        // press leaves the field empty.
        assertEquals(new BigDecimal("0.12"), amount(field));
        backspace(field);
        backspace(field);
        assertTrue(field.isEmpty());
    }

    @Test
    public void giftAmountsStopAtTheGiftLimitWhileSalesGoOn() {
        CurrencyEditText gift = new CurrencyEditText(activity);
        gift.setGift(true);
        type(gift, "100001");
        // Digits build 0.01, 0.10, 1.00, 10.00 and 100.00; the sixth would give 1000.01 and is
        // refused, so the gift limit is at least 100.00 and below 1000.01.
        assertEquals(new BigDecimal("100.00"), amount(gift));

        CurrencyEditText sale = new CurrencyEditText(activity);
        type(sale, "100001");
        assertEquals(new BigDecimal("1000.01"), amount(sale));
        type(sale, "00000");
        // One zero gives 10000.10; the next would give 100001.00 and is refused, as are the rest,
        // so the sale limit lies below 100001.00.
        assertEquals("the transaction limit holds too", new BigDecimal("10000.10"), amount(sale));
    }

    @Test
    public void phoneNumberIsFormattedAsTypedAndGivenOnlyWhenValid() {
        PhoneNumberEditText field = new PhoneNumberEditText(activity);
        field.setRegionFormat("US");

        type(field, "202555");
        assertFalse(field.isPhoneNumberValid());
        assertNull("an incomplete number is no phone number", field.getPhoneNumber());

        type(field, "0123");
        assertEquals("(202) 555-0123", field.getText().toString());
        assertTrue(field.isPhoneNumberValid());
        assertEquals(2025550123L, field.getPhoneNumber().getNationalNumber());
        assertEquals(1, field.getPhoneNumber().getCountryCode());

        field.setPhoneNumber(null);
        assertEquals("", field.getFormatedPhoneNumberString());
    }

    @Test
    public void staticPhoneHelpersFormatValidNumbersAndKeepOthers() {
        assertEquals("(202) 555-0123", PhoneNumberEditText.formatNumber("2025550123", "US"));
        // With a leading plus, the number's own country code applies rather than the US default.
        assertTrue(PhoneNumberEditText.isValidNumber("+44 20 7946 0018", "US"));
        assertFalse(PhoneNumberEditText.isValidNumber("12", "US"));
        assertEquals("not a number", PhoneNumberEditText.formatPhoneNumber("not a number", "US"));
    }
}
