package com.midavo.mobile.aprivapay.history;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefundJobTest {

    /** Refund from a receipt: password check, items, reason (Other needs its text), customer info skipped, success; then related transactions. */
    @Test
    public void refundACashSaleThroughPasswordItemsAndReason() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.cashSale("Refund Lamp", "6.25", 2);
        BackOffice.withPassword(BackOffice.receipt(app, "$12.50"), R.id.issueRefund);
        app.waitFor("Select All", 200).click("Select All");
        app.waitFor("Issue Refund $12.50", 20).click("NEXT");
        app.waitFor("Other", 100).view(R.id.reasonOther).performClick(); // a radio button reports no click handler
        app.click("NEXT");
        assertNotNull(((EditText) app.view(R.id.reasonInput)).getError());
        app.type(R.id.reasonInput, "Broken shade").click("NEXT");
        app.waitFor("SKIP", 100).click("SKIP");
        app.waitFor("Refund Succeeded", 200);
        assertTrue(app.texts().toString(), app.shows("Broken shade"));

        // back on the list, the sale's related transactions hold its refund
        app.back().waitFor("$12.50", 100).click("$12.50");
        BackOffice.menu(app, R.id.relatedTransactions);
        app.waitFor("Refund", 200);
    }

    /** Void Refund on a card refund: after the password the void goes through, and the history lists it. */
    @Test
    public void voidACardRefund() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.refund(BackOffice.cardSale("Void Lamp", "4.35"));
        BackOffice.withPassword(BackOffice.receipt(app, "$4.35"), R.id.voidRefund);
        app.waitFor("Refund Succeeded", 200);
        assertTrue(app.texts().toString(), app.shows("Void Refund"));
        // back on the list, fetched again: the sale, its refund and (newest, on top) the refund's void
        BackOffice.listed(app.back(), 4).click("$4.35").waitFor("Void Refund", 100);
    }
}
