package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's trade state (own code written from its callers): whether the amount was set.
class TradeStatusChecker {
    private boolean amountSet;

    boolean isSetAmount() {
        return amountSet;
    }

    void setAmountSet(boolean set) {
        amountSet = set;
    }
}
