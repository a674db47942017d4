package com.midavo.mobile.aprivapay.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiptJobTest {

    /** Job 18: after a check sale, the receipt is sent by email through the gateway and the sale lists the recipient. */
    @Test
    public void receiptOfACheckSaleIsSentByEmail() throws Exception {
        SaleFlowController flow = SaleFlowController.Companion.getInstance();
        AppDriver app = AppDriver.loggedIn();
        flow.resetSale();
        app.steps(10).click(R.id.keypad_9);
        app.click(R.id.totalText).steps(10);
        app.click("More Payment Methods");
        app.steps(6);
        app.click("CHECK");
        app.steps(10);
        app.type(R.id.checkNumber, "2077");
        app.click(R.id.continue_button);
        for (int i = 0; i < 200 && flow.getCurrentState() != State.SALE_SUCCESS; i++) {
            app.steps(1);
        }
        assertEquals(State.SALE_SUCCESS, flow.getCurrentState());
        app.steps(10).click(R.id.send_fab).steps(10);
        app.type(R.id.recipientsInput, "buyer@example.com");
        app.click(R.id.send);
        for (int i = 0; i < 200 && SaleRevisionManager.Companion.getManager().currentSale().getEmailRecipients().isEmpty(); i++) {
            app.steps(1);
        }
        assertTrue(app.texts().toString(), SaleRevisionManager.Companion.getManager().currentSale().getEmailRecipients().contains("buyer@example.com"));
    }
}
