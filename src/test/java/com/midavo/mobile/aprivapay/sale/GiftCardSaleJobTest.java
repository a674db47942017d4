package com.midavo.mobile.aprivapay.sale;

import static com.midavo.mobile.aprivapay.sale.SaleJobTest.flow;
import static com.midavo.mobile.aprivapay.sale.SaleJobTest.sale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: a sale paid by a loaded gift card, against a gateway that knows the card. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardSaleJobTest {

    private static final String GIFT_CARD = "6000111122223333";

    /** More Payment Methods > GIFTCARD, the card keyed in: approved, and the card keeps what the sale left (10.00 - 2.50). */
    @Test
    public void giftCardPaysTheSale() throws Exception {
        gateway.Gateway g = gateway.Gateway.start("--host", AppDriver.HOST, "--api-port", "9455", "--oauth-port", "9464",
                "--account", AppDriver.USER + ":" + AppDriver.PASSWORD, "--gift", GIFT_CARD + "=10.00");
        System.setProperty("javax.net.ssl.trustStore", g.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", g.trustStorePassword());
        AppDriver app = SaleJobTest.toPaymentSelection(SaleJobTest.start(), R.id.keypad_2, R.id.keypad_5, R.id.keypad_0);
        app.click("More Payment Methods").waitFor("GIFTCARD", 200).click("GIFTCARD");
        assertEquals(State.GIFT_REDEMPTION, SaleJobTest.await(app, State.PAYMENT_SELECTION));
        app.type(R.id.cardNumber, GIFT_CARD).click(R.id.continue_button);
        assertEquals(app.texts().toString(), State.SALE_SUCCESS, SaleJobTest.await(app, State.GIFT_REDEMPTION, State.WEB_SALE_PROCESSING));
        assertTrue(sale().isSuccessful());
        assertEquals("7.50", ((GiftCardPayment) sale().getFirstPayment()).getBalanceAmount().getAmount().toPlainString());
        for (int i = 0; i < 200 && !app.shows("7.50"); i++) {
            app.steps(1);
        }
        assertTrue(app.texts().toString(), app.shows("7.50"));
    }
}
