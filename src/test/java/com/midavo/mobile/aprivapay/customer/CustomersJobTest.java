package com.midavo.mobile.aprivapay.customer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.customer.controllers.CustomerActivity;
import com.midavo.mobile.aprivapay.gift.Drawer;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomersJobTest {

    /**
     * Job 33: drawer > Customers lists the customers; one added with +, edited from its detail and reopened
     * from the list shows the edit as the gateway kept it.
     */
    @Test
    public void customerAddedEditedAndReopened() throws Exception {
        AppDriver app = Drawer.open(AppDriver.loggedIn(), "Customers");
        app.waitFor(CustomerActivity.class, 100);
        app.steps(40);
        assertFalse(app.texts().toString(), app.shows("Verify Password") || app.shows("An error occurred"));
        assertNotNull(app.findText("Customers"));
        app.click(R.id.add_fab).steps(10);
        app.type("First Name *", "Cy").type("Last Name *", "Ray").type("Email *", "cy@example.com");
        app.type("Home Phone", "2125550123");
        app.click("Save").steps(6).click("Verify");
        app.waitFor("Cy Ray", 200).waitFor("cy@example.com", 200).waitFor("Email", 1); // the detail shown in full, its e-mail button with its word
        assertTrue(app.texts().toString(), app.shows("Home\n")); // the home number under its word
        app.click(R.id.edit_fab).steps(20);
        app.type("Last Name *", "Rayburn").steps(20);
        app.click("Save").steps(10);
        app.waitFor("OK", 200).click("OK").steps(10);
        app.waitFor("Cy Rayburn", 200);
        app.back().steps(10);
        app.waitFor("Cy Rayburn", 200).click("Cy Rayburn").steps(20);
        app.waitFor("cy@example.com", 200);
    }
}
