/*
 * Holds plain mutable state for one certified-flow transaction, shared between
 * CertifiedFlowController and the reader code. The controller writes the reader error message when
 * a state change carries a message. Its cancel methods set canceled. isContactless is the only
 * derived value. It reads the transaction's card data, so it changes whenever setTransaction or
 * that data changes.
 */
package com.midavo.mobile.certifiedflow;

import com.midavo.mobile.EmvCardData;
import com.midavo.mobile.EmvReversalReason;
import com.midavo.mobile.Transaction;

/**
 * The state of the transaction the certified flow is running: the transaction itself, what the
 * reader reported and why it failed or must be reversed.
 */
public class CertifiedFlowData {
    private Transaction transaction;
    private boolean storedValue;
    /**
     * Null means no value was set.
     */
    private Integer campusId;
    private Integer chargeOptionsItemCount;
    /**
     * The latest message passed to postStateChange; a later state without a message does not clear
     * it.
     */
    private String cardReaderErrorMessage;
    private String declinedText;
    private EmvReversalReason reversalReason;
    /**
     * A plain counter with no bound; callers increment and reset it through the setter.
     */
    private int chipErrorCount;
    private boolean quickChip;
    private boolean attemptedToSwipeEmvCard;
    /**
     * Set to true by userCancel and cancelEmvInProgress; only setCanceled resets it.
     */
    private boolean canceled;

    public Transaction getTransaction() { return transaction; }
    public void setTransaction(Transaction transaction) { this.transaction = transaction; }

    /** True when the card data of the current transaction was read contactless. */
    public boolean isContactless() {
        // False with no transaction or with card data that is not EmvCardData.
        return transaction != null && transaction.getCardData() instanceof EmvCardData
                && ((EmvCardData) transaction.getCardData()).isContactless();
    }

    public boolean isStoredValue() { return storedValue; }
    public void setStoredValue(boolean storedValue) { this.storedValue = storedValue; }
    public Integer getCampusId() { return campusId; }
    public void setCampusId(Integer campusId) { this.campusId = campusId; }

    /** The number of items in the sale being charged, shown on the reader; null when unknown. */
    public Integer chargeOptionsItemCount() { return chargeOptionsItemCount; }
    public void setChargeOptionsItemCount(Integer count) { this.chargeOptionsItemCount = count; }

    public String getCardReaderErrorMessage() { return cardReaderErrorMessage; }
    public void setCardReaderErrorMessage(String message) { this.cardReaderErrorMessage = message; }
    public String getDeclinedText() { return declinedText; }
    public void setDeclinedText(String declinedText) { this.declinedText = declinedText; }
    public EmvReversalReason getReversalReason() { return reversalReason; }
    public void setReversalReason(EmvReversalReason reversalReason) { this.reversalReason = reversalReason; }
    public int getChipErrorCount() { return chipErrorCount; }
    public void setChipErrorCount(int chipErrorCount) { this.chipErrorCount = chipErrorCount; }
    public boolean isQuickChip() { return quickChip; }
    public void setQuickChip(boolean quickChip) { this.quickChip = quickChip; }
    public boolean isAttemptedToSwipeEmvCard() { return attemptedToSwipeEmvCard; }
    public void setAttemptedToSwipeEmvCard(boolean attempted) { this.attemptedToSwipeEmvCard = attempted; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
