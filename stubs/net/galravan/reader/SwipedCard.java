/*
 * Each swipe() call raises a shared counter, builds the frame with frame(), turns it into samples
 * with signal() and appends them to one static queue. read() drains that queue in order and writes
 * zero once it is empty, so it always reports the full count it was asked for. Both methods lock
 * the class, so a read never sees part of a swipe's samples. Signals from several swipes queue
 * back to back.
 */
package net.galravan.reader;

import java.util.ArrayDeque;

/**
 * Stand-in for the headset swipe reader (device stand-in, own code): what the reader puts on the
 * microphone line when a card is swiped. It reads the card's track 2 (start sentinel, digits,
 * separator, end sentinel and LRC, each character 4 bits plus odd parity), packs it into the
 * reader's data frame (format 38: PAN length, first six and last four digits, expiry, name, KSN,
 * track lengths, the track block and a CRC-8 over the frame) and sends the frame as an F2F
 * (Aiken bi-phase) signal at 2000 bits a second in 16-bit samples at 44.1 kHz: a level change at
 * every bit boundary and one more in the middle of a 1, after a run of zeros and a start bit.
 * The audio input reads the samples through read(); with no swipe pending it reads silence.
 */
public final class SwipedCard {

    private static final ArrayDeque<Short> line = new ArrayDeque<>();
    private static int swipeCount;

    private SwipedCard() {
    }

    /** Swipes a card whose track 2 holds the PAN, expiry (YYMM) and service code; name as on track 1. */
    public static synchronized void swipe(String pan, String yymm, String serviceCode, String name) {
        byte[] frame = frame(pan, yymm, serviceCode, name, ++swipeCount);
        for (short s : signal(frame)) {
            line.add(s);
        }
    }

    /** The audio input: fills buffer with the pending signal, then silence; returns count. */
    public static synchronized int read(short[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++) {
            Short s = line.poll();
            buffer[offset + i] = s == null ? 0 : s;
        }
        return count;
    }

    /** The track 2 characters with sentinels and LRC, one 5-bit code (parity in bit 4) a byte. */
    static byte[] track2(String pan, String yymm, String serviceCode) {
        String text = ";" + pan + "=" + yymm + serviceCode + "00000?";
        byte[] chars = new byte[text.length() + 1];
        int lrc = 0;
        for (int i = 0; i < text.length(); i++) {
            int code = text.charAt(i) - '0';
            lrc ^= code;
            chars[i] = withParity(code);
        }
        chars[text.length()] = withParity(lrc);
        return chars;
    }

    private static byte withParity(int code) {
        return (byte) (Integer.bitCount(code) % 2 == 0 ? code | 0x10 : code);
    }

    static byte[] frame(String pan, String yymm, String serviceCode, String name, int counter) {
        byte[] f = new byte[168];
        f[0] = 0x38;
        f[1] = (byte) pan.length();
        bcd(f, 2, pan.substring(0, 6));
        bcd(f, 5, pan.substring(pan.length() - 4));
        bcd(f, 7, yymm.substring(2, 4));
        bcd(f, 8, yymm.substring(0, 2));
        String field = (name + "^" + "                          ").substring(0, 26);
        for (int i = 0; i < 26; i++) {
            f[9 + i] = (byte) field.charAt(i);
        }
        // KSN: the reader's key serial number with its transaction counter in the last 21 bits
        byte[] ksn = {(byte) 0xFF, (byte) 0xFF, (byte) 0x98, 0x76, 0x54, 0x32, 0x10, 0, 0, 0};
        ksn[7] = (byte) ((counter >> 16) & 0x1F);
        ksn[8] = (byte) (counter >> 8);
        ksn[9] = (byte) counter;
        System.arraycopy(ksn, 0, f, 35, 10);
        byte[] track = track2(pan, yymm, serviceCode);
        f[45] = (byte) 0xFF;
        f[46] = (byte) track.length;
        System.arraycopy(track, 0, f, 47, track.length);
        f[167] = crc8(f, 167);
        return f;
    }

    private static void bcd(byte[] f, int at, String digits) {
        for (int i = 0; i < digits.length(); i += 2) {
            f[at + i / 2] = (byte) (((digits.charAt(i) - '0') << 4) | (digits.charAt(i + 1) - '0'));
        }
    }

    /** CRC-8, polynomial x^8 + x^2 + x + 1, from zero. */
    private static byte crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    /** F2F samples: 20 zeros, a start bit 1, the frame's bits (high bit first), then silence. */
    static short[] signal(byte[] frame) {
        int bits = 20 + 1 + frame.length * 8;
        double half = 44100.0 / 2000 / 2;
        short[] out = new short[(int) ((bits * 2 + 2) * half) + 300];
        short level = 8000;
        int at = 0;
        int halves = 0;
        for (int n = 0; n < bits; n++) {
            boolean one = n == 20 || (n > 20 && (frame[(n - 21) / 8] & (0x80 >> ((n - 21) % 8))) != 0);
            for (int h = 0; h < 2; h++) {
                halves++;
                int end = (int) Math.round(halves * half);
                while (at < end) {
                    out[at++] = level;
                }
                if (h == 1 || one) {
                    level = (short) -level;
                }
            }
        }
        // the last edge closes the last bit; the level then falls back to silence
        for (int i = 0; i < 10; i++) {
            out[at++] = level;
        }
        return out;
    }
}
