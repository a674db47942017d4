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
        GlobalSettings.getInstance().setPreferredReaderDeviceV2(ReaderType.INGENICO);
        GlobalSettings.getInstance().setPreferredReaderBluetoothDeviceName("MOB55-STANDIN");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        AppDriver app = AppDriver.loggedIn();
        CardReaderFlowController.getInstance().connectReader(ReaderType.INGENICO);
        MiuraSaleJobTest.waitUntil(app, () -> CardReaderFlowController.getInstance().isIngenicoReady(), "Ingenico reader ready");
        app.waitFor("1", MiuraSaleJobTest.LIMIT).click("1").click("2").click("5").click("0").click(R.id.totalText);
        PaxSaleJobTest.signAndFinish(app);
    }
}
