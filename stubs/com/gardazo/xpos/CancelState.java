package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's cancel flag of the trade in progress (own code written from its callers).
final class CancelState {
    static volatile boolean cancelled;

    private CancelState() {
    }
}
