package com.midavo.mobile;

/**
 * Card data a reader produced for a transaction: swiped, stored value or EMV.
 */
public abstract class CardData {
}
