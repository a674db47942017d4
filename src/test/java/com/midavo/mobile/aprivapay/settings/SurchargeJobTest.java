package com.midavo.mobile.aprivapay.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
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
        app.click(R.id.keypad_1).click(R.id.keypad_0).click(R.id.keypad_0).click(R.id.keypad_0);
        Sale sale = SaleRevisionManager.Companion.getManager().currentSale();
        assertEquals("USD 0.30", sale.getSurcharge().toString());
        assertEquals("USD 10.30", sale.calculateGrandTotal().toString());
    }

    /**
     * Job 35, cash discount: the owner of a merchant with a 3% cash discount turns it on in Settings > Cash
     * Discount; a clerk of the same merchant who logs in afterwards gets it too: a 17.00 sale is charged 16.49
     * in cash.
     */
    @Test
    public void clerkCashSaleWithOwnersCashDiscount() throws Exception {
        startGateway();
        AppDriver app = AppDriver.launch().login(OWNER, AppDriver.PASSWORD);
        app.waitFor(SaleActivity.class, 400);
        BackOffice.drawer(app, "Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Cash Discount");
        BackOffice.clickTag("surcharge_switch");
        app.waitFor("Accept", 100).click("Accept");
        BackOffice.waitForCompose("3.0000%", 200);
        for (int i = 0; i < 200 && !SyncUtil.INSTANCE.isSyncScheduled(); i++) {
            app.steps(1);
        }
        for (int i = 0; i < 200 && SyncUtil.INSTANCE.isSyncScheduled(); i++) {
            app.steps(1);
        }
        assertFalse("the owner's settings are his to change", BackOffice.composeTexts().contains("Setting Locked"));
        app.back().back();
        app.waitFor(SaleActivity.class, 100);
        BackOffice.drawer(app, "Log Out");
        app.steps(10);
        if (app.findText("Log Out") != null) {
            app.click("Log Out");
        }
        app.login(CLERK, AppDriver.PASSWORD).waitFor(SaleActivity.class, 400);
        app.steps(10);
        app.click(R.id.keypad_1).click(R.id.keypad_7).click(R.id.keypad_0).click(R.id.keypad_0);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods").waitFor("CASH", 100).click("CASH").steps(10);
        Sale sale = SaleRevisionManager.Companion.getManager().currentSale();
        assertEquals("USD 16.49", sale.calculateGrandTotal().toString());
        app.type(R.id.tenderedAmount, "20").click(R.id.continue_button);
        for (int i = 0; i < 300 && SaleFlowController.Companion.getInstance().getCurrentState() != State.SALE_SUCCESS; i++) {
            app.steps(1);
        }
        assertEquals(State.SALE_SUCCESS, SaleFlowController.Companion.getInstance().getCurrentState());
    }

    private static final String OWNER = "owner@example.com";
    private static final String CLERK = "clerk@example.com";

    /** The gateway once for the JVM: the surcharge merchant, and a cash discount merchant with its owner and a clerk. */
    private static void startGateway() throws Exception {
        boolean free;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(9455)) {
            free = true;
        } catch (java.io.IOException e) {
            free = false;
        }
        if (free) {
            String features = "features=1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22";
            gateway.Gateway g = gateway.Gateway.start("--host", AppDriver.HOST, "--api-port", "9455", "--oauth-port", "9464",
                    "--account", AppDriver.USER + ":" + AppDriver.PASSWORD + ":" + features + ",cashtype=SURCHARGE,cashrate=0.03",
                    "--account", OWNER + ":" + AppDriver.PASSWORD + ":merchant=Cash Store," + features + ",cashtype=CASH_DISCOUNT,cashrate=0.03",
                    "--account", CLERK + ":" + AppDriver.PASSWORD + ":merchant=Cash Store");
            System.setProperty("javax.net.ssl.trustStore", g.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", g.trustStorePassword());
        }
    }
}
