package com.midavo.mobile.aprivapay.digitalinvoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.midavo.mobile.aprivapay.gift.Drawer;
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

    private final SaleFlowController flow = SaleFlowController.Companion.getInstance();

    /** Job 17: the cart is invoiced to a customer created on the way; the gateway numbers the invoice and lists it under that customer. */
    @Test
    public void theCartIsInvoicedToANewCustomer() throws Exception {
        AppDriver app = invoiceToNewCustomer("Ann", "Lee", R.id.keypad_6);
        app.steps(10).click(R.id.send);
        for (int i = 0; i < 200 && SaleRevisionManager.Companion.getManager().currentSale().getInvoiceTransactionData().getFriendlyInvoiceId() == null; i++) {
            app.steps(1);
        }
        assertNotNull(app.texts().toString(), SaleRevisionManager.Companion.getManager().currentSale().getInvoiceTransactionData().getFriendlyInvoiceId());
        // the list names the recipient the gateway took from the invoice (else "Customer Not Found")
        Drawer.open(app, "Invoices").waitFor(DigitalInvoicesActivity.class, 200);
        app.waitFor("Ann Lee", 300);
    }

    /** Job 31 (refunds): an invoice paid at once in cash is refunded from its payment in Invoices. */
    @Test
    public void aPaidInvoiceIsRefundedFromItsPayment() throws Exception {
        AppDriver app = invoiceToNewCustomer("Bo", "Kim", R.id.keypad_8);
        app.steps(10).click(R.id.pay_now).steps(10).click(R.id.confirm); // the amount dialog holds the total
        waitForState(app, State.PAYMENT_SELECTION);
        app.steps(10).click("More Payment Methods").steps(6).click("CASH").steps(10);
        app.type(R.id.tenderedAmount, "100").click(R.id.continue_button);
        waitForState(app, State.SALE_SUCCESS);
        Drawer.open(app, "Invoices").waitFor(DigitalInvoicesActivity.class, 200);
        app.waitFor("Bo Kim", 300).click("Bo Kim");
        app.waitFor("Cash", 300).click("Cash");
        app.waitFor("Issue Refund", 300).click("Issue Refund");
        app.type(R.id.password, AppDriver.PASSWORD).click("NEXT");
        app.waitFor("Issue Refund $0.08", 200).click(next(app, "TransactionRefundItemsFrag"));
        app.waitFor("Other", 100).view(R.id.reasonReturned).performClick(); // a radio button reports no click handler
        app.click(next(app, "TransactionRefundReasonFrag")).waitFor("SKIP", 100).click("SKIP");
        app.waitFor("Refund Succeeded", 300);
    }

    private AppDriver invoiceToNewCustomer(String first, String last, int keypad) throws Exception {
        AppDriver app = AppDriver.loggedIn();
        flow.resetSale();
        app.steps(10).click(keypad);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods").steps(6);
        app.click("INVOICE").steps(10);
        assertEquals(State.DIGITAL_INVOICE_CUSTOMER_LIST, flow.getCurrentState());
        app.click(R.id.add_fab).steps(10);
        app.type("First Name *", first).type("Last Name *", last).type("Email *", first.toLowerCase() + "@example.com");
        app.click("Save").steps(6).click("Verify");
        app.waitFor(first + " " + last, 200).click(first + " " + last);
        waitForState(app, State.DIGITAL_INVOICE);
        return app;
    }

    /** The NEXT button of one refund step (the steps stack up, each keeping its own). */
    private static View next(AppDriver app, String step) {
        return ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag(step).requireView().findViewById(R.id.next_button);
    }

    private void waitForState(AppDriver app, State state) throws Exception {
        for (int i = 0; i < 300 && flow.getCurrentState() != state; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), state, flow.getCurrentState());
    }
}
