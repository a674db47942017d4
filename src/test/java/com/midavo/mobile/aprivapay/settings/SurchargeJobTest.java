/*
 * Starts a gateway whose only account has the SAVE_WITH_CASH feature and a 3% surcharge. The test
 * turns the surcharge on through Settings and its agreement dialog, and confirms the gateway
 * stores it as enabled. It then checks that a newly keyed sale carries the surcharge. startGateway
 * must run before login so the app finds the gateway and trusts its certificate.
 */
package com.midavo.mobile.aprivapay.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapay.util.SyncUtil;
import com.midavo.mobile.aprivapayplus.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurchargeJobTest {

    /**
     * Job 35, save with cash: the merchant has the SAVE_WITH_CASH feature (22) with a 3% surcharge set by the
     * gateway. Settings > Surcharge > switch asks for the agreement; Accept records it at the gateway, turns the
     * surcharge on and pushes it (the gateway's settings hold it enabled), and a new sale then carries 3%.
     */
    @Test
    public void surchargeAfterAgreement() throws Exception {
        startGateway();
        AppDriver app = BackOffice.fromDrawer("Settings");
        SettingsActivity settings = app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Surcharge");
        BackOffice.waitForCompose("A surcharge rate is added to sales paid with a card.", 100);
        BackOffice.clickTag("surcharge_switch");
        app.waitFor("Accept", 100).click("Accept");
        BackOffice.waitForCompose("3.0000%", 200);
        // Accept first goes through the gateway and only then schedules a push, so this loop steps
        // until a push is scheduled. The next loop steps until it is no longer scheduled, and each
        // gives up after 200 steps.
        for (int i = 0; i < 200 && !SyncUtil.INSTANCE.isSyncScheduled(); i++) {
            app.steps(1);
        }
        for (int i = 0; i < 200 && SyncUtil.INSTANCE.isSyncScheduled(); i++) {
            app.steps(1);
        }
        assertTrue("the surcharge reached the gateway", Application.getInstance().getRemoteDataSource()
                .fetchSettings(User.getUserId()).getSharedSettings().getSurchargeSettings().isEnabled());
        app.back().back();
        app.waitFor(SaleActivity.class, 100);
        app.steps(10);
        // Keypad entry counts in cents, so 1, 0, 0, 0 is 10.00; the surcharge is read from the
        // current sale with no tap on the total.
        app.click(R.id.keypad_1).click(R.id.keypad_0).click(R.id.keypad_0).click(R.id.keypad_0);
        Sale sale = SaleRevisionManager.Companion.getManager().currentSale();
        // 3% of 10.00 is 0.30, and the grand total adds it: 10.00 + 0.30 = 10.30.
        assertEquals("USD 0.30", sale.getSurcharge().toString());
        assertEquals("USD 10.30", sale.calculateGrandTotal().toString());
    }

    /** The gateway once for the JVM: a merchant with the SAVE_WITH_CASH feature and a 3% surcharge. */
    private static void startGateway() throws Exception {
        // Binding port 9455 first checks that it is free; if it is taken, the constructor throws
        // and no gateway starts.
        try (java.net.ServerSocket free = new java.net.ServerSocket(9455)) {
            free.close();
            // Unlike the cash discount account, this one sets no cashon, so the surcharge starts
            // off until the agreement is accepted.
            gateway.Gateway g = gateway.Gateway.start("--host", AppDriver.HOST, "--api-port", "9455", "--oauth-port", "9464",
                    "--account", AppDriver.USER + ":" + AppDriver.PASSWORD
                            + ":features=1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22,cashtype=SURCHARGE,cashrate=0.03");
            System.setProperty("javax.net.ssl.trustStore", g.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", g.trustStorePassword());
        }
    }
}
