/*
 * Walks refunds through the screens and checks what the history list shows afterwards. One test
 * refunds a cash sale from its receipt and checks the reason rules along the way. The other voids
 * a card refund and counts the rows of the list fetched again. Because a sale and its refund can
 * show the same amount, the lowest helper picks the matching RecyclerView row that lies furthest
 * down, which is the older sale.
 */
package com.midavo.mobile.aprivapay.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
        // Two units at 6.25 give the 12.50 receipt.
        BackOffice.cashSale("Refund Lamp", "6.25", 2);
        BackOffice.withPassword(BackOffice.receipt(app, "$12.50"), R.id.issueRefund);
        app.waitFor("Select All", 200).click("Select All");
        app.waitFor("Issue Refund $12.50", 20).click("NEXT");
        app.waitFor("Other", 100);
        // Done on the reason field before a reason is picked does not move on (Next is still disabled)
        ((EditText) app.view(R.id.reasonInput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Twenty steps allow time for a move to happen; SKIP belongs to the customer info step, so
        // its absence shows the reason step stayed put.
        assertFalse(app.steps(20).texts().toString(), app.shows("SKIP"));
        // With Other picked but no text typed, NEXT leaves an error on the reason field instead of
        // moving on.
        app.click(R.id.reasonOther).click("NEXT");
        assertNotNull(((EditText) app.view(R.id.reasonInput)).getError());
        app.type(R.id.reasonInput, "Broken shade").click("NEXT");
        app.waitFor("SKIP", 100);
        app.click("SKIP");
        app.waitFor("Refund Succeeded", 200);
        assertTrue(app.texts().toString(), app.shows("Broken shade"));

        // its close (X) leads back to the list: the sale (the older row, below its refund) and its related transactions hold its refund
        app.clickIcon("Close").waitFor("Sales History", 100).waitFor("$12.50", 100).click(lowest(app, "$12.50"));
        // Related Transactions is opened on the original sale, so the Refund row must be listed
        // there.
        BackOffice.menu(app, R.id.relatedTransactions);
        app.waitFor("Refund", 200);
        // its row inset as the list's header, its amount at the end
        View header = app.findText("Related Transactions");
        View amount = app.findText("$12.50");
        // The Refund label starts at the header's left edge plus its left padding, and the amount
        // ends at the header's right edge minus its right padding.
        assertEquals(BackOffice.x(header) + header.getPaddingLeft(), BackOffice.x(app.findText("Refund")));
        assertEquals(BackOffice.x(header) + header.getWidth() - header.getPaddingRight(), BackOffice.x(amount) + amount.getWidth());
    }

    /** Void Refund on a card refund: after the password the void goes through, and the history lists it, as it lists a reversed sale's void. */
    @Test
    public void voidACardRefund() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        // reverse and refund act on the sales returned by cardSale, which produces the reversed
        // pair and the refunded pair that the list shows below.
        BackOffice.reverse(BackOffice.cardSale("Void Mug", "2.15"));
        BackOffice.refund(BackOffice.cardSale("Void Lamp", "4.35"));
        BackOffice.withPassword(BackOffice.receipt(app, "$4.35"), R.id.voidRefund);
        app.waitFor("Refund Succeeded", 200);
        app.waitFor("Void", 1);
        // by its close (X) back on the list, fetched again: the reversed sale and its void; the sale, its refund and (newest, on top) the refund's void
        BackOffice.listed(app.clickIcon("Close"), 6);
        // the reversed sale's void reads as a void too, not as a refund
        assertEquals(app.texts().toString(), 2, java.util.Collections.frequency(app.texts(), "Void"));
        // Opening the 4.35 row leads to a screen that shows Void.
        app.click("$4.35").waitFor("Void", 100);
    }

    /** The shown text of the history list that reads this, in the lowest row holding it. */
    private static View lowest(AppDriver app, String text) {
        RecyclerView list = (RecyclerView) app.view(R.id.history_list);
        View found = null;
        // Starting below any real top means the first row holding the text is always taken. Only
        // rows the RecyclerView has attached as children are searched, and null is returned when
        // none of them holds the text.
        int top = Integer.MIN_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View hit = BackOffice.textIn(row, text);
            // The strict comparison keeps the earlier hit when two rows share the same top.
            if (hit != null && row.getTop() > top) {
                top = row.getTop();
                found = hit;
            }
        }
        return found;
    }
}
