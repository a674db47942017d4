package com.midavo.mobile.aprivapay.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapay.util.SyncUtil;

import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;

import java.math.BigDecimal;

import kotlin.jvm.functions.Function3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Job 35: drawer > Settings lists the sections; Tips, General and Sync open their screens. Quick Tips is a
     * cloud setting: toggling it pushes the settings and the gateway then holds the new value; the sale
     * description is a device setting and schedules no push.
     */
    @Test
    public void settingsSections() throws Exception {
        AppDriver app = BackOffice.fromDrawer("Settings");
        SettingsActivity settings = app.waitFor(SettingsActivity.class, 100);
        BackOffice.waitForCompose("General", 100);
        assertNotNull(BackOffice.composeTexts().toString(), BackOffice.find("Receipts"));
        BackOffice.clickCompose("Tips");
        BackOffice.waitForCompose("Quick Tips", 100);
        boolean quickTips = User.isCloudTipsEnabled();
        BackOffice.clickTag("tips_switch");
        assertEquals(!quickTips, User.isCloudTipsEnabled());
        assertTrue(SyncUtil.INSTANCE.isSyncScheduled());
        for (int i = 0; i < 200 && SyncUtil.INSTANCE.isSyncScheduled(); i++) {
            BackOffice.step(1);
        }
        assertEquals(!quickTips, Application.getInstance().getRemoteDataSource().fetchSettings(User.getUserId())
                .getSharedSettings().getTipSettings().isEnabled());
        settings.getOnBackPressedDispatcher().onBackPressed();
        BackOffice.step(10);
        BackOffice.clickCompose("General");
        BackOffice.waitForCompose("Sale Description", 50);
        BackOffice.clickTag("sale_desc_switch");
        assertFalse(SyncUtil.INSTANCE.isSyncScheduled());
        settings.getOnBackPressedDispatcher().onBackPressed();
        BackOffice.step(10);
        BackOffice.clickCompose("Sync");
        BackOffice.waitForCompose("Auto Sync Settings", 50);
    }

    /** On a new tax form (+): the name, and the rate's digits typed one by one, register style; the rate shown. */
    private static String newTax(AppDriver app, String name, String digits) throws Exception {
        BackOffice.clickTag("add_fab");
        BackOffice.waitForCompose("Save", 50);
        app.type("Description", name);
        String rate = "0.0000%";
        for (char digit : digits.toCharArray()) {
            app.type("Rate", rate + digit);
            rate = BackOffice.composeTexts().stream().filter(t -> t.endsWith("%")).findFirst().orElseThrow();
        }
        BackOffice.clickCompose("Save");
        return rate;
    }

    /** Save closes the form: the list shows the new tax. */
    private static void savedAndListed(String name) throws Exception {
        for (int i = 0; i < 100 && BackOffice.find("Save") != null; i++) {
            BackOffice.step(1);
        }
        assertNull(BackOffice.composeTexts().toString(), BackOffice.find("Save"));
        BackOffice.waitForCompose(name, 100);
    }

    /**
     * Job 35, tax: Settings > Tax > + adds a rate typed register style (8, 2, 5, 0, 0 gives 8.2500%); Save keeps
     * it as the fraction 0.0825 and pushes it, so the gateway's settings hold the new tax. + then opens a new form
     * again (the last save does not close it): a second rate is added, and a name already taken is refused. A tax
     * opened for editing stays the one edited when the phone is rotated.
     */
    @Test
    public void taxRate() throws Exception {
        AppDriver app = BackOffice.fromDrawer("Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Tax");
        assertEquals("8.2500%", newTax(app, "City Tax", "82500"));
        savedAndListed("City Tax");
        for (int i = 0; i < 200 && SyncUtil.INSTANCE.isSyncScheduled(); i++) {
            BackOffice.step(1);
        }
        boolean pushed = false;
        for (Settings.TaxValues tax : Application.getInstance().getRemoteDataSource().fetchSettings(User.getUserId())
                .getSharedSettings().getTaxSettings().getTaxValues()) {
            pushed |= tax.getTaxRate().compareTo(new BigDecimal("0.0825")) == 0;
        }
        assertTrue("the new tax reached the gateway", pushed);
        assertEquals("6.2500%", newTax(app, "Kettle Tax", "62500"));
        savedAndListed("Kettle Tax");
        assertNotNull(BackOffice.find("City Tax"));
        newTax(app, "city tax", "1000");
        app.waitFor("A tax rate with the name city tax already exists. Please choose a different name.", 50);
        assertNull(app.findText("Do not show again"));
        app.click("OK");
        BackOffice.clickCompose("Cancel");
        savedAndListed("Kettle Tax");
        assertEquals(2, User.getTaxInfos().size());
        BackOffice.clickCompose("City Tax");
        BackOffice.waitForCompose("8.2500%", 50);
        app.top().recreate(); // the phone rotated
        BackOffice.step(10);
        BackOffice.waitForCompose("8.2500%", 50);
        assertNotNull(BackOffice.composeTexts().toString(), BackOffice.find("City Tax"));
    }

    /** Job 35, tax: a tap in the rate field moves its cursor and leaves the typed rate as it is. */
    @Test
    @SuppressWarnings("unchecked")
    public void taxRateKeptOnTap() throws Exception {
        AppDriver app = BackOffice.fromDrawer("Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Tax");
        BackOffice.clickTag("add_fab");
        BackOffice.waitForCompose("Save", 50);
        app.type("Rate", "0.0000%5");
        BackOffice.waitForCompose("0.0005%", 10);
        ((AccessibilityAction<Function3<Integer, Integer, Boolean, Boolean>>) BackOffice.find("0.0005%").getConfig()
                .get(SemanticsActions.INSTANCE.getSetSelection())).getAction().invoke(0, 0, false);
        BackOffice.step(2);
        assertNotNull(BackOffice.composeTexts().toString(), BackOffice.find("0.0005%"));
    }

    /** Job 26: Settings > Card Reader shows the reader screen (pairing goes through the system settings). */
    @Test
    public void readerSettings() throws Exception {
        AppDriver app = BackOffice.fromDrawer("Settings");
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.clickCompose("Card Reader");
        BackOffice.waitForCompose("Go to System Settings to pair a device", 50);
    }

    /** Job 26: the reader icon on the sale screen opens Settings at the Card Reader screen. */
    @Test
    public void readerIconOpensReaderSettings() throws Exception {
        AppDriver app = AppDriver.loggedIn().click(com.midavo.mobile.aprivapayplus.R.id.readerStatus);
        app.waitFor(SettingsActivity.class, 100);
        BackOffice.waitForCompose("Go to System Settings to pair a device", 50);
    }
}
