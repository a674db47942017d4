/*
 * Lists the steps of a reader-driven transaction in a fixed declaration order. isTransactionState
 * treats that order as a range, so the position of each constant is part of what it means.
 */
package com.midavo.mobile.certifiedflow;

/**
 * The steps of a card transaction driven by a card reader, from connecting through card entry,
 * host authorization and card removal.
 */
public enum CertifiedFlowState {
    DISCONNECTED,
    CONNECTING,
    UPDATE_REQUIRED,
    UPDATING,
    IDLE,
    WAITING_FOR_TIP_ENTRY,
    WAITING_FOR_TIP_ENTRY_CONTACTLESS,
    WAITING_FOR_INSERT_OR_SWIPE,
    WAITING_FOR_INSERT,
    WAITING_FOR_SWIPE_ONLY,
    WAITING_FOR_FALLBACK_SWIPE,
    WAITING_FOR_CONTACTLESS,
    WAITING_FOR_CREDIT_OR_DEBIT,
    MSR_PIN_ENTRY,
    MSR_HOST_AUTHORIZATION,
    EMV_READ_CARD,
    EMV_AID_SELECTION,
    EMV_PIN_ENTRY,
    EMV_CHARGE_CONFIRMATION,
    EMV_HOST_AUTHORIZATION,
    EMV_SEND_SECOND_GEN,
    EMV_REVERSE,
    WAITING_FOR_CARD_REMOVAL;

    /**
     * True while a transaction is running: from the first card or tip prompt until the card is
     * asked to be removed.
     */
    public boolean isTransactionState() {
        // Range test on declaration order: EMV_REVERSE counts as inside a transaction, while IDLE
        // just before the range and WAITING_FOR_CARD_REMOVAL just after it do not; any constant
        // inserted between the two bounds joins the range.
        return ordinal() >= WAITING_FOR_TIP_ENTRY.ordinal() && ordinal() <= EMV_REVERSE.ordinal();
    }
}
