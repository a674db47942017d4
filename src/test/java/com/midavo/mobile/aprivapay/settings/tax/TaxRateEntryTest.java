/*
 * Checks the tax screen's register-style rate entry by calling its internal parse and format
 * members through reflection, since their JVM names carry a suffix. enter() mimics one keystroke:
 * the raw field text is parsed and formatted back, so each assertion is the field's content after
 * one digit or one backspace. The screen is built over a SettingsActivity that is only built,
 * never set up.
 */
package com.midavo.mobile.aprivapay.settings.tax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** The tax rate field is entered register style (digits shift in from the right, four decimals). */
@RunWith(RobolectricTestRunner.class)
public class TaxRateEntryTest {

    private final TaxDetailScreen screen = new TaxDetailScreen(Robolectric.buildActivity(SettingsActivity.class).get());

    /** Calls the screen's internal member (its JVM name carries the Kotlin module's suffix). */
    private Object call(String name, Object arg) throws Exception {
        // Takes the first declared method whose name starts with the given name plus "$" and
        // passes it the single argument; overloads with the same name are not told apart.
        for (Method m : TaxDetailScreen.class.getDeclaredMethods()) {
            if (m.getName().startsWith(name + "$")) {
                return m.invoke(screen, arg);
            }
        }
        // Thrown when the screen declares no member under that name.
        throw new NoSuchMethodException(name);
    }

    private BigDecimal parse(String raw) throws Exception {
        return (BigDecimal) call("parsePercent", raw);
    }

    /** What the field shows after the user turns it into the given raw text. */
    private String enter(String raw) throws Exception {
        return (String) call("formatPercent", parse(raw));
    }

    @Test
    public void digitsShiftInAndBackspaceShiftsOut() throws Exception {
        assertEquals("0.0000%", call("formatPercent", BigDecimal.ZERO.setScale(7)));
        // A digit typed after the percent sign shifts in as the fourth decimal: 0.0000 becomes
        // 0.0005.
        assertEquals("0.0005%", enter("0.0000%5"));
        assertEquals("0.0050%", enter("0.0005%0"));
        // Each shift moves every digit one place left: 0.8250 with a 0 typed becomes 8.2500.
        assertEquals("8.2500%", enter("0.8250%0"));
        // Backspace removes the sign: the last digit drops, it is not rounded.
        assertEquals("0.8250%", enter("8.2500"));
        // 0.0019 loses its last digit when shifted right and shows 0.0001, because the dropped 9
        // is truncated, not rounded up.
        assertEquals("0.0001%", enter("0.0019"));
        assertFalse((Boolean) call("isNonZeroRate", "0.0000%"));
        assertTrue((Boolean) call("isNonZeroRate", "0.0001%"));
    }

    @Test
    public void savedRateIsTheFractionWithSixDecimals() throws Exception {
        // As the Save button converts the field: parse, then three places left, six decimals.
        assertEquals(new BigDecimal("0.082500"), parse("8.2500%").movePointLeft(3).setScale(6, RoundingMode.DOWN));
        assertEquals(new BigDecimal("0.000001"), parse("0.0001%").movePointLeft(3).setScale(6, RoundingMode.DOWN));
    }
}
