package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bbpos.bbdevice.BBDeviceController;
import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/** A card sale from the program's start, after login, on the reader type the settings choose (jobs 13 and 20; GARDAZO in GardazoSaleJobTest, its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class ReaderSaleJobTest {

    private static SaleFlowController flow() {
        return SaleFlowController.Companion.getInstance();
    }

    /** Logged in, with the reader chosen as the settings screen saves it, on a new sale of the keyed amount. */
    static AppDriver saleOn(ReaderType type, int... keys) throws Exception {
        GlobalSettings.getInstance().setPreferredReaderDeviceV2(type);
        // as the user grants it when the app asks
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        // the flow connects the preferred reader when it starts; connect again in case it started earlier in this JVM
        CardReaderFlowController.getInstance().connectReader(type);
        AppDriver app = AppDriver.loggedIn();
        flow().resetSale();
        // the sale screen's keypad, however long the new sale takes to show
        for (int i = 0; i < 1200 && keys.length > 0 && !shows(app, keys[0]); i++) {
            app.steps(1);
        }
        for (int key : keys) {
            app.click(key);
        }
        return app;
    }

    private static boolean shows(AppDriver app, int id) {
        try {
            return app.view(id) != null;
        } catch (AssertionError notYet) {
            return false;
        }
    }

    static void waitForState(AppDriver app, State state, int maxSteps) throws Exception {
        for (int i = 0; i < maxSteps && flow().getCurrentState() != state; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), state, flow().getCurrentState());
    }

    /** WALKER (after its CAPK update): a chip card dipped on the sale screen, the charge confirmed, approved online. */
    @Test
    public void walkerChipSale() throws Exception {
        AppDriver app = saleOn(ReaderType.WALKER, R.id.keypad_1, R.id.keypad_2);
        assertTrue(CardReaderFlowController.getInstance().isReaderConnected());
        BBDeviceController.presentCard(BBDeviceController.CheckCardResult.INSERTED_CARD, new Hashtable<>());
        waitForState(app, State.EMV_CHARGE_CONFIRMATION, 2400);
        app.click(R.id.charge_button);
        waitForState(app, State.SALE_SUCCESS, 2400);
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
    }
}
