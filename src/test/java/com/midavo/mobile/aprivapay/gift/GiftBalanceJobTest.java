/*
 * Opens Gift Card Balance from the drawer and checks that the flow is in GIFT_BALANCE_HOME. It
 * keys a card number, taps Check Balance, and polls for up to 200 steps for GIFT_BALANCE_FAILED.
 * It then expects the error dialog's title and message to be shown.
 */
package com.midavo.mobile.aprivapay.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftBalanceJobTest {

    /** Job 16: drawer > Gift Card Balance, a keyed card the gateway doesn't know is reported as failed. */
    @Test
    public void balanceOfAnUnknownCardFails() throws Exception {
        AppDriver app = Drawer.open(AppDriver.loggedIn(), "Gift Card Balance");
        app.waitFor(GiftBalanceActivity.class, 100);
        app.steps(10);
        assertNotNull(app.findText("Gift Card Balance"));
        SaleFlowController flow = SaleFlowController.Companion.getInstance();
        assertEquals(State.GIFT_BALANCE_HOME, flow.getCurrentState());
        app.type(R.id.cardNumber, "6000 1111 2222 3333");
        app.click("Check Balance");
        for (int i = 0; i < 200 && flow.getCurrentState() != State.GIFT_BALANCE_FAILED; i++) {
            app.steps(1);
        }
        assertEquals(State.GIFT_BALANCE_FAILED, flow.getCurrentState());
        // Extra steps after the state change let the error dialog be drawn before its texts are
        // read.
        app.steps(10);
        assertTrue(app.texts().toString(), app.shows("Error") && app.shows("An unknown network error has occurred"));
    }
}
