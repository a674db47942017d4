package com.midavo.mobile.aprivapay.sale;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.AudioManager;

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the gift card screen follows the card reader while it shows (a JVM of its own: the reader outlives a test). */
@RunWith(RobolectricTestRunner.class)
public class GiftReaderJobTest {

    /** The headset reader pulled out while the gift card screen asks for a swipe: its banner says so. */
    @Test
    public void giftCardScreenFollowsTheReader() throws Exception {
        GiftCardSaleJobTest.plugHeadsetReader();
        AppDriver app = SaleJobTest.toPaymentSelection(SaleJobTest.start(), R.id.keypad_2, R.id.keypad_5, R.id.keypad_0);
        app.click("More Payment Methods").waitFor("GIFTCARD", 200).click("GIFTCARD");
        assertEquals(State.GIFT_REDEMPTION, SaleJobTest.await(app, State.PAYMENT_SELECTION));
        app.waitFor("Swipe card", 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG)
                .putExtra("state", 0).putExtra("microphone", 1));
        app.waitFor("Card Reader Not Connected", 100);
    }
}
