package com.midavo.mobile.aprivapay.customer;

import static org.junit.Assert.assertFalse;

import com.midavo.mobile.aprivapay.customer.controllers.CustomerActivity;
import com.midavo.mobile.aprivapay.gift.Drawer;
import com.midavo.mobile.aprivapay.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomersJobTest {

    /** Job 33: drawer > Customers lists the customers. */
    @Test
    public void customersList() throws Exception {
        AppDriver app = Drawer.open(AppDriver.loggedIn(), "Customers");
        app.waitFor(CustomerActivity.class, 100);
        app.steps(40);
        assertFalse(app.texts().toString(), app.shows("Verify Password") || app.shows("An error occurred"));
    }
}
