package com.midavo.mobile.aprivapay.sale;

import static com.midavo.mobile.aprivapay.sale.SaleJobTest.flow;
import static com.midavo.mobile.aprivapay.sale.SaleJobTest.sale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;

import com.midavo.mobile.aprivapay.cardreader.ReaderType;
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import net.galravan.reader.SwipedCard;

/** Job 16: a sale paid by a loaded gift card, against a gateway that knows the card. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardSaleJobTest {

    private static final String GIFT_CARD = "6000111122223333";

    /** The gateway knowing the gift card, once a JVM (a later test finds its ports taken and uses it); a new sale. */
    private static AppDriver start() throws Exception {
        AppDriver.startGateway("--gift", GIFT_CARD + "=10.00");
        return SaleJobTest.start();
    }

    /** More Payment Methods > GIFTCARD, the card keyed in: approved, and the card keeps what the sale left (10.00 - 2.50). */
    @Test
    public void giftCardPaysTheSale() throws Exception {
        AppDriver app = SaleJobTest.toPaymentSelection(start(), R.id.keypad_2, R.id.keypad_5, R.id.keypad_0);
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

    /** The headset (Rambler) reader plugged in and heard through the audio input, the preferred reader, before the app starts. */
    static void plugHeadsetReader() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return SwipedCard.read(data, offset, size);
            }
        });
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // no screen offers the headset reader (README): the setting as the app keeps it, before the app starts
        GlobalSettings.getInstance().setPreferredReaderDeviceV2(ReaderType.RAMBLER);
    }

    /** Job 16, load: Gift Load on the inventory page, the amount typed, the card swiped on the (headset) reader: the cart
     *  holds a gift item of that amount, named by the card's last four. */
    @Test
    public void giftCardLoad() throws Exception {
        plugHeadsetReader();
        AppDriver app = start();
        app.click(R.id.inventory_icon).steps(10).click(R.id.gift_load);
        assertEquals(State.GIFT_LOAD_HOME, SaleJobTest.await(app, State.SALE_HOME));
        BackOffice.keys(app, R.id.amount_input, "2500");
        SwipedCard.swipe(GIFT_CARD, "2812", "101", "GIFT/CARD");
        assertEquals(State.GIFT_LOAD_AMOUNT, SaleJobTest.await(app, State.GIFT_LOAD_HOME));
        app.click(R.id.continue_button).steps(10);
        PaymentItem item = (PaymentItem) sale().getPaymentItems().get(0);
        assertEquals("Gift Card ****3333", item.getTitle());
        assertEquals("25.00", item.getAmount().getAmount().toPlainString());
    }
}
