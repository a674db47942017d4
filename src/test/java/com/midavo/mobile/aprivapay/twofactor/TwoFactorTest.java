/*
 * Logs in the two-factor user and the enrolment user and follows each through the code check to
 * the sale screen. The six-digit code is taken from what the gateway writes to standard output.
 * sentCode swaps System.out for an in-memory buffer around the button click, then searches that
 * buffer for the line naming the user.
 */
package com.midavo.mobile.aprivapay.twofactor;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TwoFactorTest {

    @Test
    public void twoFactorUserVerifiesTheDeviceWithTheEmailedCode() throws Exception {
        AppDriver app = AppDriver.launch().login(AppDriver.TWO_FACTOR_USER, AppDriver.PASSWORD);
        app.waitFor(TwoFactorActivity.class, 400);
        app.waitFor("Send Code", 100);
        String code = sentCode(app, "Send Code", AppDriver.TWO_FACTOR_USER);
        app.waitFor("Security Code", 100).type("Security Code", code).click("Verify");
        app.waitFor(SaleActivity.class, 400);
    }

    @Test
    public void userWithoutContactsEnrollsAnEmailAndGoesOnToSale() throws Exception {
        AppDriver app = AppDriver.launch().login(AppDriver.ENROLL_USER, AppDriver.PASSWORD);
        app.waitFor(ContactEnrollmentActivity.class, 400);
        app.waitFor("Add Email Address", 100).click("Add Email Address");
        app.type(R.id.email, AppDriver.ENROLL_USER);
        String code = sentCode(app, "Send Code", AppDriver.ENROLL_USER);
        app.waitFor("Security Code", 100).type("Security Code", code).click("Verify");
        View done = app.waitFor("Done", 200).findText("Done");
        // The Done button must be at least 48 dp tall, which in pixels is 48 times the density,
        // for example 96 px at density 2.
        assertTrue("Done is " + done.getHeight() + " px high", done.getHeight() >= 48 * done.getResources().getDisplayMetrics().density);
        app.click(done);
        app.waitFor(SaleActivity.class, 400);
    }

    /** Clicks the button and reads the code the gateway stand-in "sends" (written to its log, standard output). */
    private static String sentCode(AppDriver app, String button, String user) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            app.click(button).steps(40);
        } finally {
            // Restored in finally, so a failing click never leaves the console captured for later
            // tests.
            System.setOut(out);
        }
        // Pattern.quote makes the user's address match literally, dots included; group 1 holds the
        // six digits after the colon.
        Matcher m = Pattern.compile("verification code \\(.*\\) for " + Pattern.quote(user) + ".*: (\\d{6})").matcher(log.toString());
        assertTrue("no code sent: " + log, m.find());
        return m.group(1);
    }
}
