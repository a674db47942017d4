/*
 * Walks the reset screen from Login by its visible texts. An invalid address gets the error
 * dialog, which is dismissed with OK; the test user's address then gets the confirmation. The
 * steps after each Reset Password click give the request time to return before the next wait.
 */
package com.midavo.mobile.aprivapay.login.passwordreset;

import static org.junit.Assert.assertNotNull;

import com.midavo.mobile.aprivapay.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Test
    public void resetFromLoginSendsInstructionsAndRejectsAnInvalidEmail() throws Exception {
        AppDriver app = AppDriver.launch();
        app.waitFor("Reset Password", 200).click("Reset Password");
        app.waitFor(PasswordResetActivity.class, 100);
        app.waitFor("Email Address", 100).steps(10);
        assertNotNull(app.findText("Reset Password"));
        app.type("Email Address", "not-an-email").click("Reset Password").steps(20);
        app.waitFor("The email address is invalid.", 100).click("OK");
        app.type("Email Address", AppDriver.USER).click("Reset Password").steps(20);
        app.waitFor("If the account exists, instructions to reset your password have been sent to its email address.", 200);
    }
}
