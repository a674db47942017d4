/*
 * Waits for the keypad of the logged-in app, keys 29.07, pays 30.00 in cash, and expects "$29.07"
 * to be listed in Sales History.
 */
package com.midavo.mobile.aprivapay.gateway;


import com.midavo.mobile.aprivapay.demo.CashSale;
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
        CashSale.findInHistory(app, "$29.07");
    }
}
