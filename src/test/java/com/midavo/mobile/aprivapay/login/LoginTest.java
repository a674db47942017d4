package com.midavo.mobile.aprivapay.login;

import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;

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
        app.waitFor("You are not authorized to perform that request.", 200);
        assertTrue(app.top() instanceof LoginActivity);
    }
}
