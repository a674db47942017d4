/*
 * Runs a real Gateway on fixed ports, with a file for its data, and shows that the app's sync
 * recovers after a failed attempt. The gateway is stopped while the inventory screen syncs, then
 * started again from the same file and given a new item through the app's remote data source. The
 * item must appear once the sale screen syncs again.
 */
package com.midavo.mobile.aprivapay.util;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.inventory.InventoryActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;

import gateway.Gateway;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.UUID;

import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    /**
     * Job 38: a sync while the gateway can't be reached leaves the next one free: once the gateway is
     * back (its data kept in a file), an item the back office added meanwhile is listed after a sync.
     */
    @Test
    public void syncAfterAnUnreachableGatewayBringsANewItem() throws Exception {
        File data = File.createTempFile("gateway", ".json");
        // Only the unique path is kept, so no file exists when the gateway first starts.
        data.delete();
        String[] args = {"--host", AppDriver.HOST, "--api-port", "9455", "--oauth-port", "9464",
                "--account", AppDriver.USER + ":" + AppDriver.PASSWORD, "--data", data.getPath()};
        Gateway gateway = Gateway.start(args);
        // The JVM-wide trust store properties let the app's HTTPS calls accept the gateway's
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", gateway.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", gateway.trustStorePassword());
        AppDriver app = AppDriver.loggedIn().steps(40); // the sale screen syncs as it starts
        gateway.stop();
        BackOffice.drawer(app, "Inventory"); // so does the inventory list: the gateway can't be reached
        app.waitFor(InventoryActivity.class, 200);
        app.steps(40);

        // Same arguments and data file, so the restarted gateway keeps what the first run stored.
        gateway = Gateway.start(args);
        try {
            Application.getInstance().getRemoteDataSource().saveInventoryItem(new InventoryItem("Synced Lamp", "",
                    Money.of(User.getCurrencyUnit(), new BigDecimal("2.50")), true, null, null, UUID.randomUUID().toString(),
                    null, "", new HashSet<>(), null, null, null, false, false));
            app.back().steps(20); // the sale screen syncs again as it starts
            BackOffice.drawer(app, "Inventory");
            app.waitFor(InventoryActivity.class, 200);
            app.waitFor("Synced Lamp", 200);
        } finally {
            gateway.stop();
            data.delete();
        }
    }
}
