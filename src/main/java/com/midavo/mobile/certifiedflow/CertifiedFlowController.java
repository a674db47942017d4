/*
 * Holds the one mutable current state and the CertifiedFlowData of the transaction.
 * postStateChange is the single path for changing state: it stores the state, keeps any message as
 * the reader error, then informs the reader and the listener in that order. The cancel and EMV
 * helpers pick the next state from the current one and post it through that path. The report
 * methods only relay reader events to the listener. A reader must be attached with
 * setCardReaderController before state changes reach it.
 */
package com.midavo.mobile.certifiedflow;

import com.midavo.mobile.CardReaderBatteryInfo;
import com.midavo.mobile.CardReaderDeviceInfo;

/**
 * Runs a card transaction through its states. The card reader posts each step here; the
 * controller keeps the current state, tells the reader and the listener about it, and answers the
 * reader's questions about the running transaction.
 */
public class CertifiedFlowController {

    /**
     * Told about each state change and everything the reader reports.
     */
    public interface Listener {
        void onStateChange(CertifiedFlowState state, String message);

        void onCardReaderBatteryInfo(CardReaderBatteryInfo info);

        void onCardReaderDeviceInfo(CardReaderDeviceInfo info);

        void onUpdateStatus(String statusMessage);

        void onCardSwiped();

        void onCardInserted();
    }

    /** The controller created last; readers reach the running flow through it. */
    public static CertifiedFlowController activeInstance;

    private final CertifiedFlowData certifiedFlowData;
    private final Listener listener;
    private CardReaderController cardReaderController;
    /**
     * volatile, so a thread other than the one posting sees the latest state assigned.
     */
    private volatile CertifiedFlowState currentState = CertifiedFlowState.DISCONNECTED;

    public CertifiedFlowController(CertifiedFlowData certifiedFlowData, Listener listener) {
        this.certifiedFlowData = certifiedFlowData;
        this.listener = listener;
        // Every new controller replaces the previous one; this class never clears it.
        activeInstance = this;
    }

    public CertifiedFlowData getCertifiedFlowData() { return certifiedFlowData; }

    public CardReaderController getCardReaderController() { return cardReaderController; }

    public void setCardReaderController(CardReaderController cardReaderController) {
        this.cardReaderController = cardReaderController;
    }

    public CertifiedFlowState getCurrentState() { return currentState; }

    public void postStateChange(CertifiedFlowState state) {
        postStateChange(state, null);
    }

    /**
     * Moves to state; a message (such as why the reader disconnected) is kept as the reader error.
     */
    public void postStateChange(CertifiedFlowState state, String message) {
        // The state is stored before any callback runs, so callbacks that query the state see the
        // new one. A null message leaves the previous error message in place.
        currentState = state;
        if (message != null) {
            certifiedFlowData.setCardReaderErrorMessage(message);
        }
        if (cardReaderController != null) {
            cardReaderController.onCertifiedFlowStateChange(state);
        }
        if (listener != null) {
            listener.onStateChange(state, message);
        }
    }

    public boolean transactionInProcess() {
        return currentState.isTransactionState();
    }

    /**
     * The customer or the reader cancelled: the transaction is marked cancelled, the reader stops,
     * and the card is asked to be removed if it is inserted.
     */
    public void userCancel(boolean abortReader) {
        // The transaction is marked cancelled before the reader is told anything; this class only
        // ever sets the flag to true.
        certifiedFlowData.setCanceled(true);
        if (abortReader && cardReaderController != null) {
            cardReaderController.abort();
        }
        // The reader is asked about the card after abort runs. With no reader attached the flow
        // goes straight to IDLE.
        boolean inserted = cardReaderController != null && cardReaderController.isCardInserted();
        postStateChange(inserted ? CertifiedFlowState.WAITING_FOR_CARD_REMOVAL : CertifiedFlowState.IDLE);
    }

    /**
     * Stops an EMV transaction that failed on the card. Once the host was asked to authorize, the
     * authorization must be reversed; otherwise the card is asked to be removed.
     */
    public void cancelEmvInProgress() {
        certifiedFlowData.setCanceled(true);
        // Example: a failure while in EMV_HOST_AUTHORIZATION posts EMV_REVERSE; one while in
        // EMV_READ_CARD posts WAITING_FOR_CARD_REMOVAL.
        if (currentState == CertifiedFlowState.EMV_HOST_AUTHORIZATION || currentState == CertifiedFlowState.EMV_SEND_SECOND_GEN) {
            postStateChange(CertifiedFlowState.EMV_REVERSE);
        } else {
            postStateChange(CertifiedFlowState.WAITING_FOR_CARD_REMOVAL);
        }
    }

    /** The card finished the EMV transaction; it can now be removed. */
    public void completeEmv() {
        postStateChange(CertifiedFlowState.WAITING_FOR_CARD_REMOVAL);
    }

    /** A swipe may replace a failed chip read only while the chip was being waited for or read. */
    public boolean canFallbackFromCurrentState() {
        return currentState == CertifiedFlowState.WAITING_FOR_INSERT_OR_SWIPE
                || currentState == CertifiedFlowState.WAITING_FOR_INSERT
                || currentState == CertifiedFlowState.EMV_READ_CARD;
    }

    /**
     * True when the masked PAN belongs to a brand that issues only credit cards (American Express,
     * Discover, Diners Club, JCB), so no credit or debit choice is needed.
     */
    public boolean isPanKnownCreditCard(String maskedPan) {
        if (maskedPan == null) return false;
        // Non-digits are stripped, so only the leading visible digits decide. Example:
        // "3712********1234" becomes "37121234" and matches "37".
        String digits = maskedPan.replaceAll("[^0-9]", "");
        return digits.startsWith("34") || digits.startsWith("37")
                || digits.startsWith("6011") || digits.startsWith("65")
                || digits.startsWith("300") || digits.startsWith("301") || digits.startsWith("302")
                || digits.startsWith("303") || digits.startsWith("304") || digits.startsWith("305")
                || digits.startsWith("36") || digits.startsWith("38")
                || digits.startsWith("35");
    }

    public void reportCardReaderBatteryInfo(CardReaderBatteryInfo info) {
        // With no listener, reader reports are dropped.
        if (listener != null) listener.onCardReaderBatteryInfo(info);
    }

    public void reportCardReaderDeviceInfo(CardReaderDeviceInfo info) {
        if (listener != null) listener.onCardReaderDeviceInfo(info);
    }

    public void reportUpdateStatus(String statusMessage) {
        if (listener != null) listener.onUpdateStatus(statusMessage);
    }

    public void reportCardSwiped() {
        if (listener != null) listener.onCardSwiped();
    }

    public void reportCardInserted() {
        if (listener != null) listener.onCardInserted();
    }
}
