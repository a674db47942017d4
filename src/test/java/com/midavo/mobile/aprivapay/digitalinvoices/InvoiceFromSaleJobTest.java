package com.midavo.mobile.aprivapay.digitalinvoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

    /** Job 17: the cart is invoiced to a customer created on the way; the gateway numbers the invoice. */
    @Test
    public void theCartIsInvoicedToANewCustomer() throws Exception {
        SaleFlowController flow = SaleFlowController.Companion.getInstance();
        AppDriver app = AppDriver.loggedIn();
        flow.resetSale();
        app.steps(10).click(R.id.keypad_6);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods").steps(6);
        app.click("INVOICE").steps(10);
        assertEquals(State.DIGITAL_INVOICE_CUSTOMER_LIST, flow.getCurrentState());
        app.click(R.id.add_fab).steps(10);
        app.type("First Name *", "Ann").type("Last Name *", "Lee").type("Email *", "ann.lee@example.com");
        app.click("Save").steps(6).click("Verify");
        app.waitFor("Ann Lee", 200).click("Ann Lee");
        for (int i = 0; i < 200 && flow.getCurrentState() != State.DIGITAL_INVOICE; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), State.DIGITAL_INVOICE, flow.getCurrentState());
        app.steps(10).click(R.id.send);
        for (int i = 0; i < 200 && SaleRevisionManager.Companion.getManager().currentSale().getInvoiceTransactionData().getFriendlyInvoiceId() == null; i++) {
            app.steps(1);
        }
        assertNotNull(app.texts().toString(), SaleRevisionManager.Companion.getManager().currentSale().getInvoiceTransactionData().getFriendlyInvoiceId());
    }
}
