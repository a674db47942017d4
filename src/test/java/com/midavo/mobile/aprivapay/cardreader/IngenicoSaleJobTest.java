/*
 * Before login, sets the preferred reader to Ingenico with the Bluetooth device MOB55-STANDIN, so
 * the app connects that reader as it starts. Then it clears the firmware and configuration dialogs
 * of the first connection, keys 1, 2, 5, 0 and taps the total. Last, it signs and checks that the
 * receipt names the card.
 */
package com.midavo.mobile.aprivapay.cardreader;

import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A chip sale on an Ingenico Moby 5500 (stand-in reader on the Landi link), from the program's start after login. */
@RunWith(RobolectricTestRunner.class)
public class IngenicoSaleJobTest {

    @Test
    public void ingenicoChipSale() throws Exception {
        // Settings > Card Reader offers a Moby reader only on the mobile-pay brands (README): a device set up with one keeps it as its
        // preferred reader (and Bluetooth allowed), and the app connects it as it starts
        GlobalSettings.getInstance().setPreferredReaderDeviceV2(ReaderType.INGENICO);
        GlobalSettings.getInstance().setPreferredReaderBluetoothDeviceName("MOB55-STANDIN");
        // Granted so the app may open the Bluetooth connection, a runtime permission on recent
        // Android.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        AppDriver app = AppDriver.loggedIn();
        // the first connection: the reader takes the firmware package the app ships, restarts, then takes its configuration
        app.waitFor("The card reader firmware update is complete. The reader restarts now.", MiuraSaleJobTest.LIMIT).click("OK");
        app.waitFor("The card reader was updated.", MiuraSaleJobTest.LIMIT).click("OK");
        // Keyed only once both update dialogs are closed and the sale screen shows its keys.
        app.waitFor("1", MiuraSaleJobTest.LIMIT).click("1").click("2").click("5").click("0").click(R.id.totalText);
        PaxSaleJobTest.signAndFinish(app);
        app.waitFor("Card Number", 50).waitFor("************0119", 50); // the receipt names the chip card by its last four
    }
}
