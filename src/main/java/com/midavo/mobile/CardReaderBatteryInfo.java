package com.midavo.mobile;

/**
 * The battery state and level (percent) a card reader reported.
 */
public class CardReaderBatteryInfo {
    public enum State {
        CHARGING,
        NOT_CHARGING
    }

    private final State state;
    private final int level;

    public CardReaderBatteryInfo(State state, int level) {
        this.state = state;
        this.level = level;
    }

    public State getState() { return state; }

    public int getLevel() { return level; }
}
