package com.midavo.mobile.aprivapay.sale;

import static com.midavo.mobile.aprivapay.sale.SaleJobTest.flow;
import static com.midavo.mobile.aprivapay.sale.SaleJobTest.sale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.eventbus.BusProvider;
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The sale flow's faults (decline, partial authorisation, reversal, cancel) against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaleFlowFaultsJobTest {

    /** A card the gateway declines. */
    private static final String DECLINED_CARD = "4000000000000002";

    /** A card with 0.50 of credit left: the gateway approves a larger sale only in part. */
    private static final String LIMITED_CARD = "5555555555554444";

    /** The gateway with USER's account and the limited card, once a JVM (AppDriver then finds its ports taken and uses it). */
    private static AppDriver start() throws Exception {
        try (java.net.ServerSocket free = new java.net.ServerSocket(9455)) {
            free.close();
            gateway.Gateway g = gateway.Gateway.start("--host", AppDriver.HOST, "--api-port", "9455", "--oauth-port", "9464",
                    "--account", AppDriver.USER + ":" + AppDriver.PASSWORD, "--card-limit", LIMITED_CARD + "=0.50", "--decline-card", DECLINED_CARD);
            System.setProperty("javax.net.ssl.trustStore", g.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", g.trustStorePassword());
        } catch (java.net.BindException taken) {
            // started by an earlier test of this class
        }
        return SaleJobTest.start();
    }

    /** Records the states the flow enters. */
    public static final class States {
        final List<State> seen = new ArrayList<>();

        @Subscribe
        public void on(SaleStateTransitionEvent event) {
            seen.add(event.getTo());
        }
    }

    /** A cart of the keyed amount, paid by the card keyed in on the payment selection (not present, CVV 123); steps until the flow settles. */
    private static States chargeKeyedCard(AppDriver app, String pan, String expiry, int... keys) throws Exception {
        SaleJobTest.toPaymentSelection(app, keys);
        States states = new States();
        BusProvider.getBus().register(states);
        SaleJobTest.keyCard(app, pan, expiry, "123").click("Continue");
        SaleJobTest.await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING, State.WEB_SALE_REVERSE);
        return states;
    }

    /** A card the gateway declines fails the sale instead of showing it as approved. */
    @Test
    public void declinedKeyedCardFailsTheSale() throws Exception {
        chargeKeyedCard(start(), DECLINED_CARD, "1239", R.id.keypad_2);
        assertEquals(State.SALE_FAILED, flow().getCurrentState());
        assertFalse(sale().isSuccessful());
    }

    /** An approved keyed sale goes on past processing; reversing it resets the flow to an empty cart. */
    @Test
    public void approvedKeyedCardIsReversed() throws Exception {
        AppDriver app = start();
        chargeKeyedCard(app, "4111111111111111", "1239", R.id.keypad_3);
        assertEquals(State.CVV_AVS_VERIFY, flow().getCurrentState());
        assertTrue(sale().isSuccessful());
        app.click(R.id.cancel_button).click("Reverse");
        assertEquals(State.SALE_HOME, SaleJobTest.await(app, State.CVV_AVS_VERIFY, State.WEB_SALE_REVERSE));
        assertTrue(sale().getPaymentItems().isEmpty());
    }

    /** Approved for less than the total (0.50 of 0.90) on a quick item: the partial charge is reversed, no success. */
    @Test
    public void partialApprovalIsReversed() throws Exception {
        AppDriver app = start();
        States states = chargeKeyedCard(app, LIMITED_CARD, "1239", R.id.keypad_9, R.id.keypad_0);
        assertTrue(states.seen.toString(), states.seen.contains(State.WEB_SALE_REVERSE));
        assertFalse(states.seen.toString(), states.seen.contains(State.SALE_SUCCESS));
        assertEquals(State.SALE_HOME, flow().getCurrentState());
        assertTrue(sale().getPaymentItems().isEmpty());
    }

    /** Back cancels a step: from CASH to payment selection, then home with the cart kept (not back to CASH). */
    @Test
    public void backCancelsStepByStep() throws Exception {
        AppDriver app = SaleJobTest.toPaymentSelection(start(), R.id.keypad_4);
        SaleJobTest.payWith(app, "CASH");
        assertEquals(State.CASH, flow().getCurrentState());
        app.back().steps(6);
        assertEquals(State.PAYMENT_SELECTION, flow().getCurrentState());
        app.back().steps(6);
        assertEquals(State.SALE_HOME, flow().getCurrentState());
        assertEquals("0.04", sale().calculateGrandTotal().getAmount().toPlainString());
    }
}
