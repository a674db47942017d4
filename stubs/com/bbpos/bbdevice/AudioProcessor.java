/*
 * Each sample at least threshold in size that flips sign adds a bit, 1 after more than window
 * quiet samples. A run of 8·window quiet samples closes a non-empty frame.
 */
package com.bbpos.bbdevice;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the BBDevice SDK's audio demodulator: it turns the samples of the headset link into
 * bytes. The stand-in reads a sign change of the signal as a bit edge and collects eight bits a
 * byte; a long run of silence is a frame end. Own code written from its callers.
 */
class AudioProcessor {
    enum AudioMode { SILENCE, SIGNAL }

    private final int threshold;
    private final int window;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private byte[] decoded = new byte[0];
    private int quiet;
    private int bits;
    private int bitCount;
    private boolean high;
    private boolean switchOff;

    AudioProcessor(AudioMode mode, int threshold, int sampleRate, int window, Object filter, int option) {
        this.threshold = threshold;
        this.window = Math.max(1, window);
    }

    /** Feeds one sample; true when a whole frame was decoded. */
    boolean processSample(short sample) {
        if (Math.abs(sample) < threshold) {
            quiet++;
            if (quiet == window * 8 && frame.size() > 0) {
                decoded = frame.toByteArray();
                frame.reset();
                bitCount = 0;
                return true;
            }
            return false;
        }
        boolean nowHigh = sample > 0;
        if (nowHigh != high) {
            bits = (bits << 1) | (quiet > window ? 1 : 0);
            bitCount++;
            if (bitCount == 8) {
                frame.write(bits & 0xFF);
                bitCount = 0;
                bits = 0;
            }
            high = nowHigh;
        }
        quiet = 0;
        return false;
    }

    byte[] getDecodedData() {
        return decoded;
    }

    boolean isSwitchOff() {
        return switchOff;
    }
}
