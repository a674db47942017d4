package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent;
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent.ReaderStatus;
import com.midavo.mobile.aprivapay.settings.BackOffice;
import com.midavo.mobile.aprivapay.settings.SettingsActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** Job 20: a BBPOS Bluetooth reader that reports older firmware than its model needs is updated over the air when the app connects it, then reads cards. */
@RunWith(RobolectricTestRunner.class)
public class BbposFirmwareUpdateJobTest {

    @Test
    public void oldFirmwareIsUpdatedThenTheReaderWaitsForACard() throws Exception {
        // a paired CHB2A reader, chosen in Settings > Card Reader (needs 1.03.00.04; the stand-in leaves the factory with 1.00.03.47)
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(reader).setName("CHB2A0000042");
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);

        AppDriver app = BackOffice.fromDrawer("Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Card Reader");
        BackOffice.waitForCompose("CHB2A0000042", 200);
        BackOffice.clickCompose("CHB2A0000042");
        assertEquals(ReaderType.BBPOS_BT, GlobalSettings.getInstance().getPreferredReaderType());
        app.waitFor("The card reader firmware update is complete. The reader restarts now.", 1200);
        // the reader restarts (8 s), reports the new firmware and goes on to wait for a card
        for (int i = 0; i < 1200 && ReaderStatusEvent.Companion.currentStatusValue() != ReaderStatus.READY; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), ReaderStatus.READY, ReaderStatusEvent.Companion.currentStatusValue());
    }
}
