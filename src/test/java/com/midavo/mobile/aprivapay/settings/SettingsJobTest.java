package com.midavo.mobile.aprivapay.settings;

import static org.junit.Assert.assertNotNull;

import com.midavo.mobile.aprivapay.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /** Job 35: drawer > Settings lists the sections; Tips, General and Sync open their screens. */
    @Test
    public void settingsSections() throws Exception {
        AppDriver app = BackOffice.fromDrawer("Settings");
        SettingsActivity settings = app.waitFor(SettingsActivity.class, 100);
        BackOffice.waitForCompose("General", 100);
        assertNotNull(BackOffice.composeTexts().toString(), BackOffice.find("Receipts"));
        BackOffice.clickCompose("Tips");
        BackOffice.waitForCompose("Quick Tips", 100);
        settings.getOnBackPressedDispatcher().onBackPressed();
        BackOffice.step(10);
        BackOffice.clickCompose("General");
        BackOffice.waitForCompose("Sale Description", 50);
        settings.getOnBackPressedDispatcher().onBackPressed();
        BackOffice.step(10);
        BackOffice.clickCompose("Sync");
        BackOffice.waitForCompose("Auto Sync Settings", 50);
    }

    /** Job 26: Settings > Card Reader shows the reader screen (pairing goes through the system settings). */
    @Test
    public void readerSettings() throws Exception {
        AppDriver app = BackOffice.fromDrawer("Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Card Reader");
        BackOffice.waitForCompose("Go to System Settings to pair a device", 50);
    }
}
