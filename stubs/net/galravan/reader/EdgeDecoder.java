package net.galravan.reader;

/**
 * Stand-in for the headset swipe reader SDK's signal decoder (device stand-in, own code written
 * from its callers). It reads the reader's F2F signal from 16-bit samples: each sign change is an
 * edge, an interval of about one bit is a 0 and two intervals of about half a bit are a 1. A run of
 * zeros is the preamble, the first 1 is the start bit before the frame's first byte, and a stretch with no edge (six bit lengths)
 * ends the frame. The bits go into a SampleSource, which collects the frame.
 */
final class EdgeDecoder {

    enum PulseKind { SILENCE, LENGTH }

    enum DecodeMode { NORMAL, DiffNew2K }

    private static final int PREAMBLE_ZEROS = 8;

    private final SampleSource source;
    private final DecodeMode mode;
    private final int threshold;
    private final int sessionId;
    private int sinceEdge;
    private boolean high;
    private boolean halfPending;
    private int zeros;

    EdgeDecoder(PulseKind kind, int rate, int sampleRate, DecodeMode mode, SignalPort[] ports, int sessionId) {
        this.source = new SampleSource(kind, rate, sampleRate, ports);
        this.mode = mode;
        // DiffNew2K handsets deliver a weaker signal, so a lower level counts as a swing.
        this.threshold = mode == DecodeMode.DiffNew2K ? 200 : 400;
        this.sessionId = sessionId;
    }

    /** Takes one sample; true when a whole frame is ready in getBits(). */
    boolean feed(short sample) {
        sinceEdge++;
        boolean edge = false;
        if (sample > threshold && !high) {
            high = true;
            edge = true;
        } else if (sample < -threshold && high) {
            high = false;
            edge = true;
        }
        if (edge) {
            onInterval(sinceEdge);
            sinceEdge = 0;
        } else if (sinceEdge > source.getSixBit() && source.getState() != SampleSource.SourceState.IDLE) {
            source.setState(SampleSource.SourceState.IDLE);
            zeros = 0;
            halfPending = false;
        }
        return source.isSwapped();
    }

    private void onInterval(int length) {
        boolean full = length >= source.getThreeQuartersBit() && length <= source.getOneAndQuarterBit() * 1.4;
        boolean half = length >= source.getQuarterBit() && length < source.getThreeQuartersBit();
        if (!full && !half) {
            halfPending = false;
            return;
        }
        if (full) {
            halfPending = false;
            onBit((byte) 0);
        } else if (halfPending) {
            halfPending = false;
            onBit((byte) 1);
        } else {
            halfPending = true;
        }
    }

    private void onBit(byte bit) {
        SampleSource.SourceState state = source.getState();
        if (state == SampleSource.SourceState.IDLE) {
            if (bit == 0) {
                source.setState(SampleSource.SourceState.PREAMBLE);
                zeros = 1;
            }
        } else if (state == SampleSource.SourceState.PREAMBLE) {
            if (bit == 0) {
                zeros++;
            } else if (zeros >= PREAMBLE_ZEROS) {
                // the start bit: the frame's first byte follows it
                source.setState(SampleSource.SourceState.DATA);
            } else {
                source.setState(SampleSource.SourceState.IDLE);
            }
        } else {
            source.addBit(bit);
        }
    }

    /** The finished frame, from the first data bit. */
    byte[] getBits() {
        return source.takeFrame();
    }

    SampleSource.SourceState getSourceState() {
        return source.getState();
    }

    /** True once the first byte of the data has been read. */
    boolean isFinished() {
        return source.isFirstByteSet();
    }

    byte readSourceBit() {
        return source.getFirstByte();
    }
}
