/*
 * Opens Invoices from the drawer of the logged-in app and gives the list 40 steps to load. It then
 * checks that the title is shown and that no password prompt came up.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.midavo.mobile.aprivapay.gift.Drawer;
import com.midavo.mobile.aprivapay.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoicesJobTest {

    /** Job 31: drawer > Invoices lists the digital invoices. */
    @Test
    public void invoicesList() throws Exception {
        AppDriver app = Drawer.open(AppDriver.loggedIn(), "Invoices");
        app.waitFor(DigitalInvoicesActivity.class, 100);
        app.steps(40);
        assertNotNull(app.findText("Invoices"));
        // The message lists the shown texts when a password prompt appears.
        assertFalse(app.texts().toString(), app.shows("Verify Password"));
    }
}
