/*
 * Declares the commands and capability queries a reader implementation must answer for the
 * certified flow. It also gives implementations shared success and error tones.
 * CertifiedFlowController calls onCertifiedFlowStateChange for every state it posts, including
 * states it posts in reaction to the reader. Implementations therefore see their own reports come
 * back as state changes.
 */
package com.midavo.mobile.certifiedflow;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * A card reader as the certified flow drives it. Each reader model implements the commands; the
 * flow tells it about every state change.
 */
public abstract class CardReaderController {
    protected CardReaderController(Context context) {
    }

    /** The short tone a contactless read ends with when the card was read. */
    protected void playContactlessSuccessBeep() {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    /** The tone a contactless read ends with when the card could not be read. */
    protected void playContactlessErrorBeep() {
        playTone(ToneGenerator.TONE_PROP_NACK);
    }

    /**
     * Created lazily on the first tone, then reused for every later one; it plays on the
     * notification stream at maximum volume.
     */
    private ToneGenerator toneGenerator;

    private void playTone(int tone) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        // The tone stops by itself after 200 ms.
        toneGenerator.startTone(tone, 200);
    }

    public abstract void connect(String processorName);

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract void update();

    public abstract void abort();

    public abstract void checkForCard();

    public abstract void checkForContactlessCard();

    public abstract boolean isCardInserted();

    public abstract void clearLastCardData();

    public abstract void replayLastCardData();

    public abstract void getBatteryInfo();

    public abstract void getDeviceInfo();

    public abstract boolean isContactChargeSupported();

    public abstract boolean isContactRefundSupported();

    public abstract boolean isContactlessChargeSupported();

    public abstract boolean isContactlessRefundSupported();

    public abstract void promptForTipWithAmount();

    public abstract void provideHostResponseToCard(String arpcTlv);

    public abstract void setDisplayText(String text);

    /**
     * Receives each state after it is stored, so getCurrentState on the controller already returns
     * it.
     */
    public abstract void onCertifiedFlowStateChange(CertifiedFlowState newState);
}
