/*
 * A card status category string and two card process event strings, started and completed;
 * instances cannot be created.
 */
package com.pax.customui.constant.status;

public final class CardStatus {

    public static final String CATEGORY = "com.pax.us.pay.status.category.CARD";
    public static final String CARD_PROCESS_STARTED = "com.pax.us.pay.CARD_PROCESS_STARTED";
    public static final String CARD_PROCESS_COMPLETED = "com.pax.us.pay.CARD_PROCESS_COMPLETED";

    private CardStatus() {

    }
}
