/*
 * One flow through invoicing. It keys 20.00, invoices the cart to a new customer, sends the
 * invoice, and waits for its number. It then returns to an empty sale, pays 5.00 of the invoice in
 * cash from Invoices, and refunds that payment. Every wait polls the same SaleFlowController
 * singleton through waitForState. invoiceToNewCustomer must leave the flow in DIGITAL_INVOICE
 * before Send is tapped.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.midavo.mobile.aprivapay.gift.Drawer;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.settings.BackOffice;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A phone-sized screen: at Robolectric's default 320dp the customer form's Save button has no room. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class InvoiceFromSaleJobTest {

    /**
     * The app's own flow singleton; its state is read afresh at every wait.
     */
    private final SaleFlowController flow = SaleFlowController.Companion.getInstance();

    /**
     * Job 17: the cart is invoiced to a customer created on the way; the gateway numbers the invoice and lists
     * it under that customer, and the sent screen's close (X) starts a new sale. Job 31: Pay Now of part of the
     * invoice leads to Payment Type for that part, paid in cash; the payment is then refunded from Invoices.
     */
    @Test
    public void theCartIsInvoicedPaidInPartAndRefunded() throws Exception {
        AppDriver app = invoiceToNewCustomer("Ann", "Lee");
        app.steps(10).click(R.id.send);
        // The invoice's number appears once the gateway has answered, so it is polled for up to
        // 200 steps.
        for (int i = 0; i < 200 && SaleRevisionManager.Companion.getManager().currentSale().getInvoiceTransactionData().getFriendlyInvoiceId() == null; i++) {
            app.steps(1);
        }
        assertNotNull(app.texts().toString(), SaleRevisionManager.Companion.getManager().currentSale().getInvoiceTransactionData().getFriendlyInvoiceId());
        app.steps(20).clickIcon("Close");
        waitForState(app, State.SALE_HOME);
        // "$0.00" and an empty item list show that closing the sent screen started a fresh sale.
        app.waitFor("$0.00", 100);
        assertEquals(0, SaleRevisionManager.Companion.getManager().currentSale().getPaymentItems().size());
        // the list names the recipient the gateway took from the invoice (else "Customer Not Found")
        Drawer.open(app, "Invoices").waitFor(DigitalInvoicesActivity.class, 200);
        app.waitFor("Ann Lee", 300).click("Ann Lee");
        app.waitFor("Pay Now", 200);
        app.click("Pay Now").steps(10);
        // The 5.00 keyed here becomes the sale's grand total, checked below through the Money text
        // "USD 5.00".
        app.type(R.id.amountInput, "5.00").click(R.id.confirm);
        waitForState(app, State.PAYMENT_SELECTION);
        app.waitFor(SaleActivity.class, 100);
        assertEquals("USD 5.00", SaleRevisionManager.Companion.getManager().currentSale().calculateGrandTotal().toString());
        app.waitFor("More Payment Methods", 100).click("More Payment Methods");
        app.waitFor("CASH", 100).click("CASH");
        app.steps(10);
        // The 100 tendered is more than the 5.00 due.
        app.type(R.id.tenderedAmount, "100").click(R.id.continue_button);
        waitForState(app, State.SALE_SUCCESS);
        com.midavo.mobile.aprivapay.demo.CashSale.closeReceipt(app);
        Drawer.open(app, "Invoices").waitFor(DigitalInvoicesActivity.class, 200);
        app.waitFor("Ann Lee", 300).click("Ann Lee");
        app.waitFor("Cash", 300).click("Cash");
        app.waitFor("Issue Refund", 300).click("Issue Refund");
        // The refund asks for the user's password before its amount screen.
        app.type(R.id.password, AppDriver.PASSWORD).click("NEXT");
        // The refund screen offers the 5.00 that was paid, not the whole invoice.
        app.waitFor("Issue Refund $5.00", 200).click(R.id.next_button);
        app.waitFor("Other", 100).click(R.id.reasonReturned);
        app.click(R.id.next_button).waitFor("SKIP", 100).click("SKIP");
        app.waitFor("Refund Succeeded", 300);
    }

    private AppDriver invoiceToNewCustomer(String first, String last) throws Exception {
        AppDriver app = AppDriver.loggedIn();
        // The keypad reads digits as cents, so 2, 0, 0, 0 keys 20.00.
        app.steps(10).click(R.id.keypad_2).click(R.id.keypad_0).click(R.id.keypad_0).click(R.id.keypad_0);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods").steps(6);
        app.waitFor("INVOICE", 100).click("INVOICE");
        app.steps(10);
        assertEquals(State.DIGITAL_INVOICE_CUSTOMER_LIST, flow.getCurrentState());
        app.click(R.id.add_fab).steps(10);
        app.type("First Name *", first).type("Last Name *", last).type("Email *", first.toLowerCase() + "@example.com");
        app.click("Save").steps(6).click("Verify");
        app.waitFor(first + " " + last, 200).click(first + " " + last);
        waitForState(app, State.DIGITAL_INVOICE);
        return app;
    }

    private void waitForState(AppDriver app, State state) throws Exception {
        // Polls for up to 300 steps; the assertion message holds the shown texts when the state
        // never arrives.
        for (int i = 0; i < 300 && flow.getCurrentState() != state; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), state, flow.getCurrentState());
    }
}
