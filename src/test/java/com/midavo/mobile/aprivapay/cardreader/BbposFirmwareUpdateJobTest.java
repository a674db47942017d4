/*
 * Runs reader setup end to end under Robolectric. It pairs a shadow Bluetooth device and picks it
 * in Settings, so the app stores BBPOS_BT as the preferred reader. It then waits through the
 * firmware update message and the restart until the reader status reports READY. Finally it
 * registers an activity that answers the chooser intent, asks for the chip card report, and checks
 * that the mail intent carries a non-empty reader_report.txt read through the content resolver.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent;
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent.ReaderStatus;
import com.midavo.mobile.aprivapay.settings.BackOffice;
import com.midavo.mobile.aprivapay.settings.SettingsActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** Job 20: a BBPOS Bluetooth reader that reports older firmware than its model needs is updated over the air when the app connects it, then reads cards; its options' chip card report goes to an e-mail. */
@RunWith(RobolectricTestRunner.class)
public class BbposFirmwareUpdateJobTest {

    @Test
    public void oldFirmwareIsUpdatedThenTheReaderWaitsForACard() throws Exception {
        // a paired CHB2A reader, chosen in Settings > Card Reader (needs 1.03.00.04; the stand-in leaves the factory with 1.00.03.47)
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        // This name is what the Card Reader list shows and what the test waits for and clicks.
        shadowOf(reader).setName("CHB2A0000042");
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        // The app reads paired readers from the adapter's bonded list, so the device must be added
        // there as well as marked bonded.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        // Reading a Bluetooth device name needs BLUETOOTH_CONNECT on recent Android versions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);

        AppDriver app = BackOffice.fromDrawer("Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Card Reader");
        BackOffice.waitForCompose("CHB2A0000042", 200);
        BackOffice.clickCompose("CHB2A0000042");
        // Checked right after the click, before the update finishes.
        assertEquals(ReaderType.BBPOS_BT, GlobalSettings.getInstance().getPreferredReaderType());
        app.waitFor("The card reader firmware update is complete. The reader restarts now.", 1200);
        // the reader restarts (8 s), reports the new firmware and goes on to wait for a card
        for (int i = 0; i < 1200 && ReaderStatusEvent.Companion.currentStatusValue() != ReaderStatus.READY; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), ReaderStatus.READY, ReaderStatusEvent.Companion.currentStatusValue());
        // the reader's options > Generate Chip Card Report: the report goes to an e-mail, offered through the device's chooser
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName chooser = new ComponentName(RuntimeEnvironment.getApplication(), Chooser.class);
        // Robolectric resolves an implicit intent only to a registered activity, so Chooser gets a
        // filter for ACTION_CHOOSER with CATEGORY_DEFAULT, which startActivity requires.
        shadowOf(packages).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packages).addIntentFilterForActivity(chooser, choose);
        app.click(app.top().getString(R.string.Settings)); // the reader's options icon
        app.waitFor("Generate Chip Card Report", 100).click("Generate Chip Card Report");
        // The chooser wraps the actual mail intent in EXTRA_INTENT, so the mail is read from
        // there.
        Intent mail = app.waitFor(Chooser.class, 600).getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri report = mail.getParcelableExtra(Intent.EXTRA_STREAM); // the report file, served by the app's file provider
        // try-with-resources closes the cursor; DISPLAY_NAME and SIZE are the standard
        // OpenableColumns a file provider answers for a shared file.
        try (Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(report, null, null, null, null)) {
            assertTrue(report.toString(), file.moveToFirst());
            assertEquals("reader_report.txt", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertTrue(file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)) > 0);
        }
    }

    /** The device's chooser of the app that takes an intent. */
    public static final class Chooser extends Activity {
    }
}
