/*
 * Runs a whole Miura sale through the app driver against a MiuraReaderStandIn attached to a paired
 * device address. The reader's key state is the record the test reads: it starts without keys, the
 * update screen's Upgrade injects them, and Clear Miura Keys in settings resets it. waitUntil and
 * LIMIT are the shared wait, and the other reader jobs reuse them.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.midavo.mobile.aprivapay.cardreader.miura.MiuraUpdateActivity;
import com.midavo.mobile.aprivapay.demo.CashSale;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.settings.BackOffice;
import com.midavo.mobile.aprivapay.settings.SettingsActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;
import com.midavo.mobile.miura.standin.MiuraReaderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * A chip sale on a Miura reader (stand-in on the Bluetooth serial link), from the program's start after login: the reader has
 * no keys yet, so the update screen first injects them (reader files signed by the gateway, imported, reader restarted).
 */
@RunWith(RobolectricTestRunner.class)
public class MiuraSaleJobTest {

    /** Steps (50 ms of the main looper each, and more under load) a wait may take: over 3 minutes, for slow CI. */
    static final int LIMIT = 4000;

    /** Steps until the condition holds; fails after LIMIT steps. */
    static void waitUntil(AppDriver app, BooleanSupplier condition, String what) throws Exception {
        // The condition is checked before each step, so a condition that already holds costs no
        // steps.
        for (int i = 0; i < LIMIT && !condition.getAsBoolean(); i++) {
            app.steps(1);
        }
        CardReaderFlowController reader = CardReaderFlowController.getInstance();
        // On failure the message gives the reader's activity, connection and status plus the
        // screen's texts, to show where the wait stuck.
        assertTrue(what + "; reader active " + reader.getReaderActive() + ", connected " + reader.isReaderConnected() + ", status "
                + com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent.Companion.getCurrentStatus() + "; texts: " + app.texts(), condition.getAsBoolean());
    }

    /**
     * The Miura reader chosen in Settings > Card Reader: its keys injected first; then a sale whose expired chip card the
     * gateway declines ("Sale Failed", OK, back to the payment), and the same sale paid with a good card.
     */
    @Test
    public void miuraDeclinedCardThenChipSale() throws Exception {
        String mac = "00:11:22:33:44:55";
        ReaderSaleJobTest.pair("Miura 010", mac);
        // Attached after pairing, to the same address the app will connect to.
        MiuraReaderStandIn reader = MiuraReaderStandIn.attach(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        reader.setKeyState("00"); // no DUKPT keys yet: the app injects them (job 22) through the updater first
        AppDriver app = ReaderSaleJobTest.tapReader(AppDriver.loggedIn(), "Miura 010");
        waitUntil(app, () -> app.top() instanceof MiuraUpdateActivity, "update screen");
        app.waitFor("A card reader update is required.", LIMIT);
        // the message, then Upgrade and Cancel as buttons below it
        android.view.View message = app.findText("A card reader update is required."), upgrade = app.findText("Upgrade");
        // Layout check: the message sits above Upgrade, and Upgrade above Cancel, each bottom no
        // lower than the next view's top.
        assertTrue(upgrade instanceof android.widget.Button && app.findText("Cancel") instanceof android.widget.Button
                && message.getBottom() <= upgrade.getTop() && upgrade.getBottom() <= app.findText("Cancel").getTop());
        app.steps(60).click("Upgrade"); // the user reads the message (the reader's link drops meanwhile), then accepts
        // Waits both for the update screen to close and for the key state to reach 06.
        waitUntil(app, () -> !(app.top() instanceof MiuraUpdateActivity) && "06".equals(reader.getKeyState()), "keys injected");
        ReaderSaleJobTest.backToSale(app);
        waitUntil(app, () -> CardReaderFlowController.getInstance().isMiuraReady(), "Miura reader ready");
        app.waitFor("1", LIMIT).click("1").click("2").click("5").click("0");
        // The two cards differ only in the expiry field and the name; the gateway declines this
        // one as expired.
        reader.insertCard(new MiuraReaderStandIn.Card("4761739001010119", "201231", "STANDIN/EXPIRED", "A0000000031010", "VISA CREDIT"));
        ReaderSaleJobTest.waitForState(app, State.EMV_CHARGE_CONFIRMATION, LIMIT);
        reader.pressKey(0x0D); // Enter on the reader confirms the amount
        app.waitFor("Sale Failed", LIMIT).waitFor("EXPIRED CARD", 20);
        reader.removeCard();
        // OK returns to payment type selection.
        app.steps(20).click("OK").waitFor("Payment Type", 100);
        app.steps(200); // no card in: nothing is read, the failure stays gone
        // The screen's texts form the failure message.
        assertTrue(app.texts().toString(), app.shows("Payment Type") && !app.shows("Sale Failed"));
        // Same PAN and application with the other expiry; this card is approved.
        reader.insertCard(new MiuraReaderStandIn.Card("4761739001010119", "301231", "STANDIN/CARD", "A0000000031010", "VISA CREDIT"));
        ReaderSaleJobTest.waitForState(app, State.EMV_CHARGE_CONFIRMATION, LIMIT);
        reader.pressKey(0x0D);
        ReaderSaleJobTest.waitForState(app, State.SALE_SUCCESS, LIMIT);
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
        // Settings > Card Reader > the reader's options > Clear Miura Keys: the tap alone clears the reader's keys and says so
        CashSale.closeReceipt(app);
        // Settings is reached from the drawer once the receipt is closed.
        BackOffice.drawer(app, "Settings");
        app.waitFor(SettingsActivity.class, 100);
        app.click("Card Reader").waitFor("Miura 010", 200);
        // The options icon is found by the Settings string as its label.
        app.click(app.top().getString(R.string.Settings)); // the reader's options icon
        app.waitFor("Clear Miura Keys", 100).click("Clear Miura Keys");
        waitUntil(app, () -> "Keys Cleared!".equals(ShadowToast.getTextOfLatestToast()), "keys cleared");
        assertEquals("01", reader.getKeyState()); // initialised for a new key injection, its keys gone
    }
}
