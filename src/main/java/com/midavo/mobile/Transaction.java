package com.midavo.mobile;

/**
 * A card transaction the certified flow runs: its amount in cents, the card data read and the
 * reader it came from.
 */
public abstract class Transaction {
    private long amount;
    private CardData cardData;
    private CardReaderInfo cardReaderInfo;

    protected Transaction(long amount) {
        this.amount = amount;
    }

    public long getAmount() { return amount; }
    public void setAmount(long amount) { this.amount = amount; }
    public CardData getCardData() { return cardData; }
    public void setCardData(CardData cardData) { this.cardData = cardData; }
    public CardReaderInfo getCardReaderInfo() { return cardReaderInfo; }
    public void setCardReaderInfo(CardReaderInfo cardReaderInfo) { this.cardReaderInfo = cardReaderInfo; }
}
