/*
 * Checks login and account activation by driving the launched app through AppDriver: the right
 * password, a wrong one, and the activation path. That path goes from the code form through the
 * agreement page to a new password and a first login. Every wait has a step limit, so a screen
 * that does not come in time fails the test.
 */
package com.midavo.mobile.aprivapay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;

import com.midavo.mobile.aprivapay.login.activation.ActivationActivity;
import com.midavo.mobile.aprivapayplus.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void rightPasswordReachesTheSaleScreen() throws Exception {
        AppDriver app = AppDriver.launch().login(AppDriver.USER, AppDriver.PASSWORD);
        app.waitFor(SaleActivity.class, 400);
    }

    @Test
    public void wrongPasswordShowsTheAuthenticationError() throws Exception {
        AppDriver app = AppDriver.launch().login(AppDriver.USER, "Wrong#2024");
        // The error text is awaited first. The check on the top activity then shows the app stayed
        // on Login.
        app.waitFor("You are not authorized to perform that request.", 200);
        assertTrue(app.top() instanceof LoginActivity);
    }

    /** Job 3: the merchant's activation code and a new user name, then a password: the new account logs in. */
    @Test
    public void activationCodeCreatesAnAccountThatLogsIn() throws Exception {
        AppDriver app = AppDriver.launch();
        app.waitFor(LoginActivity.class, 200);
        app.click(R.id.activateAccount).waitFor(ActivationActivity.class, 100);
        // the EULA link: the agreement fills the screen over the code form, with no Accept/Decline; back leaves to Login
        app.click(R.id.eula).waitFor("End User License Agreement", 100);
        View page = app.view(R.id.webview);
        // The agreement counts as filling the screen when its web view is taller than half of the
        // root view.
        assertTrue("page height " + page.getMeasuredHeight(), page.getMeasuredHeight() > page.getRootView().getHeight() / 2);
        assertEquals("the code field shows through", 1, AppDriver.drawnColours(app.view(R.id.activationCode)).size());
        assertFalse(app.texts().toString(), app.shows("Accept") || app.shows("Decline"));
        // Back from the agreement leaves to Login, not to the code form, which is why activation
        // is opened a second time.
        app.back().waitFor(LoginActivity.class, 100);
        app.click(R.id.activateAccount).waitFor(ActivationActivity.class, 100);
        app.type(R.id.activationCode, AppDriver.ACTIVATION_CODE).type(R.id.usernameInput, "clerk@example.com");
        app.click(R.id.next).waitFor("Finish", 200);
        // The same password goes into both fields. Finish leads back to Login, where the new user
        // name must sign in and reach the sale screen.
        app.type(R.id.newpasswd, "Clerk#2024a").type(R.id.confirmpasswd, "Clerk#2024a").click(R.id.finish);
        app.waitFor(LoginActivity.class, 200);
        app.login("clerk@example.com", "Clerk#2024a").waitFor(SaleActivity.class, 400);
    }
}
