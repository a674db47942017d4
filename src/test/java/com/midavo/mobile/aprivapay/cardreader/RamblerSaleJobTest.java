/*
 * Runs a swiped sale on the headset-jack reader. Before the app starts, a sticky headset-plug
 * broadcast with the microphone flag announces the reader, Robolectric's AudioRecord shadow feeds
 * the app's audio reads from SwipedCard, the record permission is granted, and the preferred
 * reader is set straight in GlobalSettings. The test then keys an amount, swipes, waits for the
 * signature screen, checks the decoded cardholder name, signs and continues to a successful sale.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import net.galravan.reader.SwipedCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** Job 25: a card swiped on the headset (Rambler) reader from the program's start, approved online. */
@RunWith(RobolectricTestRunner.class)
public class RamblerSaleJobTest {

    @Test
    public void swipedSale() throws Exception {
        // the reader on the headset jack: plugged with its microphone line, heard through the audio input
        Intent plug = new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1);
        // Sticky, so a receiver registered after this call still gets the last plug state when it
        // registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(plug);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every audio read the app makes is filled by SwipedCard, which returns how many
                // samples it wrote; whatever swipe is queued at that moment is what the app hears.
                return SwipedCard.read(data, offset, size);
            }
        });
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // no screen offers the headset reader (README): the setting as the app keeps it, before the app starts
        GlobalSettings.getInstance().setPreferredReaderDeviceV2(ReaderType.RAMBLER);
        AppDriver app = AppDriver.loggedIn();
        // Keys 1 and 7 make 0.17; no total is tapped before the swipe, unlike the terminal tests.
        app.waitFor("1", 200).click("1").click("7");
        // The name given here is the one checked on the signature screen below.
        SwipedCard.swipe("4111111111111111", "2812", "101", "TEST/RAMBLER");
        // approved online, then signed for by the name the reader decoded
        ReaderSaleJobTest.waitForState(app, State.TIP_AND_SIGNATURE, 2400);
        // Up to 400 further steps for the decoded name to appear; the assertion message then lists
        // every text shown.
        for (int i = 0; i < 400 && !app.shows("TEST/RAMBLER"); i++) {
            app.steps(1);
        }
        assertTrue(app.texts().toString(), app.shows("TEST/RAMBLER"));
        View pad = app.view(R.id.signature);
        long t = SystemClock.uptimeMillis();
        // The same single stroke as PaxSaleJobTest.signAndFinish: down, move and up 10 ms apart
        // sharing the down time t.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
        // This flow is finished with the Continue button rather than a Finish label.
        app.steps(2).click(R.id.continue_button);
        ReaderSaleJobTest.waitForState(app, State.SALE_SUCCESS, 2400);
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
    }
}
