/*
 * Shared steps that drive the app through AppDriver: waiting for the sale keypad, paying the cart
 * in cash, closing the receipt, and finding the sale in Sales History. Between steps they read the
 * state of the SaleFlowController singleton, and steps(n) advances the app so posted work and
 * animations run. Callers call keypad before keying amounts, and pay before findInHistory, which
 * starts from the finished sale.
 */
package com.midavo.mobile.aprivapay.demo;

import static org.junit.Assert.assertEquals;

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

/** Test steps shared by the demo and gateway jobs: paying the cart in cash from the sale screen. */
public final class CashSale {

    private CashSale() {
    }

    /** From the cart: the total bar, CASH on the payment selection, the tendered amount, Finish; waits for success. */
    public static void pay(AppDriver app, String tendered) throws Exception {
        // Ten steps after tapping the total bar, the flow must already be in PAYMENT_SELECTION,
        // since the state is asserted straight away.
        app.click(R.id.totalText).steps(10);
        assertEquals(State.PAYMENT_SELECTION, SaleFlowController.Companion.getInstance().getCurrentState());
        app.click("More Payment Methods");
        shown(app, "CASH").click("CASH").steps(10);
        app.type(R.id.tenderedAmount, tendered);
        app.click(R.id.continue_button);
        // Polls one step at a time, up to 200, and stops as soon as SALE_SUCCESS is reached. The
        // assertion after it shows the screen's texts when the wait runs out.
        for (int i = 0; i < 200 && SaleFlowController.Companion.getInstance().getCurrentState() != State.SALE_SUCCESS; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), State.SALE_SUCCESS, SaleFlowController.Companion.getInstance().getCurrentState());
    }

    /** Steps until the text is shown (a Compose sheet or an animated-in form); fails after 100 steps. */
    public static AppDriver shown(AppDriver app, String text) throws Exception {
        // Two extra steps after the text appears let the found view settle before the caller taps
        // it.
        return app.waitFor(text, 100).steps(2);
    }

    /** Taps the receipt's close (X): the way off the finished sale, to the next one. */
    public static AppDriver closeReceipt(AppDriver app) throws Exception {
        return app.clickIcon("Close").steps(10);
    }

    /** From the finished sale: its close (X) to the sale screen, Sales History from the drawer, which lists the sale's amount. */
    public static void findInHistory(AppDriver app, String amount) throws Exception {
        closeReceipt(app);
        app.steps(10);
        com.midavo.mobile.aprivapay.history.BackOffice.drawer(app, "Sales History");
        app.waitFor(com.midavo.mobile.aprivapay.history.HistoryActivity.class, 200);
        app.waitFor(amount, 200);
        org.junit.Assert.assertTrue(app.shows(amount));
    }

    /** Steps until the sale screen's keypad is shown (the home fragments come after the activity). */
    public static AppDriver keypad(AppDriver app) throws Exception {
        // top() is read again on every pass because the top activity can change while the app
        // steps; the wait is up to 400 steps.
        for (int i = 0; i < 400 && app.top().findViewById(R.id.keypad_1) == null; i++) {
            app.steps(1);
        }
        if (app.top().findViewById(R.id.keypad_1) == null) {
            // The failure names the top activity, the flow state and the shown texts.
            throw new AssertionError("no keypad on " + app.top() + " in state " + SaleFlowController.Companion.getInstance().getCurrentState() + "; texts: " + app.texts());
        }
        return app.steps(2);
    }
}
