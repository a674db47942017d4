/*
 * Drives a whole sale through the UI with a deferred payment plan. It checks that the plan chosen
 * in the dialog is the one stored on the approved card payment. The SaleFlowController singleton
 * reports which screen state the flow is in. SaleRevisionManager's payment plan flow and current
 * sale hold the values the test inspects.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.PaymentPlan;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.sale.SaleJobTest;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentPlanJobTest {

    /** Job 15: payment selection > PAYMENT PLAN > Delay Payment > 3 months, then the keyed card is charged on that plan. */
    @Test
    public void aDelayedPaymentPlanSaleIsApproved() throws Exception {
        SaleFlowController flow = SaleFlowController.Companion.getInstance();
        AppDriver app = AppDriver.loggedIn();
        User.setTipsEnabled(false);
        // Keys 8 on the keypad as the amount, then taps the total before the payment method is
        // picked.
        app.steps(10).click(R.id.keypad_8);
        app.click(R.id.totalText).steps(10);
        SaleJobTest.payWith(app, "PAYMENT PLAN");
        assertEquals(State.PAYMENT_PLAN, flow.getCurrentState());
        app.click("Delay Payment").steps(6);
        app.type(R.id.monthsInput, "3");
        app.click("OK").steps(10);
        // Read straight after OK: this plan object is compared by equality with the payment's plan
        // at the end.
        Object plan = SaleRevisionManager.Companion.getManager().getPaymentPlanFlow().getValue();
        assertTrue(String.valueOf(plan), plan instanceof PaymentPlan.DeferredPlan && ((PaymentPlan.DeferredPlan) plan).getSkipMonths() == 3);
        assertEquals(State.PAYMENT_SELECTION, flow.getCurrentState());
        SaleJobTest.keyCard(app, "4111111111111111", "1239", "123").click("Continue");
        // Steps at most 200 times while the flow is still at payment selection or web sale
        // processing. The loop stops as soon as the state moves on, and the asserts below show
        // where it landed.
        for (int i = 0; i < 200 && (flow.getCurrentState() == State.PAYMENT_SELECTION || flow.getCurrentState() == State.WEB_SALE_PROCESSING); i++) {
            app.steps(1);
        }
        Sale sale = SaleRevisionManager.Companion.getManager().currentSale();
        // After approval the flow waits at CVV_AVS_VERIFY rather than a success state. The screen
        // texts go into the failure message to show where it stopped instead.
        assertEquals(app.texts().toString(), State.CVV_AVS_VERIFY, flow.getCurrentState());
        assertTrue(sale.isSuccessful());
        assertEquals(plan, ((CardPayment) sale.getFirstPayment()).getPaymentPlan());
    }
}
