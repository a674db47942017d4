/*
 * Feeds host answers to PaxController.sendOnlineProcessResult for sales marked as approved online.
 * Through the Otto bus, it records the states the sale flow controller then posts. The test
 * registers itself on the bus around each case. onState keeps every state and snapshots the sale's
 * reversal reason and reference number at the first outcome state. afterHostAnswer lets earlier
 * work settle, sets up a fresh approved sale, sends the answer and returns the first outcome state
 * seen.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.midavo.mobile.aprivapay.cardreader.pax.PaxController;
import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.internal.ReceivedResult;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.eventbus.BusProvider;
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** PAX: where the host's answer, given to the card through the terminal, takes the sale (PaxController result branches). */
@RunWith(RobolectricTestRunner.class)
public class PaxResultBranchTest {

    /**
     * A copy-on-write list, so afterHostAnswer can loop over it while bus events add states.
     */
    private final List<State> states = new CopyOnWriteArrayList<>();
    /** The sale's reversal reason and reference number as the first outcome was entered (its own work may reset the sale after). */
    private volatile String[] atOutcome;

    @Subscribe
    public void onState(SaleStateTransitionEvent event) {
        // Only the first outcome state is snapshotted; atOutcome is reset to null before each
        // answer.
        if (atOutcome == null && OUTCOMES.contains(event.getTo())) {
            Sale sale = SaleRevisionManager.Companion.getManager().currentSale();
            Object payment = sale.getFirstPayment();
            // A payment that is not a chip payment leaves the reason null.
            atOutcome = new String[] {payment instanceof EmvCardPayment ? ((EmvCardPayment) payment).getReversalReason() : null,
                    sale.getReferenceNumber()};
        }
        states.add(event.getTo());
    }

    @Before
    public void listen() {
        BusProvider.getBus().register(this);
    }

    @After
    public void stopListening() {
        // Unregistered after each case, so this instance receives no states from later cases.
        BusProvider.getBus().unregister(this);
    }

    /** A sale the gateway approved online, paid by this card payment. */
    private static Sale chargedWith(CardPayment payment) {
        SaleRevisionManager manager = SaleRevisionManager.Companion.getManager();
        manager.reset();
        Sale sale = manager.currentSale();
        sale.setPayment(payment);
        TransactionResponse response = new TransactionResponse();
        // Result code 00 with APPROVED marks the sale as approved online before the terminal gets
        // the answer.
        response.setReceivedResult(new ReceivedResult("00", "APPROVED"));
        sale.setTransactionResponse(response);
        manager.pushRevision(sale);
        return sale;
    }

    /** The first state the flow goes to once the terminal has the host's answer. */
    private State afterHostAnswer(CardPayment payment, String tlv) throws InterruptedException {
        // from a state none of the outcomes is (re-entering a state posts nothing), once the earlier
        // outcomes' own work (post-processing, reversal) has ended: no state change for a second
        SaleFlowController.Companion.getInstance().transitionTo(State.CASH);
        // Polls every 20 ms until 50 polls in a row see no new state, about one second, or gives
        // up after 3000 polls.
        for (int quiet = 0, seen = -1, i = 0; quiet < 50 && i < 3000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = states.size() == seen ? quiet + 1 : 0;
            seen = states.size();
            Thread.sleep(20);
        }
        // Moved to CASH again, since the settling work may have left the flow in an outcome state.
        SaleFlowController.Companion.getInstance().transitionTo(State.CASH);
        chargedWith(payment);
        states.clear();
        atOutcome = null;
        // The AID callback does nothing; only where the answer takes the flow is under test.
        new PaxController(aids -> { }).sendOnlineProcessResult(tlv);
        // Up to 200 polls of 20 ms, about four seconds; null if no outcome appears by then.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // the states this step leads to (earlier states' own work may post others meanwhile)
            for (State state : states) {
                if (OUTCOMES.contains(state)) {
                    return state;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static final List<State> OUTCOMES = List.of(State.WEB_EMV_POST_PROCESSING, State.TIP_AND_SIGNATURE,
            State.PARTIAL_AUTH, State.WEB_EMV_REVERSE, State.EMV_CHARGE_FAILED);

    @Test
    public void approvalGoesOnAndAnyOtherAnswerReversesTheCharge() throws Exception {
        EmvCardPayment pin = new EmvCardPayment();
        pin.setCvmType(CardPayment.CvmType.ONLINE_PIN_ENCIPHERED);
        // An online PIN payment, whose approval also carries a tag 91 element, goes to
        // post-processing; a chip payment with no CVM set goes to tip and signature.
        assertEquals(State.WEB_EMV_POST_PROCESSING, afterHostAnswer(pin, "8A023030" + "9108A1B2C3D4E5F60708"));
        assertEquals(State.TIP_AND_SIGNATURE, afterHostAnswer(new EmvCardPayment(), "8A023030"));

        // declined ("05") and unable to go online ("Z3"): the card declines and the charge is reversed
        for (String declined : new String[] {"8A023035", "8A025A33"}) {
            State after = afterHostAnswer(new EmvCardPayment(), declined);
            // reversed (online, or failed at once when the sale's approval is already gone)
            assertTrue(String.valueOf(after), after == State.WEB_EMV_REVERSE || after == State.EMV_CHARGE_FAILED);
            // Both answers record the same reason and reference as the reader's own decline in the
            // BBPOS case.
            assertEquals("CardDecline", atOutcome[0]);
            assertEquals("DECLINED", atOutcome[1]);
        }
    }

    @Test
    public void contactlessSkipsTheCardCompletion() throws Exception {
        ContactlessCardPayment tapped = new ContactlessCardPayment();
        tapped.setCvmType(CardPayment.CvmType.NO_CVM_REQUIRED);
        // A no-CVM tap goes on to post-processing even with the answer that makes chip payments
        // reverse.
        assertEquals(State.WEB_EMV_POST_PROCESSING, afterHostAnswer(tapped, "8A023035"));
        ContactlessCardPayment signed = new ContactlessCardPayment();
        signed.setCvmType(CardPayment.CvmType.SIGNATURE);
        assertEquals(State.TIP_AND_SIGNATURE, afterHostAnswer(signed, "8A023030"));
    }
}
