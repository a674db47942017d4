/*
 * Runs a sale and the cash drawer against one ELOPeripheralManager object served as the "elo"
 * system service, with the model id property set as the register's. Setup puts the manager on the
 * application. A lifecycle callback also puts it on each activity's innermost base context before
 * the activity is created. Every lookup of "elo" therefore reaches the one object whose display
 * text, printer jobs and drawer count the tests read back. The sale test types keys, pays cash,
 * prints and closes the receipt; the drawer test goes through the drawer menu.
 */
package com.midavo.mobile.aprivapay.peripherals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.elo.peripheral.ELOPeripheralManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midavo.mobile.aprivapay.demo.CashSale;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The register's peripherals from the program's start, on an Elo PayPoint 2.0 (its model id in the system
 * properties) whose platform "elo" service (the stand-in) answers every context, as on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPeripheralsJobTest {

    /**
     * One manager per test instance, shared by every context, so whatever the app sends through
     * any of them can be read back here.
     */
    private final ELOPeripheralManager elo = new ELOPeripheralManager();

    @Before
    public void onAnEloRegister() {
        ShadowSystemProperties.override("persist.sys.oem.model.id", "230");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("elo", elo);
        // onActivityPreCreated runs before the activity's onCreate, so the service is in place
        // before the activity can look it up.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(Activity activity, Bundle state) {
                Context base = activity;
                // Unwraps the ContextWrapper layers down to the base context, whose
                // ShadowContextImpl holds that context's system services.
                while (base instanceof ContextWrapper) {
                    base = ((ContextWrapper) base).getBaseContext();
                }
                ((ShadowContextImpl) Shadow.extract(base)).setSystemService("elo", elo);
            }
            @Override public void onActivityCreated(Activity a, Bundle s) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle s) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /**
     * A sale on the register: the amount typed on its keyboard, the running total and then the completion on the
     * customer display, the receipt printed on its printer; the receipt's close X starts the next sale.
     */
    @Test
    public void saleOnTheRegisterKeyboardDisplayAndPrinter() throws Exception {
        AppDriver app = CashSale.keypad(AppDriver.loggedIn());
        for (char digit : "1234".toCharArray()) {
            // KEYCODE_0 plus the digit's distance from '0' gives that digit's key code; '3' gives
            // KEYCODE_0 + 3. The keys 1234 then read as 12.34.
            int code = KeyEvent.KEYCODE_0 + digit - '0';
            app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        app.steps(4).click("Add").steps(10);
        String total = String.valueOf(((TextView) app.view(R.id.totalText)).getText());
        assertTrue(total, total.contains("12.34"));
        assertEquals("the display shows the sale's total", total, elo.mCFD_APIs.getCFDText(0));

        CashSale.pay(app, "2000");
        app.steps(20);
        assertEquals("Sale Complete", elo.mCFD_APIs.getCFDText(0));

        app.click("Print");
        String receiptId = SaleRevisionManager.Companion.getManager().currentSale().getTransactionResultData().getReceiptId();
        String job = "";
        // Polls for up to 200 steps and keeps the last printer job that contains "UPCA:", since
        // the printer may hold other jobs as well.
        for (int i = 0; i < 200 && !job.contains("UPCA:"); i++) {
            app.steps(1);
            for (String received : elo.mPrinter.getJobs()) {
                job = received.contains("UPCA:") ? received : job;
            }
        }
        // The receipt id follows "UPCA:" left-padded with zeros to 11 characters. An id of 5
        // characters gets 6 zeros; an id of 11 or more characters gets none.
        assertTrue(job, job.contains("UPCA:" + "00000000000".substring(Math.min(11, receiptId.length())) + receiptId));
        assertTrue(job, job.contains("\nI576x"));
        assertEquals("Sale Complete", elo.mCFD_APIs.getCFDText(0));

        // the receipt's close X: a new sale, whose total the display shows
        Toolbar toolbar = (Toolbar) app.view(R.id.receipt_toolbar);
        View close = null;
        // The close X is taken to be the toolbar's ImageButton child; if there are several, the
        // last one is used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                close = toolbar.getChildAt(i);
            }
        }
        app.click(close);
        CashSale.keypad(app);
        // Once the new sale opens, the display shows its total of $0.00.
        assertEquals("$0.00", elo.mCFD_APIs.getCFDText(0));
    }

    @Test
    public void registerFunctionsOpenTheCashDrawer() throws Exception {
        AppDriver app = BackOffice.drawer(AppDriver.loggedIn().steps(20), "register functions", "Open cash drawer");
        app.steps(10);
        // The drawer must have been opened exactly once through the manager.
        assertEquals(1, elo.mCD_APIs.getOpenCount());
    }
}
