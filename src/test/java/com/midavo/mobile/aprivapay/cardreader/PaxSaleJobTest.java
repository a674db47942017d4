package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;
import com.pax.poslink.fullIntegration.InputAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chip sale on the PAX terminal's reader (POSLink stand-in), from the program's start after login. */
@RunWith(RobolectricTestRunner.class)
public class PaxSaleJobTest {

    @Test
    public void paxChipSale() throws Exception {
        GlobalSettings.getInstance().setPreferredReaderDeviceV2(ReaderType.PAX);
        AppDriver app = AppDriver.loggedIn();
        CardReaderFlowController.getInstance().connectReader(ReaderType.PAX);
        app.steps(20).click("1").click("2").click("5").click("0").click(R.id.totalText).waitFor("Tap Insert or Swipe", 100);
        InputAccount.presentCard();
        signAndFinish(app);
    }

    /** Approved online, then signed for on the Signature screen and finished: the sale succeeds. */
    static void signAndFinish(AppDriver app) throws Exception {
        ReaderSaleJobTest.waitForState(app, State.TIP_AND_SIGNATURE, 400);
        View pad = app.view(R.id.signature);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
        app.steps(2).click("Finish");
        ReaderSaleJobTest.waitForState(app, State.SALE_SUCCESS, 300);
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
    }
}
