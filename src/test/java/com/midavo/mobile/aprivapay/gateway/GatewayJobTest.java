package com.midavo.mobile.aprivapay.gateway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.midavo.mobile.aprivapay.demo.CashSale;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.history.HistoryActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gateway stand-in as the app meets it: sign in from the Login screen, a cash sale, the sale in history. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobTest {

    @Test
    public void signInSellForCashAndFindTheSaleInHistory() throws Exception {
        AppDriver app = CashSale.keypad(AppDriver.loggedIn());
        // An amount of its own, so the sale is told apart from others the gateway keeps.
        app.click(R.id.keypad_2).click(R.id.keypad_9).click(R.id.keypad_0).click(R.id.keypad_7);
        CashSale.pay(app, "30.00");
        shadowOf(app.top()).clickMenuItem(android.R.id.home);
        app.steps(20);
        BackOffice.drawer(app, "Sales History");
        app.waitFor(HistoryActivity.class, 200);
        app.waitFor("$29.07", 200);
        assertTrue(app.shows("$29.07"));
    }
}
