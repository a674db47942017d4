package com.midavo.mobile.aprivapay.history;

import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    /** A sale made on the gateway shows in Sales History; its receipt shows the item and can be emailed. */
    @Test
    public void salesHistoryListsASaleShowsAndEmailsItsReceipt() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.cashSale("History Lamp", "17.31", 1);
        BackOffice.drawer(app, "Sales History");
        app.waitFor(HistoryActivity.class, 200);
        app.waitFor("$17.31", 200).click("$17.31");
        app.steps(20);
        assertTrue(app.texts().toString(), app.shows("History Lamp"));

        // the gateway stand-in logs each receipt it sends, with its recipients
        BackOffice.menu(app, R.id.emailReceipt);
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            app.type(R.id.recipientsInput, "buyer@example.com").click("Send");
            for (int i = 0; i < 100 && !log.toString().contains("sent to buyer@example.com"); i++) {
                app.steps(1);
            }
        } finally {
            System.setOut(console);
        }
        assertTrue(log.toString(), log.toString().contains("(sale 17.31) sent to buyer@example.com"));
    }
}
