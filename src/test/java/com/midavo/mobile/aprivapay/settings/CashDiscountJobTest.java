/*
 * Starts a local gateway holding a merchant owner whose cash discount is on, plus a clerk of the
 * same merchant. The test logs in as the clerk and checks the Cash Discount screen shows the rate.
 * It then keys an amount, pays it in cash at the discounted total, and steps until the sale
 * succeeds. startGateway runs before login so the app can reach the gateway and trust its
 * certificate.
 */
package com.midavo.mobile.aprivapay.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A JVM of its own: the sale in progress is process-wide, and the clerk's sale starts from an empty cart. */
@RunWith(RobolectricTestRunner.class)
public class CashDiscountJobTest {

    /**
     * Job 35, cash discount: the owner of a merchant with a 3% cash discount has turned it on (the gateway's
     * shared settings hold it on); a clerk of the same merchant who logs in gets it too: a 17.00 sale is charged
     * 16.49 in cash. His Settings > Cash Discount shows it on (its 3% rate), and opening it leaves it on.
     */
    @Test
    public void clerkCashSaleWithOwnersCashDiscount() throws Exception {
        startGateway();
        AppDriver app = AppDriver.launch().login(CLERK, AppDriver.PASSWORD);
        app.waitFor(SaleActivity.class, 400);
        app.steps(10);
        BackOffice.drawer(app, "Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Cash Discount");
        BackOffice.waitForCompose("Card prices include a non-cash adjustment; customers paying with cash receive the discount.", 100);
        // These extra steps after the description appears give the rate time to show before the
        // texts are read.
        app.steps(40);
        // The rate is shown to four decimals, so 0.03 reads as 3.0000%.
        assertTrue("the clerk sees the cash discount on", BackOffice.composeTexts().contains("3.0000%"));
        app.back().back();
        app.waitFor(SaleActivity.class, 100);
        app.steps(10);
        // Keypad entry counts in cents: 1, 7, 0, 0 is 17.00.
        app.click(R.id.keypad_1).click(R.id.keypad_7).click(R.id.keypad_0).click(R.id.keypad_0);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods");
        app.waitFor("CASH", 100).click("CASH");
        app.steps(10);
        Sale sale = SaleRevisionManager.Companion.getManager().currentSale();
        // The 3% discount on 17.00 is 0.51, and 17.00 - 0.51 = 16.49.
        assertEquals("USD 16.49", sale.calculateGrandTotal().toString());
        // A tender of 20 covers the 16.49 total; the loop below then steps up to 300 times until
        // the flow reaches SALE_SUCCESS.
        app.type(R.id.tenderedAmount, "20").click(R.id.continue_button);
        for (int i = 0; i < 300 && SaleFlowController.Companion.getInstance().getCurrentState() != State.SALE_SUCCESS; i++) {
            app.steps(1);
        }
        assertEquals(State.SALE_SUCCESS, SaleFlowController.Companion.getInstance().getCurrentState());
    }

    private static final String CLERK = "clerk@example.com";

    /** The gateway once for the JVM: a merchant whose owner has turned its 3% cash discount on, and its clerk. */
    private static void startGateway() throws Exception {
        // Binding port 9455 first checks that it is free. If the port is taken, the constructor
        // throws and startGateway ends there. The probe socket closes before the gateway binds the
        // same port.
        try (java.net.ServerSocket free = new java.net.ServerSocket(9455)) {
            free.close();
            // cashtype, cashrate 0.03 and cashon=true sit only on the owner's account; the clerk's
            // account names only the merchant, so the clerk can see the discount only through the
            // merchant's shared settings.
            gateway.Gateway g = gateway.Gateway.start("--host", AppDriver.HOST, "--api-port", "9455", "--oauth-port", "9464",
                    "--account", "owner@example.com:" + AppDriver.PASSWORD
                            + ":merchant=Cash Store,features=1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22,cashtype=CASH_DISCOUNT,cashrate=0.03,cashon=true",
                    "--account", CLERK + ":" + AppDriver.PASSWORD + ":merchant=Cash Store");
            // These JVM-wide trust store properties let the app's TLS connections accept the
            // gateway's certificate, and they are set before any login.
            System.setProperty("javax.net.ssl.trustStore", g.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", g.trustStorePassword());
        }
    }
}
