package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card flow's failure branches: what an unapproved chip sale records and where the flow goes. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderFlowBranchTest {

    private static EmvCardPayment chipSale() {
        SaleRevisionManager manager = SaleRevisionManager.Companion.getManager();
        manager.reset();
        Sale sale = manager.currentSale();
        EmvCardPayment payment = new EmvCardPayment();
        sale.setPayment(payment);
        manager.pushRevision(sale);
        return payment;
    }

    private static Sale current() {
        return SaleRevisionManager.Companion.getManager().currentSale();
    }

    @Test
    public void declinedOrRemovedCardFailsTheChargeWithItsReason() {
        CardReaderFlowController flow = CardReaderFlowController.getInstance();
        chipSale();
        flow.setTransactionInProgress(true);
        flow.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.CardRemoved, "REF42");
        assertFalse(flow.isTransactionInProgress());
        assertEquals(SaleFlowStates.State.EMV_CHARGE_FAILED, SaleFlowController.Companion.getInstance().getCurrentState());
        assertEquals("CardRemoved", ((EmvCardPayment) current().getFirstPayment()).getReversalReason());
        assertEquals("REF42", current().getReferenceNumber());
        assertFalse(current().isReversed());

        chipSale();
        flow.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.NoEMVApps, null);
        assertTrue(current().isReversed());
        assertEquals("NoEMVApps", ((EmvCardPayment) current().getFirstPayment()).getReversalReason());
    }
}
