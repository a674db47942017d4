/*
 * Holds helpers shared by the reader tests, namely pairing a device in the shadow Bluetooth
 * adapter, choosing it in Settings, returning to the sale screen, and stepping the app until a
 * sale-flow state or reader readiness is reached, plus one long scenario built on them. Each wait
 * steps the app one frame at a time up to a bound, then asserts with the screen's texts as the
 * message so a stuck run shows where it stopped. The scenario runs four sales in a row on one
 * reader, each begun only after the reader reports READY again.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bbpos.bbdevice.BBDeviceController;
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.settings.BackOffice;
import com.midavo.mobile.aprivapay.settings.SettingsActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/** Card sales from the program's start, after login, on the reader chosen in Settings > Card Reader (jobs 13 and 20). */
@RunWith(RobolectricTestRunner.class)
public class ReaderSaleJobTest {

    /**
     * Read afresh on every call so each wait sees the controller's current state.
     */
    private static SaleFlowController flow() {
        return SaleFlowController.Companion.getInstance();
    }

    /** A reader paired with the phone (beside those paired before), as Bluetooth settings leave it; the app may use Bluetooth. */
    public static void pair(String name, String address) {
        // The device for this address gets, through its shadow, the name Settings will list and a
        // bonded state.
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(reader).setName(name);
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        // The adapter's bonded set is copied and the reader added, so pairing a second reader
        // keeps the first; the new set then replaces the adapter's.
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(reader);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        // Granted here so the app's Bluetooth calls are allowed without any screen asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** From the sale screen: the drawer's Settings, Card Reader, the paired reader of this name tapped, then back to the sale screen. */
    public static AppDriver chooseReader(AppDriver app, String name) throws Exception {
        return backToSale(tapReader(app, name));
    }

    /** From the sale screen: the drawer's Settings, Card Reader, the paired reader of this name tapped. */
    static AppDriver tapReader(AppDriver app, String name) throws Exception {
        BackOffice.drawer(app, "Settings");
        app.waitFor(SettingsActivity.class, 100);
        // The list is given up to 200 steps to show the paired name before it is tapped.
        return app.click("Card Reader").waitFor(name, 200).click(name);
    }

    /** Back (from Settings) to the sale screen. */
    static AppDriver backToSale(AppDriver app) throws Exception {
        // At most three Back presses, stopping as soon as the sale screen is on top; waitFor then
        // fails if it never got there.
        for (int i = 0; i < 3 && !(app.top() instanceof SaleActivity); i++) {
            app.back();
        }
        app.waitFor(SaleActivity.class, 100);
        return app;
    }

    static void waitForState(AppDriver app, State state, int maxSteps) throws Exception {
        // Stops as soon as the state matches; after maxSteps the assertion fails, showing the
        // expected state, the actual one and the screen's texts.
        for (int i = 0; i < maxSteps && flow().getCurrentState() != state; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), state, flow().getCurrentState());
    }

    public static void waitForReaderReady(AppDriver app) throws Exception {
        // Up to 2400 steps for the shared reader status to reach READY, needed before each new
        // card is presented.
        for (int i = 0; i < 2400 && ReaderStatusEvent.Companion.currentStatusValue() != ReaderStatusEvent.ReaderStatus.READY; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), ReaderStatusEvent.ReaderStatus.READY, ReaderStatusEvent.Companion.currentStatusValue());
    }

    /** A chip card with 0.50 of credit left: the gateway approves a larger sale only in part. */
    private static final String LIMITED_CARD = "4000056655665556";

    /**
     * A BBPOS Bluetooth reader chosen in Settings: a chip card dipped on the sale screen, the payment cancelled at Confirm
     * Amount; a card with little credit approved in part, the partial authorisation cancelled (job 11); then a new card
     * dipped, the charge confirmed, approved online; a card declined, Back from Payment Type leads to the sale screen.
     */
    @Test
    public void bbposChipSaleAfterACancel() throws Exception {
        // The gateway is started with a limit so LIMITED_CARD has only 0.50 available.
        AppDriver.startGateway("--card-limit", LIMITED_CARD + "=0.50");
        pair("CHB200000042", "00:11:22:33:44:77");
        // Pairing must come first, since the reader list in Settings is drawn from the bonded
        // devices.
        AppDriver app = chooseReader(AppDriver.loggedIn(), "CHB200000042");
        waitForReaderReady(app);
        app.waitFor("1", 200).click("1").click("2").click("5").click("0");
        // An empty table presents the reader's default card data; the later cards override only
        // PAN.
        BBDeviceController.presentCard(BBDeviceController.CheckCardResult.INSERTED_CARD, new Hashtable<>());
        waitForState(app, State.EMV_CHARGE_CONFIRMATION, 2400);
        // the payment cancelled: the sale is dropped and the reader waits for the next card
        app.click(R.id.cancel_button).click("Cancel Payment");
        // After Cancel Payment the flow must be back at SALE_HOME within 200 steps.
        waitForState(app, State.SALE_HOME, 200);
        waitForReaderReady(app);
        // 1.10 on a card with 0.50 left: the partial authorisation screen shows what was asked, approved and left; its Cancel, confirmed, reverses
        app.waitFor("1", 200).click("1").click("1").click("0");
        Hashtable<String, String> limited = new Hashtable<>();
        limited.put("PAN", LIMITED_CARD);
        BBDeviceController.presentCard(BBDeviceController.CheckCardResult.INSERTED_CARD, limited);
        waitForState(app, State.EMV_CHARGE_CONFIRMATION, 400);
        app.click(R.id.charge_button);
        waitForState(app, State.PARTIAL_AUTH, 2400);
        // Ten steps let the partial authorisation screen fill its amounts: 1.10 asked, 0.50
        // approved, and 1.10 minus 0.50 leaves 0.60.
        app.steps(10);
        assertTrue(app.texts().toString(), app.shows("$1.10") && app.shows("$0.50") && app.shows("$0.60") && app.shows("Charge $0.50"));
        // OK confirms the cancel; the flow must then return to SALE_HOME and the reader to READY.
        app.click("Cancel").waitFor("OK", 50).click("OK");
        waitForState(app, State.SALE_HOME, 2400);
        waitForReaderReady(app);
        app.waitFor("1", 200).click("1").click("7");
        BBDeviceController.presentCard(BBDeviceController.CheckCardResult.INSERTED_CARD, new Hashtable<>());
        waitForState(app, State.EMV_CHARGE_CONFIRMATION, 400); // read at once, not once the reader's session times out (60 s)
        app.click(R.id.charge_button);
        // Keys 1 and 7 made 0.17, and this card has no limit, so the charge is approved in full.
        waitForState(app, State.SALE_SUCCESS, 2400);
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
        // 71.19 on a card whose number fails its check digit: declined; OK leads to Payment Type, its Back to the sale screen, the cart kept
        com.midavo.mobile.aprivapay.demo.CashSale.closeReceipt(app);
        waitForReaderReady(app);
        // Keys 7, 1, 1, 9 make 71.19, the amount looked for once the decline is dismissed.
        app.waitFor("1", 200).click("7").click("1").click("1").click("9");
        Hashtable<String, String> invalid = new Hashtable<>();
        invalid.put("PAN", "4000056655665557");
        BBDeviceController.presentCard(BBDeviceController.CheckCardResult.INSERTED_CARD, invalid);
        waitForState(app, State.EMV_CHARGE_CONFIRMATION, 400);
        // Sale Failed, then OK to Payment Type, then Back; each waitFor bounds how long the step
        // may take.
        app.click(R.id.charge_button).waitFor("Sale Failed", 2400).click("OK").waitFor("Payment Type", 100).back();
        waitForState(app, State.SALE_HOME, 200);
        // Twenty steps let dismissed dialogs go away before the cart total is checked and both
        // dialogs' texts are confirmed gone.
        app.steps(20);
        assertTrue(app.texts().toString(), app.shows("$71.19") && !app.shows("Sale Failed") && !app.shows("Payment Type"));
    }
}
