/*
 * Drives two chip sales on the terminal's own reader through AppDriver, each starting from a
 * logged-in app whose device brand and model were set first. Both key an amount, present the card
 * through InputAccount, then call signAndFinish, which waits for the signature state, draws one
 * stroke on the signature view and finishes the sale. Each test then polls the printer's output
 * file until it holds the total. shownOn searches every attached window on one display, so the
 * E800 test can follow the customer display while the sale advances.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.midavo.mobile.aprivapay.demo.CashSale;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;
import com.pax.poslink.fullIntegration.InputAccount;
import com.pax.poslink.peripheries.POSLinkPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A chip sale on the PAX terminal's reader (POSLink stand-in), from the program's start after login, its receipt printed on the terminal. */
@RunWith(RobolectricTestRunner.class)
public class PaxSaleJobTest {

    /**
     * On the E800 the customer display (a presentation display) greets the customer at idle and follows the sale: at payment
     * it shows the sale's total. The chip card read on the terminal's own reader, signed for; the receipt printed on it.
     */
    @Test
    public void paxE800ChipSale() throws Exception {
        // Set before AppDriver.loggedIn so the app starts already seeing this brand and model.
        ShadowBuild.setBrand("PAX"); // the app runs on the PAX terminal: its own reader and printer
        ShadowBuild.setModel("E800");
        // addDisplay returns the new display's id, which shownOn uses to skip windows on the main
        // screen; the qualifier gives an 800 by 480 dp screen.
        int customerDisplay = ShadowDisplayManager.addDisplay("w800dp-h480dp", 2); // an external (Display.TYPE_EXTERNAL) presentation display
        AppDriver app = AppDriver.loggedIn();
        // String.valueOf turns a null from shownOn into "null", so a view that isn't there yet
        // keeps the wait going rather than throwing.
        MiuraSaleJobTest.waitUntil(app, () -> "Welcome".contentEquals(String.valueOf(shownOn(customerDisplay, R.id.empty_cart_placeholder))), "welcome on the customer display");
        // The digits 1, 2, 5, 0 make 12.50, the total checked on the customer display and the
        // receipt; tapping the total starts payment.
        app.waitFor("1", MiuraSaleJobTest.LIMIT).click("1").click("2").click("5").click("0").click(R.id.totalText)
                .waitFor("Tap Insert or Swipe", MiuraSaleJobTest.LIMIT);
        MiuraSaleJobTest.waitUntil(app, () -> String.valueOf(shownOn(customerDisplay, R.id.tip_total_price)).contains("12.50"), "total on the customer display");
        // The card is presented only after the prompt appears, so the reader is already waiting
        // for it.
        InputAccount.presentCard();
        signAndFinish(app);
        // the receipt, printed on the terminal's printer
        File paper = POSLinkPrinter.getInstance(RuntimeEnvironment.getApplication()).getOutputFile();
        // The file handle is taken before Print; the loop then steps the app until the file exists
        // and contains the total, giving up after LIMIT steps.
        app.click("Print");
        for (int i = 0; i < MiuraSaleJobTest.LIMIT && !(paper.exists() && read(paper).contains("12.50")); i++) {
            app.steps(1);
        }
        // The message shows what was printed, or "nothing printed" when the file was never
        // written, so a failure explains itself.
        assertTrue(paper.exists() ? read(paper) : "nothing printed", paper.exists() && read(paper).contains("12.50"));
        assertTrue(read(paper), read(paper).contains("************0119")); // the chip card's last four
    }

    /** On the E600 the customer answers the Q20 pad's receipt question after signing: Print prints the receipt on the terminal. */
    @Test
    public void paxE600CustomerPrint() throws Exception {
        ShadowBuild.setBrand("PAX");
        ShadowBuild.setModel("E600");
        AppDriver app = AppDriver.loggedIn();
        app.waitFor("1", MiuraSaleJobTest.LIMIT).click("6").click("4").click("3").click("5").click(R.id.totalText)
                .waitFor("Tap Insert or Swipe", MiuraSaleJobTest.LIMIT);
        InputAccount.presentCard();
        signAndFinish(app); // the pad's stand-in answers its receipt question with its first button, Print
        File paper = POSLinkPrinter.getInstance(RuntimeEnvironment.getApplication()).getOutputFile();
        // No Print tap here: the keyed 6, 4, 3, 5 make 64.35, and the test only waits for the
        // receipt the pad's answer triggers.
        for (int i = 0; i < MiuraSaleJobTest.LIMIT && !(paper.exists() && read(paper).contains("64.35")); i++) {
            app.steps(1);
        }
        assertTrue(paper.exists() ? read(paper) : "nothing printed", paper.exists() && read(paper).contains("64.35"));
        CashSale.closeReceipt(app);
    }

    /** The text of the view with this id in a window shown on the given display, or null. */
    private static CharSequence shownOn(int displayId, int id) {
        // Only roots that are shown and attached to the given display are searched; the first
        // TextView with the id wins, and a match of another view type is passed over.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.isShown() && root.getDisplay() != null && root.getDisplay().getDisplayId() == displayId ? root.findViewById(id) : null;
            if (view instanceof TextView) {
                return ((TextView) view).getText();
            }
        }
        return null;
    }

    /**
     * The whole file is read again on every check, so each poll sees anything printed since the
     * last one.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Approved online, then signed for on the Signature screen and finished: the sale succeeds. */
    static void signAndFinish(AppDriver app) throws Exception {
        // TIP_AND_SIGNATURE follows the online approval, so reaching it means the card was
        // accepted.
        ReaderSaleJobTest.waitForState(app, State.TIP_AND_SIGNATURE, MiuraSaleJobTest.LIMIT);
        View pad = app.view(R.id.signature);
        long t = SystemClock.uptimeMillis();
        // Down, move and up share the down time t and sit 10 ms apart, forming one stroke from
        // (10,10) through (60,40) to (90,20) on the signature view.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
        // Two steps let the view take in the stroke before waiting up to LIMIT steps for Finish.
        app.steps(2).waitFor("Finish", MiuraSaleJobTest.LIMIT).click("Finish");
        ReaderSaleJobTest.waitForState(app, State.SALE_SUCCESS, MiuraSaleJobTest.LIMIT);
        // Beyond the flow state, the sale record itself must report success.
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
    }
}
