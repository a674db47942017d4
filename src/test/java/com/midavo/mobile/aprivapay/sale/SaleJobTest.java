/*
 * Runs the main selling jobs from end to end and supplies helpers that the other job tests import
 * statically. flow and sale read the singleton flow controller and the current sale, and start
 * brings the app to a fresh sale on the keypad page whatever an earlier test left behind. await
 * steps the app while the flow is busy, and toPaymentSelection, keyCard and payWith drive the
 * payment screens. The helpers expect that order: start, then toPaymentSelection, then keyCard or
 * payWith. Keypad digits are read as cents, so 1, 0, 5 make 1.05.
 */
package com.midavo.mobile.aprivapay.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.inventory.InventoryActivity;
import com.midavo.mobile.aprivapay.demo.CashSale;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The selling jobs from the program's start, logged in against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaleJobTest {

    static SaleFlowController flow() {
        return SaleFlowController.Companion.getInstance();
    }

    /**
     * Returns whichever sale the manager holds when it is called. Tests call it again after each
     * step instead of keeping the result, because the flow can move on to a new sale.
     */
    static Sale sale() {
        return SaleRevisionManager.Companion.getManager().currentSale();
    }

    /** Logged in, on a new sale on the keypad page, tips off (the tip test turns them on): the sale an earlier test left
     *  (the flow is a singleton that outlives a test) ended as a person would: the receipt's close, Clear Sale, Finish or back. */
    static AppDriver start() throws Exception {
        // The ten steps let the logged-in app settle before the flow state is inspected.
        AppDriver app = AppDriver.loggedIn().steps(10);
        // The tips setting lives on User and outlives a test; tests that turn tips on leave them
        // on, so this call turns them off.
        User.setTipsEnabled(false);
        // Makes at most five rounds, each taking one action for the state found. It stops early at
        // SALE_HOME with an empty cart; if five rounds are not enough, it goes on regardless.
        for (int i = 0; i < 5 && (flow().getCurrentState() != State.SALE_HOME || !sale().getPaymentItems().isEmpty()); i++) {
            if (flow().getCurrentState() == State.SALE_SUCCESS) {
                CashSale.closeReceipt(app);
            } else if (app.findText("Clear Sale") != null || flow().getCurrentState() == State.SALE_HOME) {
                app.click("Clear Sale");
            } else if (app.findText("Finish") != null) {
                app.click("Finish").steps(10);
            } else {
                app.back();
            }
        }
        // The quick-item icon opens the keypad page that the tests key amounts on.
        return app.click(R.id.quickitem_icon).steps(6);
    }

    /** Steps while the flow is in one of the given states (a screen or the gateway at work). */
    static State await(AppDriver app, State... busy) throws Exception {
        // Stops after 200 steps even if the flow is still busy. The state is returned either way,
        // so callers compare it with the state they expect: await(app, CASH, WEB_SALE_PROCESSING)
        // after tendering returns SALE_SUCCESS.
        for (int i = 0; i < 200 && java.util.Arrays.asList(busy).contains(flow().getCurrentState()); i++) {
            app.steps(1);
        }
        return flow().getCurrentState();
    }

    /** On the payment selection: Manual Card Entry, then the card's number, expiry and (if given) CVV typed in the form. */
    public static AppDriver keyCard(AppDriver app, String pan, String expiry, String cvv) throws Exception {
        app.click("Manual Card Entry\u2026");
        // Waits until the entry form shows before typing into its fields.
        CashSale.shown(app, "Card Number");
        app.type("Card Number", pan).type("Expiration date", expiry);
        // A null cvv leaves the field empty, which the signature path and the missing-CVV fault
        // both depend on.
        return cvv == null ? app : app.type("Card Verification Value", cvv);
    }

    /** On the payment selection: More Payment Methods, then the choice once the sheet shows it. */
    public static AppDriver payWith(AppDriver app, String choice) throws Exception {
        app.click("More Payment Methods");
        // Clicks the choice only once the sheet displays it, then steps so the chosen screen can
        // load.
        return CashSale.shown(app, choice).click(choice).steps(10);
    }

    /** Keys the cart, then taps the total bar: the payment selection screen. */
    static AppDriver toPaymentSelection(AppDriver app, int... keys) throws Exception {
        // Keys are clicked in order; passing no keys leaves the cart as it is.
        for (int key : keys) {
            app.click(key);
        }
        app.click(R.id.totalText).steps(10);
        // Fails straight away if the total bar led elsewhere, such as TIP when tips are on; the
        // tip tests therefore tap the total bar themselves.
        assertEquals(State.PAYMENT_SELECTION, flow().getCurrentState());
        return app;
    }

    /** Job 8: the quick-item keypad puts an item of the keyed amount in the cart; the total bar shows it. */
    @Test
    public void quickItemKeypadBuildsTheCart() throws Exception {
        AppDriver app = start();
        // 1, 0, 5 make 1.05, which both the sale's total and the total bar must show.
        app.click(R.id.keypad_1).click(R.id.keypad_0).click(R.id.keypad_5);
        assertEquals("1.05", sale().calculateGrandTotal().getAmount().toPlainString());
        assertTrue(app.texts().toString(), app.shows("1.05"));
    }

    /** Jobs 9 and 10: More Payment Methods > CASH, 5.00 tendered on 1.25 gives 3.75 change; the gateway approves. */
    @Test
    public void cashSaleGivesChange() throws Exception {
        AppDriver app = toPaymentSelection(start(), R.id.keypad_1, R.id.keypad_2, R.id.keypad_5);
        payWith(app, "CASH");
        assertEquals(State.CASH, flow().getCurrentState());
        // "500" tenders 5.00, and 5.00 - 1.25 = 3.75 change.
        app.type(R.id.tenderedAmount, "500");
        assertTrue(app.texts().toString(), app.shows("3.75"));
        app.click(R.id.continue_button);
        assertEquals(app.texts().toString(), State.SALE_SUCCESS, await(app, State.CASH, State.WEB_SALE_PROCESSING));
        assertTrue(sale().isSuccessful());
        // The payment's total amount reads 3.75, the same figure as the change on screen.
        assertEquals("3.75", ((CashPayment) sale().getFirstPayment()).getTotalAmount().getAmount().toPlainString());
        // The transaction id is kept so the test can show that pressing back on the receipt sends
        // nothing new: the flow stays in SALE_SUCCESS with the same id.
        String sent = sale().getTransactionDbId();
        app.back().steps(10);
        assertEquals(State.SALE_SUCCESS, flow().getCurrentState());
        assertEquals(sent, sale().getTransactionDbId());
        // The receipt's close (X) starts the next sale.
        CashSale.closeReceipt(app);
        assertEquals(State.SALE_HOME, flow().getCurrentState());
        assertTrue(sale().getPaymentItems().isEmpty());
    }

    /** Job 10: CHECK, a check number, and the gateway approves the check sale. */
    @Test
    public void checkSaleIsApproved() throws Exception {
        AppDriver app = toPaymentSelection(start(), R.id.keypad_7);
        payWith(app, "CHECK");
        assertEquals(State.CHECK, flow().getCurrentState());
        // The check number is typed before Continue, which sends the check sale.
        app.type(R.id.checkNumber, "1042");
        app.click(R.id.continue_button);
        assertEquals(State.SALE_SUCCESS, await(app, State.CHECK, State.WEB_SALE_PROCESSING));
        assertTrue(sale().isSuccessful());
    }

    /** Job 11: a keyed card (card not present), approved by the gateway, then the CVV/AVS result, Finish, success. */
    @Test
    public void keyedCardSaleIsApproved() throws Exception {
        // 8 and 4 make 0.84.
        AppDriver app = toPaymentSelection(start(), R.id.keypad_8, R.id.keypad_4);
        keyCard(app, "4111111111111111", "1239", "123").click("Continue");
        assertEquals(State.CVV_AVS_VERIFY, await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING));
        assertTrue(app.texts().toString(), app.shows("****1111"));
        assertTrue(sale().isSuccessful());
        // The payment keeps the full number while the screen shows only the masked last four.
        assertEquals("4111111111111111", ((ManualCardPayment) sale().getFirstPayment()).getCardNumber());
        app.click(R.id.continue_button);
        assertEquals(State.SALE_SUCCESS, await(app, State.CVV_AVS_VERIFY));
    }

    /** Job 14: with tips on (as Settings > Tips sets them) the tip comes first; a keyed card marked present is then signed for, the pad beside (not under) the tip buttons. */
    @Test
    public void tipThenSignature() throws Exception {
        AppDriver app = start();
        User.setTipsEnabled(true);
        // 2, 0, 0 make 2.00, so the 20% tip below is 0.40 and the grand total 2.40.
        app.click(R.id.keypad_2).click(R.id.keypad_0).click(R.id.keypad_0);
        app.click(R.id.totalText).steps(10);
        assertEquals(State.TIP, flow().getCurrentState());
        app.click(R.id.twentyPercentTip).steps(10);
        assertEquals(State.PAYMENT_SELECTION, flow().getCurrentState());
        assertEquals("0.40", sale().getTip().getAmount().toPlainString());
        // No CVV, but the card is marked present, so a signature is asked for instead of a CVV.
        keyCard(app, "4111111111111111", "1239", null).click("Card Present").click("Continue");
        assertEquals(State.TIP_AND_SIGNATURE, await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING));
        View pad = app.view(R.id.signature);
        Rect padRect = new Rect();
        Rect tipsRect = new Rect();
        // Both views must be visible on screen for the overlap check below to mean anything.
        assertTrue(app.view(R.id.tipSelection).getGlobalVisibleRect(tipsRect) && pad.getGlobalVisibleRect(padRect));
        assertFalse(padRect + " under " + tipsRect, Rect.intersects(padRect, tipsRect));
        long t = SystemClock.uptimeMillis();
        // A down, move and up stroke inside the pad, at times 0, 10 and 20 ms after t, so the pad
        // receives one complete gesture before Continue.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
        app.steps(2).click(R.id.continue_button);
        // Continue passes through WEB_SALE_ADJUST before the sale succeeds.
        assertEquals(app.texts().toString(), State.SALE_SUCCESS, await(app, State.TIP_AND_SIGNATURE, State.WEB_SALE_ADJUST));
        assertFalse(sale().getReceipts().isEmpty());
        assertEquals("2.40", sale().calculateGrandTotal().getAmount().toPlainString());
    }

    /** Job 8: an inventory item goes into the sale by a tap on the inventory page and in Search (the total bar follows
     *  on return); the cart page lists it and its editor adds one more; Clear Sale empties the cart. */
    @Test
    public void inventorySearchCartAndClear() throws Exception {
        AppDriver app = start();
        BackOffice.drawer(app, "Inventory");
        app.waitFor(InventoryActivity.class, 200);
        // The item is added priced at 3.25, with null for the last field.
        BackOffice.addInventoryItem(app.steps(20), "Cart Lamp", "3.25", null);
        app.back().waitFor(SaleActivity.class, 100);
        app.click(R.id.inventory_icon).steps(10).click("Cart Lamp");
        assertEquals("3.25", sale().calculateGrandTotal().getAmount().toPlainString());
        app.click("Search").waitFor(SaleInventorySearchActivity.class, 100);
        app.waitFor("Cart Lamp", 100).click("Cart Lamp");
        // A second tap from Search adds the item again: 3.25 × 2 = 6.50.
        assertEquals("6.50", sale().calculateGrandTotal().getAmount().toPlainString());
        app.back().waitFor(SaleActivity.class, 100);
        // The four steps give the total bar time to refresh after returning from Search.
        assertTrue(app.texts().toString(), app.steps(4).shows("6.50"));
        // The cart editor's add, confirmed with the positive button, raises the quantity to three:
        // 3.25 × 3 = 9.75.
        app.click(R.id.cart_icon).steps(10).click("Cart Lamp").click(R.id.add).click(R.id.positive);
        assertEquals("9.75", sale().calculateGrandTotal().getAmount().toPlainString());
        app.click("Clear Sale");
        assertTrue(sale().getPaymentItems().isEmpty());
    }
}
