/*
 * Checks receipts end to end for check, keyed card, gift card and cash sales, with
 * SaleFlowController's state deciding when each step is done. loggedIn starts the gateway with a
 * gift card balance, cancels any sale left open, and brings up the keypad. await steps the app
 * while the flow stays in one of the busy states it is given. shows reads an on-screen value as
 * the view after its label, and print keeps only the text the printer file gains. closeReceipt
 * returns to a new sale, so the tests can run one after another in their fixed name order.
 */
package com.midavo.mobile.aprivapay.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.demo.CashSale;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.history.HistoryActivity;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView;
import com.midavo.mobile.aprivapayplus.R;
import com.pax.poslink.peripheries.POSLinkPrinter;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReceiptJobTest {

    /**
     * The gift card number the gateway starts with. The gift sale types it and expects its last
     * four digits on the receipt.
     */
    private static final String GIFT_CARD = "6000111122223333";

    private static SaleFlowController flow() {
        return SaleFlowController.Companion.getInstance();
    }

    /**
     * Returns as soon as the state leaves the busy set, or after 200 steps whatever the state is,
     * so callers assert the state they expect.
     */
    private static State await(AppDriver app, State... busy) throws Exception {
        for (int i = 0; i < 200 && Arrays.asList(busy).contains(flow().getCurrentState()); i++) {
            app.steps(1);
        }
        return flow().getCurrentState();
    }

    /** The gateway stand-in (once for the JVM) with a gift card of 10.00, the app logged in on the sale screen's keypad. */
    private static AppDriver loggedIn() throws Exception {
        AppDriver.startGateway("--gift", GIFT_CARD + "=10.00");
        AppDriver app = AppDriver.loggedIn().steps(20);
        // a sale left open by an earlier test of this JVM is cancelled with back, as a person would
        for (int i = 0; i < 5 && flow().getCurrentState() != State.SALE_HOME; i++) {
            app.back();
        }
        return CashSale.keypad(app);
    }

    /** Job 18: after a check sale, the receipt is sent by email through the gateway and the sale lists the recipient. */
    @Test
    public void receiptOfACheckSaleIsSentByEmail() throws Exception {
        AppDriver app = loggedIn();
        // The single key 9 sets the amount, and the click on the total opens payment.
        app.steps(10).click(R.id.keypad_9);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods").waitFor("CHECK", 200).click("CHECK");
        app.steps(10);
        app.type(R.id.checkNumber, "2077");
        app.click(R.id.continue_button);
        // Check entry and web processing are the busy states; any state other than SALE_SUCCESS
        // after them fails here.
        assertEquals(State.SALE_SUCCESS, await(app, State.CHECK, State.WEB_SALE_PROCESSING));
        app.steps(10).clickIcon("Send").steps(10);
        app.type(R.id.recipientsInput, "buyer@example.com");
        app.click(R.id.send);
        // Waits for the recipient to appear on the current sale, for up to 200 steps.
        for (int i = 0; i < 200 && SaleRevisionManager.Companion.getManager().currentSale().getEmailRecipients().isEmpty(); i++) {
            app.steps(1);
        }
        assertTrue(app.texts().toString(), SaleRevisionManager.Companion.getManager().currentSale().getEmailRecipients().contains("buyer@example.com"));
        closeReceipt(app);
    }

    /**
     * Jobs 17 and 19 on the PAX terminal (its printer keeps the text it prints): a cash sale, a keyed card sale whose tip
     * is then adjusted in the sales history, and a gift card sale each show and print a receipt whose lines pair each
     * label with its own value; the history rows tell the sale's type and card digits.
     */
    @Test
    public void cashKeyedAndGiftCardReceiptsReadRight() throws Exception {
        AppDriver app = loggedIn();
        // Tips are turned off before the keyed sale, so the tip comes only from Edit Tip in the
        // history.
        User.setTipsEnabled(false);

        // keyed card: 38.60, then Edit Tip 5.79 in the sales history
        app.click(R.id.keypad_3).click(R.id.keypad_8).click(R.id.keypad_6).click(R.id.keypad_0);
        app.click(R.id.totalText).steps(10);
        app.click("Manual Card Entry\u2026").type("Card Number", "4111111111111111").type("Expiration date", "1239")
                .type("Card Verification Value", "123").click("Continue");
        // Card entry leads to CVV/AVS verification, which is confirmed with continue.
        assertEquals(State.CVV_AVS_VERIFY, await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING));
        app.click(R.id.continue_button);
        assertEquals(State.SALE_SUCCESS, await(app, State.CVV_AVS_VERIFY));
        shows(app, "Card Number", "************1111");
        shows(app, "Total", "$38.60");
        closeReceipt(app);
        BackOffice.receipt(app, "$38.60");
        BackOffice.menu(app, R.id.editTip);
        // 579 typed as cents is 5.79, and 38.60 + 5.79 = 44.39, the total awaited next.
        BackOffice.keys(app, R.id.tipInput, "579");
        app.click(R.id.submit);
        app.waitFor("$44.39", 200);
        shows(app, "Tip", "$5.79");
        shows(app, "Total", "$44.39");
        // the history rows name the transaction's type and its card's last four
        app.back().waitFor("$44.39", 200);
        // The row must show the card's last four and the word Sale, and the Transaction Type label
        // must not appear.
        assertTrue(app.texts().toString(), app.findText("**** 1111") != null && app.findText("Sale") != null && !app.shows("Transaction Type"));

        // gift card: 2.50 of its 10.00
        app.back();
        app.waitFor(com.midavo.mobile.aprivapay.sale.SaleActivity.class, 200);
        CashSale.keypad(app);
        app.click(R.id.keypad_2).click(R.id.keypad_5).click(R.id.keypad_0);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods").waitFor("GIFTCARD", 200).click("GIFTCARD");
        assertEquals(State.GIFT_REDEMPTION, await(app, State.PAYMENT_SELECTION));
        app.type(R.id.cardNumber, GIFT_CARD).click(R.id.continue_button);
        assertEquals(app.texts().toString(), State.SALE_SUCCESS, await(app, State.GIFT_REDEMPTION, State.WEB_SALE_PROCESSING));
        shows(app, "Card Number", "************3333");
        // 10.00 − 2.50 leaves 7.50 on the card.
        shows(app, "Gift Balance", "$7.50");
        // The gift receipt must have no Account line.
        assertTrue(BackOffice.textIn(BackOffice.first(app.top(), ReceiptView.class), "Account") == null);
        closeReceipt(app);

        // cash: 30.00 tendered on 23.60
        app.click(R.id.keypad_2).click(R.id.keypad_3).click(R.id.keypad_6).click(R.id.keypad_0);
        CashSale.pay(app, "3000");
        shows(app, "Tendered", "$30.00");
        // 30.00 tendered − 23.60 = 6.40 change.
        shows(app, "Change", "$6.40");
        shows(app, "Total", "$23.60");
        ShadowBuild.setBrand("PAX"); // printed on the PAX terminal's printer, which keeps the text it prints
        // Printed only after the brand is set, so the text is read back from POSLinkPrinter's
        // output file.
        List<String> paper = print(app);
        printed(paper, "Transaction Type", "Sale");
        printed(paper, "Tendered", "$30.00");
        printed(paper, "Change", "$6.40");
        printed(paper, "Total", "$23.60");
        closeReceipt(app);
    }

    /** The on-screen receipt's value beside this label (scrolled into view as a person would), checked. */
    public static void shows(AppDriver app, String label, String value) throws Exception {
        ReceiptView receipt = BackOffice.first(app.top(), ReceiptView.class);
        assertNotNull(receipt);
        TextView labelView = BackOffice.textIn(receipt, label);
        assertNotNull("no " + label + " on the receipt: " + texts(receipt), labelView);
        // Asks the receipt's parents to scroll the label's rectangle into view at once. The steps
        // that follow let the scroll settle before findText checks the label is on screen.
        labelView.requestRectangleOnScreen(new Rect(0, 0, labelView.getWidth(), labelView.getHeight()), true);
        app.steps(2);
        assertNotNull(label + " is not on screen", app.findText(label));
        ViewGroup grid = (ViewGroup) labelView.getParent();
        // The value is the next child of the label's parent grid, so each label and its value must
        // be neighbours there.
        TextView valueView = (TextView) grid.getChildAt(grid.indexOfChild(labelView) + 1);
        assertEquals(label + " on " + texts(receipt), value, valueView.getText().toString());
    }

    /**
     * Flattens a view tree's texts, each TextView followed by " | ", for failure messages. Views
     * that are neither text nor groups add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Taps Print on the receipt screen; the lines the terminal's printer printed for it. */
    private static List<String> print(AppDriver app) throws Exception {
        File paper = POSLinkPrinter.getInstance(RuntimeEnvironment.getApplication()).getOutputFile();
        // Only text written after this offset is read, so receipts printed earlier into the same
        // file are ignored.
        int before = paper.exists() ? read(paper).length() : 0;
        app.click("Print");
        // Waits until the new text contains Total, taken as the sign that the receipt has been
        // printed.
        for (int i = 0; i < 200 && !(paper.exists() && read(paper).substring(before).contains("Total")); i++) {
            app.steps(1);
        }
        // Clicks away any Continue prompts shown after printing, up to 200 times.
        for (int i = 0; i < 200 && app.shows("Continue"); i++) {
            app.click("Continue");
        }
        return Arrays.asList(read(paper).substring(before).split("\n"));
    }

    /** A printed line reads the label on the left and its own value on the right. */
    private static void printed(List<String> paper, String label, String value) {
        for (String line : paper) {
            // A line matches when it starts with the label and a space and, once trimmed, ends
            // with a space and the value, as in "Change      $6.40".
            if (line.startsWith(label + " ") && line.trim().endsWith(" " + value)) {
                return;
            }
        }
        throw new AssertionError("no line \"" + label + " ... " + value + "\" printed in:\n" + String.join("\n", paper));
    }

    private static String read(File file) throws Exception {
        // A file that does not exist reads as empty text.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The receipt screen's close X: a new sale. */
    private static void closeReceipt(AppDriver app) throws Exception {
        Toolbar toolbar = (Toolbar) app.view(R.id.receipt_toolbar);
        View close = null;
        // The close X is taken to be the toolbar's ImageButton child; if there are several, the
        // last one is used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                close = toolbar.getChildAt(i);
            }
        }
        assertNotNull("the receipt has no close button", close);
        app.click(close);
        CashSale.keypad(app);
        // Closing must leave the flow in SALE_HOME, ready for the next sale or test.
        assertEquals(State.SALE_HOME, flow().getCurrentState());
    }
}
