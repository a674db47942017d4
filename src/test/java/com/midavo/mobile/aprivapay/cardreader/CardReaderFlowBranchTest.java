/*
 * Drives the card-reader flow controller and a BBPOS manager directly, then reads the outcome back
 * from the shared sale revision manager and sale flow controller singletons. The singletons keep
 * state from earlier cases, so each case first resets the revision manager and pushes a fresh
 * sale. The reader callbacks then act on whatever sale is current. The assertions read the
 * payment's reversal reason, the sale's reference number and reversed mark, and the flow's current
 * state.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bbpos.bbdevice.BBDeviceController;
import com.midavo.mobile.aprivapay.cardreader.bbpos.BBPosManager;
import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Hashtable;

/** The card flow's branches: what an unapproved chip sale records and where the flow goes, and how a BBPOS reader's results steer it. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderFlowBranchTest {

    /**
     * Resets the manager, puts a new chip payment on its current sale and pushes that sale as the
     * newest revision, so the callbacks that follow act on a chip sale; callers read the payment
     * back through current() rather than the returned one.
     */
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

    private static SaleFlowStates.State state() {
        return SaleFlowController.Companion.getInstance().getCurrentState();
    }

    /**
     * The reason enum's name lands on the payment as text and the given reference on the sale; the
     * CardRemoved case leaves the sale unreversed, while the NoEMVApps case with no reference
     * marks it reversed.
     */
    @Test
    public void declinedOrRemovedCardFailsTheChargeWithItsReason() {
        CardReaderFlowController flow = CardReaderFlowController.getInstance();
        chipSale();
        // Set first so the assertion below shows the reversal clears it.
        flow.setTransactionInProgress(true);
        flow.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.CardRemoved, "REF42");
        assertFalse(flow.isTransactionInProgress());
        assertEquals(SaleFlowStates.State.EMV_CHARGE_FAILED, state());
        assertEquals("CardRemoved", ((EmvCardPayment) current().getFirstPayment()).getReversalReason());
        assertEquals("REF42", current().getReferenceNumber());
        assertFalse(current().isReversed());

        chipSale();
        flow.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.NoEMVApps, null);
        assertTrue(current().isReversed());
        assertEquals("NoEMVApps", ((EmvCardPayment) current().getFirstPayment()).getReversalReason());
    }

    /** The reader's transaction result: a decline, a pulled card and a cancel each fail the charge with their reason. */
    @Test
    public void readerResultsFailTheChargeWithTheirReason() {
        BBPosManager reader = new BBPosManager();
        // Each row: the reader's result, the reversal reason it must record, and the reference
        // number expected, where null means the row doesn't check it.
        Object[][] cases = {
                {BBDeviceController.TransactionResult.DECLINED, "CardDecline", "DECLINED"},
                {BBDeviceController.TransactionResult.ICC_CARD_REMOVED, "CardRemoved", null},
                {BBDeviceController.TransactionResult.CANCELED, "TransactionCancelled", null},
        };
        for (Object[] c : cases) {
            // A fresh chip sale for each row, so one row's failed charge doesn't carry into the
            // next.
            chipSale();
            reader.onReturnTransactionResult((BBDeviceController.TransactionResult) c[0]);
            // The result's name is the failure message, which tells the rows apart.
            assertEquals(c[0].toString(), SaleFlowStates.State.EMV_CHARGE_FAILED, state());
            assertEquals(c[1], ((EmvCardPayment) current().getFirstPayment()).getReversalReason());
            if (c[2] != null) {
                assertEquals(c[2], current().getReferenceNumber());
            }
        }
        // the clerk cancels the card check while the chip transaction runs
        chipSale();
        CardReaderFlowController.getInstance().setTransactionInProgress(true);
        reader.onReturnCancelCheckCardResult(true);
        assertEquals(SaleFlowStates.State.EMV_CHARGE_FAILED, state());
        assertEquals("TransactionCancelled", ((EmvCardPayment) current().getFirstPayment()).getReversalReason());
    }

    /** A swiped chip card: refused on an online sale, taken as a no-AID fallback once the chip sale was reversed. */
    @Test
    public void swipedChipCardFallsBackOnlyAfterTheChipFailed() {
        // Set to true before the reader is made, ahead of the swipe path that follows.
        User.getCache().put("plud_feature_config_emv_enabled", "true");
        BBPosManager reader = new BBPosManager();
        Hashtable<String, String> swipe = new Hashtable<>();
        swipe.put("formatID", "32");
        swipe.put("maskedPAN", "476173XXXXXX0010");
        swipe.put("expiryDate", "2812");
        // Service code 201, the chip-card kind, so the swipe is of a chip card.
        swipe.put("serviceCode", "201");
        swipe.put("ksn", "FFFF9876543210E00002");
        swipe.put("encTrack2", "00AA");

        // No chip attempt on this sale: the swipe is refused, and the sale keeps no payment.
        Sale sale = saleOf("3.00", null);
        reader.onReturnCheckCardResult(BBDeviceController.CheckCardResult.MSR, swipe);
        assertNull(current().getFirstPayment());

        sale = saleOf("3.00", new EmvCardPayment());
        // The reversed mark is set on the returned sale and pushed again, so the manager's current
        // sale carries it.
        sale.setReversed(true);
        SaleRevisionManager.Companion.getManager().pushRevision(sale);
        reader.onReturnCheckCardResult(BBDeviceController.CheckCardResult.MSR, swipe);
        SwipedCardPayment swiped = (SwipedCardPayment) current().getFirstPayment();
        assertEquals(CardPayment.EntryMethod.EMV_NO_AID_FALLBACK, swiped.getEntryMethod());
        assertEquals("0010", swiped.getEncryptedCardData().getLastFour());
    }

    /**
     * Resets the manager and adds one item of the given US dollar amount at quantity one. The
     * payment is added only when it is not null. Pushes the sale and returns the manager's current
     * sale, which callers may change and push again.
     */
    private static Sale saleOf(String amount, EmvCardPayment payment) {
        SaleRevisionManager manager = SaleRevisionManager.Companion.getManager();
        manager.reset();
        Sale sale = manager.currentSale();
        PaymentItem item = new PaymentItem();
        item.setTitle("Item");
        item.setAmount(Money.of(CurrencyUnit.USD, new BigDecimal(amount)));
        item.setQuantity(1);
        sale.addItem(item);
        if (payment != null) {
            sale.setPayment(payment);
        }
        manager.pushRevision(sale);
        return manager.currentSale();
    }
}
