package com.bbpos.swiper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the BBPOS audio swiper SDK's controller (device stand-in, own code written from its
 * callers). It plays a headset swiper that is plugged in: isSwiperHere finds it, startSwiper waits
 * for a swipe, and swipe() (called by whoever plays the card holder) delivers the decoded swipe of
 * the given track data.
 */
public class SwiperController {

    public enum SwiperControllerState { STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_WAITING_FOR_SWIPE, STATE_DECODING }

    public enum DecodeResult { DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_CARD_NOT_SUPPORTED, DECODE_TAP_FAIL, DECODE_UNKNOWN_ERROR }

    public interface SwiperStateChangedListener {
        void onCardSwipeDetected();

        void onDecodeCompleted(HashMap<String, String> decodeData);

        void onDecodeError(DecodeResult decodeResult);

        void onDevicePlugged();

        void onDeviceUnplugged();

        void onError(String errorMessage);

        void onGetKsnCompleted(String ksn);

        void onInterrupted();

        void onNoDeviceDetected();

        void onSwiperHere(boolean controllerFound);

        void onTimeout();

        void onWaitingForCardSwipe();

        void onWaitingForDevice();
    }

    private static SwiperController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SwiperStateChangedListener listener;
    private SwiperControllerState state = SwiperControllerState.STATE_IDLE;
    private double swipeTimeout = -1;

    private SwiperController(SwiperStateChangedListener listener) {
        this.listener = listener;
    }

    public static synchronized SwiperController createInstance(Context context, SwiperStateChangedListener listener) {
        instance = new SwiperController(listener);
        return instance;
    }

    public static synchronized SwiperController getInstance() {
        return instance;
    }

    public static String getSwiperAPIVersion() {
        return "1.0";
    }

    /** The packed field of a swipe: format id, enciphered track and partial track, each with a byte length. */
    public static String packEncTrackData(String formatID, String encTrack, String partialTrack) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {formatID, encTrack, partialTrack}) {
            String value = part == null ? "" : part;
            sb.append(String.format("%04X", value.length())).append(value);
        }
        return sb.toString();
    }

    public SwiperControllerState getSwiperControllerState() {
        return state;
    }

    /**
     * Always true, even with nothing in the headset jack, while the BBPOS SDK reports whether a
     * swiper is really plugged in.
     */
    public boolean isDevicePresent() {
        return true;
    }

    public void isSwiperHere() {
        // Always answers true on the main looper without probing the jack.
        handler.post(() -> listener.onSwiperHere(true));
    }

    public void getSwiperKsn() {
        handler.post(() -> listener.onGetKsnCompleted("FFFF9876543210E00004"));
    }

    public String getSwiperFirmwareVersion() {
        return "1.0.0";
    }

    /** The swiper powers up (waiting for the device), then waits for a swipe. */
    public void startSwiper() {
        state = SwiperControllerState.STATE_WAITING_FOR_DEVICE;
        handler.post(() -> {
            listener.onWaitingForDevice();
            state = SwiperControllerState.STATE_WAITING_FOR_SWIPE;
            listener.onWaitingForCardSwipe();
        });
    }

    public void stopSwiper() {
        if (state != SwiperControllerState.STATE_IDLE) {
            state = SwiperControllerState.STATE_IDLE;
            handler.post(listener::onInterrupted);
        }
    }

    public void deleteSwiper() {
        state = SwiperControllerState.STATE_IDLE;
        if (instance == this) {
            instance = null;
        }
    }

    /** A card swiped through the stand-in: the fields are delivered as decoded while it waits for a swipe. */
    public void swipe(HashMap<String, String> decodeData) {
        if (state != SwiperControllerState.STATE_WAITING_FOR_SWIPE) {
            return;
        }
        state = SwiperControllerState.STATE_DECODING;
        handler.post(() -> {
            listener.onCardSwipeDetected();
            state = SwiperControllerState.STATE_IDLE;
            listener.onDecodeCompleted(decodeData);
        });
    }

    /**
     * Empty body: onDevicePlugged and onDeviceUnplugged are never delivered, whatever is passed.
     */
    public void setDetectDeviceChange(boolean detect) {
    }

    public void setFskRequired(boolean required) {
    }

    /**
     * Only stored: onTimeout is never delivered, so a wait for a swipe lasts until swipe or
     * stopSwiper, unlike the BBPOS SDK.
     */
    public void setSwipeTimeout(double seconds) {
        swipeTimeout = seconds;
    }

    public void setChargeUpTime(double seconds) {
    }

    public void setKsnChargeUpTime(double seconds) {
    }
}
