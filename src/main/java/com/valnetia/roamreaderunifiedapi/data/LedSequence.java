/*
 * Turns a reader's LED status reply into a list of on/off frames for the blue, orange, yellow and
 * red LEDs. getLedSequences reads one state byte per color from offset 2, switches every recorded
 * color on when none is on or blinking, then reads a two-byte duration at offsets 6 and 7 and
 * emits duration × 2 frames. Blinking LEDs are lit only on even frames. The two enums turn raw
 * numbers into colors and states, and ALL_ON and ALL_OFF are ready-made frames.
 */
package com.valnetia.roamreaderunifiedapi.data;

import android.util.Log;

import androidx.annotation.NonNull;

import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.HexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to hold information about led sequence
 */
public class LedSequence {

    private static final String TAG = LedSequence.class.getSimpleName();

    public static LedSequence ALL_ON = new LedSequence(true, true, true, true);
    public static final LedSequence ALL_OFF = new LedSequence(false, false, false, false);

    /**
     * The reply needs at least 8 bytes or the duration copy throws. For example, a 10-byte reply
     * with 0, 2, 1, 1 at offsets 2 to 5 and a duration of 3 gives six frames, with blue lit in all
     * of them and orange lit in frames 0, 2 and 4.
     */
    public static ArrayList<LedSequence> getLedSequences(byte[] bytes) {
        Map<LedColor, LedState> ledState = new HashMap<>();
        ArrayList<LedSequence> ledSequences = new ArrayList<>();
        Log.d(TAG, "Bytes returned + " + ByteUtils.byteArray2HexString(bytes));
        for (int i = 2; i < bytes.length - 2; i++) {
            ledState.put(LedColor.fromIndex(i - 2), LedState.fromIndex(bytes[i] % 3));
        }

        // When nothing is on or blinking, every key in the map, Unknown included, is set to
        // AlwaysOn, so the frames show the LEDs lit rather than dark.
        if (!ledState.values().contains(LedState.AlwaysOn) && !ledState.values().contains(LedState.Blink)) {
            Log.d(TAG, "All LEDs are off, setting to on");
            for (LedColor ledColor : ledState.keySet()) {
                ledState.put(ledColor, LedState.AlwaysOn);
            }
        }
        Log.d(TAG, "Led state map \n" + ledState.toString());
        byte[] sequenceBytes = new byte[2];
        System.arraycopy(bytes, 6, sequenceBytes, 0, 2);
        int duration = HexUtils.byteArrayToInt(sequenceBytes);

        Log.d(TAG, "Led sequence duration::" + duration);
        // Two frames per duration unit let a blinking LED be lit on even indices and dark on odd
        // ones; a duration of 0 returns an empty list.
        for (int i = 0; i < (duration * 2); i++) {
            boolean blue = ledState.get(LedColor.Blue) == LedState.AlwaysOn
                    || ledState.get(LedColor.Blue) == LedState.Blink && i % 2 == 0;
            boolean orange = ledState.get(LedColor.Orange) == LedState.AlwaysOn
                    || ledState.get(LedColor.Orange) == LedState.Blink && i % 2 == 0;
            boolean yellow = ledState.get(LedColor.Yellow) == LedState.AlwaysOn
                    || ledState.get(LedColor.Yellow) == LedState.Blink && i % 2 == 0;
            boolean red = ledState.get(LedColor.Red) == LedState.AlwaysOn
                    || ledState.get(LedColor.Red) == LedState.Blink && i % 2 == 0;
            LedSequence ledSequence = new LedSequence(red, yellow, orange, blue);
            ledSequences.add(ledSequence);
            Log.d(TAG, ledSequence.toString());
        }
        return ledSequences;
    }

    private final Boolean blueOn;
    private final Boolean yellowOn;
    private final Boolean orangeOn;
    private final Boolean redOn;

    /**
     * Parameters run red, yellow, orange, blue, unlike the field order, so passing them in field
     * order would swap colors.
     */
    public LedSequence(Boolean redOn, Boolean yellowOn, Boolean orangeOn, Boolean blueOn) {
        this.blueOn = blueOn;
        this.yellowOn = yellowOn;
        this.orangeOn = orangeOn;
        this.redOn = redOn;
    }

    public Boolean isBlueOn() {
        return blueOn;
    }

    public Boolean isOrangeOn() {
        return orangeOn;
    }

    public Boolean isRedOn() {
        return redOn;
    }

    public Boolean isYellowOn() {
        return yellowOn;
    }

    @NonNull
    @Override
    public String toString() {
        return "{ blueOn=" + blueOn +
                ", yellowOn=" + yellowOn +
                ", orangeOn=" + orangeOn +
                ", redOn=" + redOn + "}";
    }

    private enum LedState {
        AlwaysOn,
        AlwaysOff,
        Blink,
        Unknown;

        /**
         * Values 0, 1 and 2 mean on, off and blink; anything else, such as the negative remainder
         * that a negative byte gives under % 3, is Unknown.
         */
        public static LedState fromIndex(int i) {
            if (i == 0) {
                return AlwaysOn;
            }
            if (i == 1) {
                return AlwaysOff;
            }
            if (i == 2) {
                return Blink;
            }
            return Unknown;
        }
    }

    /**
     * Positions past red all map to Unknown, so extra state bytes overwrite one another under that
     * key, including offsets 6 and 7 in replies of ten or more bytes.
     */
    private enum LedColor {
        Blue,
        Orange,
        Yellow,
        Red,
        Unknown;

        public static LedColor fromIndex(int i) {
            if (i == 0) {
                return Blue;
            }
            if (i == 1) {
                return Orange;
            }
            if (i == 2) {
                return Yellow;
            }
            if (i == 3) {
                return Red;
            }
            return Unknown;
        }
    }
}
