/*
 * Calls the demo data source directly, with no screens. Each test submits a cash sale of two candy
 * bars and a soda, then submits refunds against it and checks which succeed and which are refused
 * with a result code. Each test builds its own DemoRemoteDataSource.
 */
package com.midavo.mobile.aprivapay.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.Refund;
import com.midavo.mobile.aprivapay.common.data.models.Sale;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse;
import com.midavo.mobile.aprivapay.data.DemoRemoteDataSource;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Demo mode's own rules over what the app sends: refunds stay within the sale and name its items. */
@RunWith(RobolectricTestRunner.class)
public class DemoRulesTest {

    private static Money usd(String amount) {
        // A BigDecimal built from a string keeps the written scale, so "4.00" stays at two
        // decimals.
        return Money.of(CurrencyUnit.USD, new BigDecimal(amount));
    }

    /**
     * Builds an item as the app sends it: the demo inventory item's title and unit amount, a
     * quantity, and the demo uid as the inventory id.
     */
    private static PaymentItem item(DemoRemoteDataSource.DemoInventoryItem demo, int quantity) {
        PaymentItem item = new PaymentItem();
        item.setTitle(demo.getItem().getTitle());
        item.setAmount(demo.getItem().getAmount());
        item.setQuantity(quantity);
        item.setInventoryId(demo.getUid());
        return item;
    }

    /** A cash sale of 2 candy bars (2.50) and a soda (1.50), as the app sends it; the sale takes the ids it was given. */
    private static Sale cashSale(DemoRemoteDataSource demo) throws Exception {
        Sale sale = new Sale();
        // The list is a mutable ArrayList. Two candy bars at 2.50 and a soda at 1.50 make the 4.00
        // subtotal and cash payment.
        sale.setPaymentItems(new ArrayList<>(List.of(item(demo.getCandyBar(), 2), item(demo.getSoda(), 1))));
        sale.setSubtotal(usd("4.00"));
        sale.setPayment(new CashPayment(usd("4.00")));
        TransactionResponse response = demo.submitSale(sale);
        assertTrue(response.getReceivedResult().getText(), response.getReceivedResult().isSuccess());
        // The refunds are built from this sale, so they carry back the ids that the data source
        // returned.
        sale.setTransactionDbId(response.getTransactionResultData().getTransactionDbId());
        sale.setHostTransactionId(response.getTransactionResultData().getHostTransactionId());
        // As the app holds it when loaded from history before any refund (so its own check lets each refund go).
        sale.setRefundableSubTotalAmount(usd("4.00"));
        return sale;
    }

    private static TransactionResponse refund(DemoRemoteDataSource demo, Sale sale, String amount, PaymentItem... items) throws Exception {
        Refund refund = new Refund(sale);
        refund.setPaymentItems(new ArrayList<>(List.of(items)));
        refund.setSubtotal(usd(amount));
        refund.setPayment(new CashPayment(usd(amount)));
        return demo.submitRefund(refund);
    }

    @Test
    public void refundsStayWithinWhatIsLeftOfTheSale() throws Exception {
        DemoRemoteDataSource demo = new DemoRemoteDataSource();
        Sale sale = cashSale(demo);
        // Refunding the two candy bars for 2.50 leaves 1.50 of the 4.00.
        assertTrue(refund(demo, sale, "2.50", item(demo.getCandyBar(), 2)).getReceivedResult().isSuccess());
        // 1.50 is left: 2.00 more is refused, the soda's 1.50 is not.
        TransactionResponse tooLarge = refund(demo, sale, "2.00", item(demo.getSoda(), 1));
        assertFalse(tooLarge.getReceivedResult().isSuccess());
        // The test pins the code the data source returns for a refund above what is left.
        assertEquals("13", tooLarge.getReceivedResult().getCode());
        assertTrue(refund(demo, sale, "1.50", item(demo.getSoda(), 1)).getReceivedResult().isSuccess());
    }

    @Test
    public void aRefundOfAnItemTheSaleLacksIsRefused() throws Exception {
        DemoRemoteDataSource demo = new DemoRemoteDataSource();
        Sale sale = cashSale(demo);
        // The pizza was never sold, and the test pins the code returned for an item the sale
        // lacks.
        TransactionResponse unknown = refund(demo, sale, "1.00", item(demo.getPizza(), 1));
        assertFalse(unknown.getReceivedResult().isSuccess());
        assertEquals("12", unknown.getReceivedResult().getCode());
        // Nor more candy bars than were sold.
        assertFalse(refund(demo, sale, "3.75", item(demo.getCandyBar(), 3)).getReceivedResult().isSuccess());
    }
}
