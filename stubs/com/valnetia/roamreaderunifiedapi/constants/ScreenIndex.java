package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's ScreenIndex (the SDK is not served): predefined reader screens. */
public enum ScreenIndex {
    Welcome(1),
    InsertSwipeOrTapCard(2),
    Processing(3),
    Approved(4),
    Declined(5),
    RemoveCard(6);

    private final int screenIndex;

    ScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public int getScreenIndex() {
        return screenIndex;
    }
}
