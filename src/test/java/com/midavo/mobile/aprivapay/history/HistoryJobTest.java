/*
 * Exercises Sales History against the gateway the tests run with. The tests cover a cash sale's
 * receipt being listed, emailed and then refunded, the tip being edited on a card sale, and the
 * password prompt that comes once the stored session tokens have expired. Each test starts from a
 * logged-in app made by BackOffice and moves the app forward with AppDriver's steps and waitFor
 * calls. The email check reads the gateway's console output, so System.out is swapped only for the
 * length of that exchange.
 */
package com.midavo.mobile.aprivapay.history;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.midavo.mobile.aprivapay.common.data.models.internal.Token;
import com.midavo.mobile.aprivapay.common.data.models.internal.TokenStore;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    /** A sale made on the gateway shows in Sales History; its receipt shows the item and can be emailed; the sale is then refunded. */
    @Test
    public void salesHistoryListsASaleShowsAndEmailsItsReceipt() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.cashSale("History Lamp", "17.31", 1);
        BackOffice.receipt(app, "$17.31").steps(10);
        assertTrue(app.texts().toString(), app.shows("History Lamp"));

        // the gateway stand-in logs each receipt it sends, with its recipients
        BackOffice.menu(app, R.id.emailReceipt);
        // The console stream is kept so it can be restored; until then, everything printed goes
        // into the buffer the loop below searches.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            app.type(R.id.recipientsInput, "buyer@example.com").click("Send");
            // Advances one step at a time, for at most 100 steps, and stops as soon as the line
            // naming the recipient appears; if it never does, the assertion below fails and prints
            // the whole captured log.
            for (int i = 0; i < 100 && !log.toString().contains("sent to buyer@example.com"); i++) {
                app.steps(1);
            }
        } finally {
            // Restored in finally, so a failure while typing or clicking still gives later output
            // back to the real console.
            System.setOut(console);
        }
        // Stricter than the loop's check: the same line must also carry the sale's amount, 17.31.
        assertTrue(log.toString(), log.toString().contains("(sale 17.31) sent to buyer@example.com"));

        // then, in the same visit, the sale refunded: the refund ends on its own result, not the receipt's
        BackOffice.withPassword(app, R.id.issueRefund);
        // Select All takes every item, so the button that follows must offer the full 17.31.
        app.waitFor("Select All", 200).click("Select All");
        app.waitFor("Issue Refund $17.31", 20).click("NEXT");
        app.waitFor("Item returned", 100).click(R.id.reasonReturned);
        app.click("NEXT");
        // Skips the customer info step.
        app.waitFor("SKIP", 100).click("SKIP");
        app.waitFor("Refund Succeeded", 200);
        // The result screen repeats the reason that was picked.
        assertTrue(app.texts().toString(), app.shows("Item returned"));
        app.clickIcon("Close").waitFor("Sales History", 100); // its close (X) ends the refund's flow, back on the list
    }

    /** Edit Tip is offered on a card sale of the open batch (BatchNumber 0); 1.50 typed, the receipt and the list fetched again show the gateway's adjusted total. */
    @Test
    public void editTipOfACardSaleInTheOpenBatch() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.cardSale("Tip Lamp", "8.40");
        BackOffice.receipt(app, "$8.40");
        BackOffice.menu(app, R.id.editTip);
        // The keys 1, 5 and 0 enter the 1.50 tip, so the expected total is 8.40 + 1.50 = 9.90.
        BackOffice.keys(app, R.id.tipInput, "150");
        app.click(R.id.submit);
        app.waitFor("$9.90", 200);
        // the list, fetched again from the gateway, holds the adjusted total, under its own title again
        app.back().waitFor("$9.90", 200);
        // The title shows that back landed on the list itself, not just on some screen that shows
        // 9.90.
        assertNotNull(app.texts().toString(), app.findText("Sales History"));
    }

    /** After a cash sale the session runs out (its access and refresh tokens long expired): Sales History asks for the password, then lists the sale. */
    @Test
    public void salesHistoryAsksForThePasswordOnceTheSessionRanOut() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.cashSale("Late Lamp", "6.00", 1);
        // Made to look like a token issued long ago.
        Token old = new Token("1001||1000", 3600, "bearer", ""); // issued long ago, as SplashTest's kept session
        TokenStore tokens = MidavoMobileInternalAPI.getInstance().getSession().getTokenStore();
        // Both the primary and the secondary token are replaced by the same stale token, so the
        // session cannot be renewed without the password.
        tokens.setPrimaryToken(old);
        tokens.setSecondaryToken(old);
        BackOffice.drawer(app, "Sales History");
        // The history screen opens first, and the password prompt comes up over it.
        app.waitFor(HistoryActivity.class, 200);
        app.waitFor("Verify Password", 200).type(R.id.password, AppDriver.PASSWORD).click("OK");
        // Once the password is accepted, the list loads and shows the 6.00 sale made before the
        // tokens were replaced.
        app.waitFor("$6.00", 200);
    }
}
