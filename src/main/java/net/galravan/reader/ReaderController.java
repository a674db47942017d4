/*
 * Wraps a HeadsetSwipeReader built from the given context and listener, forwarding settings and
 * queries to it and guarding the start, KSN and stop commands with state checks. Results come back
 * through the ReaderStateChangedListener callbacks rather than as return values. startReader and
 * getReaderKsn need the reader to be in STATE_IDLE, while stopReader needs it out of STATE_IDLE,
 * so a start must come before a stop.
 */
package net.galravan.reader;

import android.content.Context;

import java.util.HashMap;

public class ReaderController {
    private HeadsetSwipeReader reader;

    public interface ReaderStateChangedListener {
        void onCardSwipeDetected();

        void onDecodeCompleted(HashMap<String, String> attributions);

        void onDecodeError(DecodeResult decodeError);

        void onDevicePlugged();

        void onDeviceUnplugged();

        void onError(String error);

        void onGetKsnCompleted(String ksn);

        void onInterrupted();

        void onNoDeviceDetected();

        void onTimeout();

        void onWaitingForDevice();

        void onWaitingForCardSwipe();
    }

    public enum DecodeResult {
        DECODE_SUCCESS,
        DECODE_SWIPE_FAIL,
        DECODE_CRC_ERROR,
        DECODE_COMM_ERROR,
        DECODE_UNKNOWN_ERROR
    }

    public enum ReaderControllerState {
        STATE_IDLE,
        STATE_WAITING_FOR_DEVICE,
        STATE_RECORDING,
        STATE_DECODING
    }

    /**
     * The listener goes straight to the reader; the controller keeps no reference to it.
     */
    public ReaderController(Context context, ReaderStateChangedListener listener) {
        this.reader = new HeadsetSwipeReader(context, listener);
    }

    public void deleteReader() {
        this.reader.release();
    }

    /**
     * A fixed string, not a value read from the device.
     */
    public String getReaderAPIVersion() {
        return "3.0.4";
    }

    public ReaderControllerState getReaderState() {
        return this.reader.getState();
    }

    public boolean isDevicePresent() {
        return this.reader.isHeadsetPlugged();
    }

    public boolean detectDeviceChange() {
        return this.reader.isDeviceConnected();
    }

    public void setIsTaxiPass(boolean isTaxiPass) {
        this.reader.setSwipeAllowed(isTaxiPass);
    }

    public void setMaxVolume(int maxVolume) {
        this.reader.setOverrideLevel(maxVolume);
    }

    public void setDetectDeviceChange(boolean detectDeviceChange) {
        this.reader.setDeviceConnected(detectDeviceChange);
    }

    public void setNeedLowVolume(boolean needLowVolume) {
        this.reader.setOverrideFlag(needLowVolume);
    }

    public void startReader() {
        // Checked on every call, so a second start without a stop in between throws
        // IllegalStateException instead of reaching the reader.
        if (this.reader.getState() != ReaderControllerState.STATE_IDLE) {
            throw new IllegalStateException("ReaderController is not in IDLE state");
        }
        this.reader.startEnableSwipe();
    }

    public void getReaderKsn() {
        if (this.reader.getState() != ReaderControllerState.STATE_IDLE) {
            throw new IllegalStateException("readerController is not in IDLE state");
        }
        this.reader.startGetKsn();
    }

    public void stopReader() {
        // The inverse guard: stopping while idle throws instead of being passed on to the reader.
        if (this.reader.getState() == ReaderControllerState.STATE_IDLE) {
            throw new IllegalStateException("ReaderController is not running, still in IDLE state");
        }
        this.reader.stop();
    }
}
