/*
 * Packs demodulated bits into byte frames, most significant bit first, using two 2048-byte buffers
 * that swap when a frame completes: the finished buffer becomes previous, ready for takeFrame, and
 * writing goes on in the other. Callers drive it through setState and addBit. In SILENCE mode a
 * frame ends when the state leaves DATA for IDLE. In LENGTH mode with ports given, addBit ends it
 * from the header bytes. The swapped flag blocks another swap until takeFrame or a move to
 * PREAMBLE clears it. It also derives timing thresholds as fractions of one bit's length in
 * samples.
 */
package net.galravan.reader;

final class SampleSource {
    private SourceState state;
    private boolean swapped;
    private EdgeDecoder.PulseKind pulseKind;
    private int rate;
    /**
     * Samples per bit: the sample rate divided by rate.
     */
    private double bitLength;
    private double quarterBit;
    private double fourTenthsBit;
    private double sixTenthsBit;
    private double threeQuartersBit;
    private double oneAndQuarterBit;
    private double oneAndThreeQuartersBit;
    private double twoAndQuarterBit;
    private double sixBit;
    private SignalPort[] ports;
    private int sampleRate;
    private byte[] bufferOne;
    private byte[] bufferTwo;
    private byte[] current;
    private byte[] previous;
    private int index;
    private int frameLength;
    /**
     * Selects the bit written next within current[index]; it starts at 0x80.
     */
    private byte bitMask;
    private int firstSegmentLength;
    private int secondSegmentLength;
    private byte firstByte;
    private boolean firstByteSet;

    /**
     * Any sampleRate other than 16000 is ignored and 44100 is used, so the thresholds are
     * recomputed only in the 16000 case.
     */
    public SampleSource(EdgeDecoder.PulseKind kind, int rate, int sampleRate, SignalPort[] ports) {
        this.state = SourceState.IDLE;
        this.bufferOne = new byte[2048];
        this.bufferTwo = new byte[2048];
        this.current = this.bufferOne;
        this.previous = null;
        this.index = 0;
        this.frameLength = 0;
        this.firstSegmentLength = 0;
        this.secondSegmentLength = 0;
        this.bitMask = Byte.MIN_VALUE;
        this.swapped = false;
        this.ports = ports;
        this.pulseKind = kind;
        this.sampleRate = 44100;
        this.rate = rate;
        this.bitLength = ((double) 44100) / ((double) this.rate);
        computeThresholds();
        if (sampleRate == 16000) {
            this.sampleRate = sampleRate;
            this.bitLength = ((double) sampleRate) / ((double) this.rate);
            computeThresholds();
        }
        reset();
    }

    /**
     * For example, rate 2205 at 44100 gives a bitLength of 20 samples, so quarterBit is 5,
     * fourTenthsBit 8, oneAndQuarterBit 25 and sixBit 120. Because the division is in double, a
     * rate of 0 gives infinite thresholds instead of an exception.
     */
    private void computeThresholds() {
        this.quarterBit = 0.25d * this.bitLength;
        this.fourTenthsBit = 0.4d * this.bitLength;
        this.sixTenthsBit = 0.6d * this.bitLength;
        this.threeQuartersBit = 0.75d * this.bitLength;
        this.oneAndQuarterBit = 1.25d * this.bitLength;
        this.oneAndThreeQuartersBit = 1.75d * this.bitLength;
        this.twoAndQuarterBit = 2.25d * this.bitLength;
        this.sixBit = this.bitLength * 6.0d;
    }

    final EdgeDecoder.PulseKind getPulseKind() {
        return this.pulseKind;
    }

    final int getRate() {
        return this.rate;
    }

    final double getBitLength() {
        return this.bitLength;
    }

    final double getQuarterBit() {
        return this.quarterBit;
    }

    final double getFourTenthsBit() {
        return this.fourTenthsBit;
    }

    final double getSixTenthsBit() {
        return this.sixTenthsBit;
    }

    final double getThreeQuartersBit() {
        return this.threeQuartersBit;
    }

    final double getOneAndQuarterBit() {
        return this.oneAndQuarterBit;
    }

    final double getOneAndThreeQuartersBit() {
        return this.oneAndThreeQuartersBit;
    }

    final double getTwoAndQuarterBit() {
        return this.twoAndQuarterBit;
    }

    final double getSixBit() {
        return this.sixBit;
    }

    /**
     * Allocates fresh buffers, so a finished frame that was never taken is dropped; the thresholds
     * and pulse kind stay.
     */
    final void reset() {
        this.state = SourceState.IDLE;
        this.bufferOne = new byte[2048];
        this.bufferTwo = new byte[2048];
        this.current = this.bufferOne;
        this.previous = null;
        this.index = 0;
        this.frameLength = 0;
        this.bitMask = Byte.MIN_VALUE;
        this.swapped = false;
        this.firstSegmentLength = 0;
        this.secondSegmentLength = 0;
        this.firstByte = (byte) 0;
        this.firstByteSet = false;
    }

    /**
     * Needs a completed frame first: before any swap, previous is null and System.arraycopy throws
     * NullPointerException. It clears swapped so the next completed frame can swap the buffers
     * again.
     */
    final byte[] takeFrame() {
        int length = this.frameLength;
        byte[] frame = new byte[length];
        System.arraycopy(this.previous, 0, frame, 0, length);
        this.swapped = false;
        this.firstByteSet = false;
        this.firstByte = (byte) 0;
        return frame;
    }

    final boolean isSwapped() {
        return this.swapped;
    }

    final SourceState getState() {
        return this.state;
    }

    final byte getFirstByte() {
        return this.firstByte;
    }

    final boolean isFirstByteSet() {
        return this.firstByteSet;
    }

    /**
     * Setting the same state again does nothing, so the work below runs only on real transitions.
     */
    final void setState(SourceState newState) {
        if (newState != this.state) {
            SourceState oldState = this.state;
            this.state = newState;
            if (newState == SourceState.IDLE) {
                // In SILENCE mode, leaving DATA completes the frame: the written buffer becomes
                // previous and frameLength takes index, which counts only whole bytes, so a
                // partial trailing byte is left out. If a frame is still untaken, nothing swaps
                // and the new bytes are discarded by the reset below.
                if (this.pulseKind == EdgeDecoder.PulseKind.SILENCE && oldState == SourceState.DATA && !this.swapped) {
                    byte[] tempBuf = this.current;
                    byte[] temp = this.bufferOne;
                    if (tempBuf == temp) {
                        this.current = this.bufferTwo;
                        this.previous = temp;
                    } else {
                        this.current = temp;
                        this.previous = this.bufferTwo;
                    }
                    this.swapped = true;
                    this.frameLength = this.index;
                    this.index = 0;
                    this.bitMask = Byte.MIN_VALUE;
                }
                this.index = 0;
                this.bitMask = Byte.MIN_VALUE;
            } else if (newState == SourceState.PREAMBLE) {
                this.swapped = false;
                this.firstSegmentLength = 0;
                this.secondSegmentLength = 0;
                this.index = 0;
                this.bitMask = Byte.MIN_VALUE;
            } else if (newState == SourceState.DATA) {
                this.firstByte = (byte) 0;
                this.firstByteSet = false;
            }
            SourceState sourceState = this.state;
            if (oldState != sourceState
                    && (oldState != SourceState.IDLE || sourceState != SourceState.PREAMBLE)
                    && (oldState != SourceState.PREAMBLE || sourceState != SourceState.DATA)) {
                // other transitions need no extra handling
            }
        }
    }

    /**
     * Only 0 and 1 change the buffer; any other value still advances the mask and leaves that bit
     * as it was.
     */
    final void addBit(byte bit) {
        switch (bit) {
            case (byte) 0:
                byte[] buffer = this.current;
                int position = this.index;
                buffer[position] = (byte) (buffer[position] & (this.bitMask ^ -1));
                break;
            case (byte) 1:
                byte[] buffer2 = this.current;
                int position2 = this.index;
                buffer2[position2] = (byte) (buffer2[position2] | this.bitMask);
                break;
        }
        // The shift sign-extends 0x80 to 0xC0, and masking with 0x7F leaves 0x40, so the mask
        // steps 0x80, 0x40, through to 0x01, then 0.
        this.bitMask = (byte) (this.bitMask >> 1);
        this.bitMask = (byte) (this.bitMask & Byte.MAX_VALUE);
        int currentIndex = this.index;
        // currentIndex is the byte being written, so while byte 1 is in progress byte 0 is
        // complete and firstByte copies it.
        if (currentIndex < 2) {
            if (currentIndex == 0) {
                this.firstByte = (byte) 0;
                this.firstByteSet = false;
            } else if (currentIndex == 1) {
                this.firstByte = this.current[0];
                this.firstByteSet = true;
            }
        }
        if (this.bitMask == (byte) 0) {
            this.bitMask = Byte.MIN_VALUE;
            // Index stops at 2047, so bytes past the end overwrite the last slot instead of
            // overflowing.
            if (currentIndex < 2047) {
                this.index = currentIndex + 1;
            }
            EdgeDecoder.PulseKind pulseKind = this.pulseKind;
            if (pulseKind != EdgeDecoder.PulseKind.SILENCE) {
                EdgeDecoder.PulseKind lengthKind = EdgeDecoder.PulseKind.LENGTH;
                if (pulseKind == lengthKind) {
                    SignalPort[] signalPorts = this.ports;
                    if (signalPorts != null) {
                        int kind = this.current[0] & 255;
                        int portCount;
                        int portIndex;
                        // After the first byte, the frame continues only if that byte is 0 and at
                        // least one port is given. Otherwise the state returns to IDLE, which
                        // resets index and abandons the frame.
                        if (this.index == 1) {
                            Boolean portWanted = Boolean.FALSE;
                            portCount = signalPorts.length;
                            portIndex = 0;
                            while (portIndex < portCount) {
                                if (kind == 0) {
                                    this.secondSegmentLength = 0;
                                    portWanted = Boolean.TRUE;
                                    break;
                                }
                                portIndex++;
                            }
                            if (!portWanted.booleanValue()) {
                                setState(SourceState.IDLE);
                                return;
                            }
                            return;
                        } else if (this.index == 4) {
                            portCount = signalPorts.length;
                            portIndex = 0;
                            while (portIndex < portCount) {
                                if (kind == 0) {
                                    this.firstSegmentLength = 0;
                                    return;
                                }
                                portIndex++;
                            }
                            return;
                        } else if (this.index > 4 && this.index >= this.firstSegmentLength + this.secondSegmentLength) {
                            setState(SourceState.IDLE);
                            if (!this.swapped) {
                                byte[] tempBuf2 = this.current;
                                byte[] temp2 = this.bufferOne;
                                if (tempBuf2 == temp2) {
                                    this.current = this.bufferTwo;
                                    this.previous = temp2;
                                } else {
                                    this.current = temp2;
                                    this.previous = this.bufferTwo;
                                }
                                this.swapped = true;
                                this.index = 0;
                                this.bitMask = Byte.MIN_VALUE;
                                this.frameLength = this.firstSegmentLength + this.secondSegmentLength;
                                return;
                            }
                            return;
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    enum SourceState {
        IDLE,
        PREAMBLE,
        DATA
    }
}
