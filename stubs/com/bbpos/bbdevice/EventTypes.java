package com.bbpos.bbdevice;

// Stand-in for the BBDevice SDK's internal event names; own code written from its callers.
final class EventTypes {
    enum TransactionEvent { START_EMV, CHECK_CARD, END }

    private EventTypes() {
    }
}
