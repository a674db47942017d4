/*
 * Drives the sale flow's fault paths and unusual payment paths from end to end through AppDriver:
 * decline, reversal, partial approval reversed or charged, backing out, a missing CVV, level-2
 * data, a tip over the maximum and a scanned card. A gateway is started with rules for particular
 * cards (credit limits, commercial, decline) before SaleJobTest.start returns the app to a fresh
 * sale. Each test keys an amount as cents, picks a payment and uses SaleJobTest.await to step past
 * the busy states, then checks the flow's current state and the current sale. States, registered
 * on the Otto bus, records every state entered, so a test can see states the flow passes through
 * without stopping.
 */
package com.midavo.mobile.aprivapay.sale;

import static com.midavo.mobile.aprivapay.sale.SaleJobTest.flow;
import static com.midavo.mobile.aprivapay.sale.SaleJobTest.sale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.data.models.TaxInfo;
import com.midavo.mobile.aprivapay.eventbus.BusProvider;
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent;
import com.midavo.mobile.aprivapay.print.ReceiptJobTest;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The sale flow's faults (decline, partial authorisation, reversal, cancel) against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaleFlowFaultsJobTest {

    /** A card the gateway declines. */
    private static final String DECLINED_CARD = "4000000000000002";

    /** A card with 0.50 of credit left: the gateway approves a larger sale only in part. */
    private static final String LIMITED_CARD = "5555555555554444";

    /** A commercial card: the gateway asks for level-2 data before it takes a sale. */
    private static final String COMMERCIAL_CARD = "4012888888881881";

    /** A card with 25.00 of credit left. */
    private static final String SHORT_CARD = "5454545454545454";

    /** The gateway with USER's account and the limited card, once a JVM (AppDriver then finds its ports taken and uses it). */
    private static AppDriver start() throws Exception {
        // The rules are given as repeated flag and value pairs. The four card constants must match
        // what the tests type, or the gateway treats those cards as ordinary ones.
        AppDriver.startGateway("--card-limit", LIMITED_CARD + "=0.50", "--card-limit", SHORT_CARD + "=25.00",
                "--commercial-card", COMMERCIAL_CARD, "--decline-card", DECLINED_CARD);
        return SaleJobTest.start();
    }

    /** Records the states the flow enters. */
    public static final class States {
        /**
         * Holds target states in the order they arrive, duplicates included.
         */
        final List<State> seen = new ArrayList<>();

        @Subscribe
        public void on(SaleStateTransitionEvent event) {
            // Records only the state each transition leads to, not the state it leaves.
            seen.add(event.getTo());
        }
    }

    /** A cart of the keyed amount, paid by the card keyed in on the payment selection (not present, CVV 123); steps until the flow settles. */
    private static States chargeKeyedCard(AppDriver app, String pan, String expiry, int... keys) throws Exception {
        // The recorder is registered after payment selection is reached, so seen holds only the
        // states from the card submission onward.
        SaleJobTest.toPaymentSelection(app, keys);
        States states = new States();
        BusProvider.getBus().register(states);
        SaleJobTest.keyCard(app, pan, expiry, "123").click("Continue");
        // Steps while the flow is on selection, processing or reversal, so the caller reads the
        // state where the flow settles, or the state it was in after 200 steps.
        SaleJobTest.await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING, State.WEB_SALE_REVERSE);
        return states;
    }

    /** A card the gateway declines fails the sale instead of showing it as approved. */
    @Test
    public void declinedKeyedCardFailsTheSale() throws Exception {
        AppDriver app = start();
        // A one-key amount, 0.02, keyed on the declined card.
        chargeKeyedCard(app, DECLINED_CARD, "1239", R.id.keypad_2);
        assertEquals(State.SALE_FAILED, flow().getCurrentState());
        assertFalse(sale().isSuccessful());
        app.click("OK"); // the failure taken in, as a person does
    }

    /** An approved keyed sale goes on past processing; reversing it resets the flow to an empty cart. */
    @Test
    public void approvedKeyedCardIsReversed() throws Exception {
        AppDriver app = start();
        chargeKeyedCard(app, "4111111111111111", "1239", R.id.keypad_3);
        // An approved keyed sale stops at CVV_AVS_VERIFY and waits for the user, and is already
        // marked successful there.
        assertEquals(State.CVV_AVS_VERIFY, flow().getCurrentState());
        assertTrue(sale().isSuccessful());
        app.click(R.id.cancel_button).click("Reverse");
        // Reverse passes through WEB_SALE_REVERSE. Ending at SALE_HOME with an empty cart shows
        // that the flow began a new sale.
        assertEquals(State.SALE_HOME, SaleJobTest.await(app, State.CVV_AVS_VERIFY, State.WEB_SALE_REVERSE));
        assertTrue(sale().getPaymentItems().isEmpty());
    }

    /** Approved for less than the total (0.50 of 0.90) on a quick item: the partial charge is reversed, no success. */
    @Test
    public void partialApprovalIsReversed() throws Exception {
        AppDriver app = start();
        // 9 and 0 make 0.90 against the card's 0.50 limit, so the gateway approves only part of
        // the sale.
        States states = chargeKeyedCard(app, LIMITED_CARD, "1239", R.id.keypad_9, R.id.keypad_0);
        // The reversal runs without stopping on a screen, so only the recorded states show that it
        // happened and that success never did.
        assertTrue(states.seen.toString(), states.seen.contains(State.WEB_SALE_REVERSE));
        assertFalse(states.seen.toString(), states.seen.contains(State.SALE_SUCCESS));
        assertEquals(State.SALE_HOME, flow().getCurrentState());
        assertTrue(sale().getPaymentItems().isEmpty());
    }

    /**
     * Job 11: a 40.00 quick item taxed 8% with a 6.00 tip (49.20) on a card with 25.00 left: the partial authorisation
     * is charged; Card Verification shows the card's results (no null) and the receipt's lines add up to the 25.00 charged.
     */
    @Test
    public void partialApprovalIsCharged() throws Exception {
        AppDriver app = start();
        // an active 8% tax applied to quick items, as Settings > Tax keeps it
        User.saveTaxesAndSync(List.of(new TaxInfo("Sales Tax", new BigDecimal("0.08"), true, true, "partial-tax")), null, false);
        try {
            User.setTipsEnabled(true);
            // 4, 0, 0, 0 make 40.00. With tips on, tapping the total opens the tip choice instead
            // of payment selection.
            app.click(R.id.keypad_4).click(R.id.keypad_0).click(R.id.keypad_0).click(R.id.keypad_0).click(R.id.totalText).steps(10);
            // "600" is a 6.00 tip; 40.00 + 8% tax 3.20 + 6.00 = 49.20.
            app.click(R.id.tip_other).type(R.id.tipInput, "600").click(R.id.add).steps(10); // typed in one piece
            assertEquals("49.20", sale().calculateGrandTotal().getAmount().toPlainString());
            SaleJobTest.keyCard(app, SHORT_CARD, "1239", "123").click("Continue");
            // The 25.00 limit against 49.20 leads to PARTIAL_AUTH. The screen shows the full total
            // and the 24.20 left unpaid (49.20 - 25.00).
            assertEquals(State.PARTIAL_AUTH, SaleJobTest.await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING));
            app.waitFor("Charge $25.00", 50);
            assertTrue(app.texts().toString(), app.shows("$49.20") && app.shows("$24.20"));
            app.click("Charge $25.00");
            // Charging the partial amount passes through WEB_SALE_APPROVE_PARTIAL_AUTH before the
            // card results screen.
            assertEquals(State.CVV_AVS_VERIFY, SaleJobTest.await(app, State.PARTIAL_AUTH, State.WEB_SALE_APPROVE_PARTIAL_AUTH));
            // The screen must show the masked last four of SHORT_CARD and no literal "null" in any
            // field.
            assertTrue(app.texts().toString(), app.shows("****5454") && !app.shows("null"));
            app.click(R.id.continue_button);
            assertEquals(State.SALE_SUCCESS, SaleJobTest.await(app, State.CVV_AVS_VERIFY));
            // 17.59 + 8% tax 1.41 + tip 6.00 = 25.00
            ReceiptJobTest.shows(app, "Subtotal", "$17.59");
            // The tip stays whole, so the remaining 19.00 divides into 17.59 subtotal and 1.41 tax
            // (17.59 × 1.08 ≈ 19.00).
            ReceiptJobTest.shows(app, "Tax", "$1.41");
            ReceiptJobTest.shows(app, "Tip", "$6.00");
            ReceiptJobTest.shows(app, "Total", "$25.00");
            ReceiptJobTest.shows(app, "Amount", "$25.00");
        } finally {
            // Runs even when an assertion fails, so no later test starts with the 8% tax active.
            User.saveTaxesAndSync(List.of(), null, false);
        }
    }

    /** Back cancels a step: from CASH to payment selection, then home with the cart kept (not back to CASH). */
    @Test
    public void backCancelsStepByStep() throws Exception {
        // A single key, 0.04, so the grand total checked at the end is easy to recognise.
        AppDriver app = SaleJobTest.toPaymentSelection(start(), R.id.keypad_4);
        SaleJobTest.payWith(app, "CASH");
        assertEquals(State.CASH, flow().getCurrentState());
        // The six steps give the back press time to take effect before the state is read.
        app.back().steps(6);
        assertEquals(State.PAYMENT_SELECTION, flow().getCurrentState());
        // Backing out of CASH also removes the chosen payment from the sale.
        assertEquals(null, sale().getFirstPayment());
        // Opening the sheet and closing it again must leave the flow on payment selection, not
        // send it back into CASH; the next back then reaches home.
        app.click("More Payment Methods").waitFor("INVOICE", 100).back().steps(6);
        app.back().steps(6);
        assertEquals(State.SALE_HOME, flow().getCurrentState());
        // The cart survives the trip home: still one 0.04 item.
        assertEquals("0.04", sale().calculateGrandTotal().getAmount().toPlainString());
    }

    /** Job 11: a keyed card not present, without its CVV, is not sent: the failure says why (the payment's own rule). */
    @Test
    public void keyedCardWithoutCvvSaysWhy() throws Exception {
        AppDriver app = SaleJobTest.toPaymentSelection(start(), R.id.keypad_5);
        // No CVV is typed and Card Present is not clicked, so the card goes forward as not present
        // with no security code.
        app.click("Manual Card Entry\u2026").waitFor("Card Number", 50).type("Card Number", "4111111111111111").type("Expiration date", "1239").click("Continue");
        assertEquals(State.SALE_FAILED, SaleJobTest.await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING));
        // The message comes from the payment's own validation. waitFor fails if the message never
        // appears, and OK dismisses the failure.
        app.waitFor("card security code or card security code reason must be set", 100).click("OK");
    }

    /** Job 11: the gateway asks for a commercial card's level-2 data; its screen takes them and the sale goes again, approved. */
    @Test
    public void commercialCardGivesLevel2Data() throws Exception {
        AppDriver app = SaleJobTest.toPaymentSelection(start(), R.id.keypad_6);
        app.click("Manual Card Entry\u2026").waitFor("Card Number", 50).type("Card Number", COMMERCIAL_CARD).type("Expiration date", "1239")
                .type("Card Verification Value", "123").click("Continue");
        // The gateway's request for level-2 data shows as the COMMERCIAL_CARD state, the screen
        // that collects those data.
        assertEquals(State.COMMERCIAL_CARD, SaleJobTest.await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING));
        // Continuing with a customer code sends the sale again, so the flow passes through
        // processing a second time.
        app.type(R.id.customer_code, "PO77").click(R.id.continue_button);
        assertEquals(State.CVV_AVS_VERIFY, SaleJobTest.await(app, State.COMMERCIAL_CARD, State.WEB_SALE_PROCESSING));
        assertTrue(sale().isSuccessful());
    }

    /** Job 14: a tip taking the sale over the maximum is refused; OK returns to the tip choice, the sale as it was. */
    @Test
    public void tipOverTheMaximumLeavesTheSale() throws Exception {
        AppDriver app = start();
        User.setTipsEnabled(true);
        // 1, 2, 0, 0 make 12.00; with tips on, the total opens the tip choice.
        app.click(R.id.keypad_1).click(R.id.keypad_2).click(R.id.keypad_0).click(R.id.keypad_0).click(R.id.totalText).steps(10);
        assertEquals(State.TIP, flow().getCurrentState());
        // "999900" keys a 9,999.00 tip, which takes the sale past the maximum.
        app.click(R.id.tip_other).type(R.id.tipInput, "999900").click(R.id.add);
        app.waitFor("Sale Exceeds Maximum Amount", 100).click("OK").steps(6);
        assertEquals(State.TIP, flow().getCurrentState());
        // The refused tip is not added: the total is still the 12.00 keyed.
        assertEquals("12.00", sale().calculateGrandTotal().getAmount().toPlainString());
    }

    /** Job 12: a card read by the scanner goes on as present (no CVV asked), approved. */
    @Test
    public void scannedCardGoesOnAsPresent() throws Exception {
        // ML Kit starts from the manifest's provider, which Robolectric does not install by itself.
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.midavo.mobile.aprivapayplus.mlkitinitprovider");
        // A one-key 0.07 sale, keyed before the camera permission is granted.
        AppDriver app = SaleJobTest.toPaymentSelection(start(), R.id.keypad_7);
        // The permission must be granted before Scan Card, which opens the scanner activity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // waitFor returns the running activity, which is what gives the test access to its view
        // model.
        CardScannerActivity scanner = app.click("Scan Card").waitFor(CardScannerActivity.class, 100);
        // what the detector (native code) reads off the card's face
        scanner.getViewModel().onDetected(new ManualCardPayment("4111111111111111", "1239", true, null));
        // After a detection the scanner closes and the sale screen returns with the card filled
        // in.
        app.waitFor(SaleActivity.class, 100);
        app.steps(10).click("Continue");
        SaleJobTest.await(app, State.PAYMENT_SELECTION, State.WEB_SALE_PROCESSING);
        // The true flag passed to the detected payment is what makes it card present, so no CVV is
        // asked for.
        assertTrue(((ManualCardPayment) sale().getFirstPayment()).isCardPresent());
        assertTrue(app.texts().toString(), sale().isSuccessful());
    }
}
