/*
 * The manager status category and four event strings for clearing a message, the start and finish
 * of card removal, and a reset; the private constructor stops instantiation.
 */
package com.pax.customui.constant.status;

public class ManagerStatus {

    public static final String CATEGORY = "com.pax.us.pay.status.category.MANAGER";
    public static final String CLEAR_MESSAGE = "com.pax.us.pay.CLEAR_MESSAGE";
    public static final String REMOVE_CARD_STARTED = "com.pax.us.pay.REMOVE_CARD_STARTED";
    public static final String REMOVE_CARD_FINISHED = "com.pax.us.pay.REMOVE_CARD_FINISHED";
    public static final String RESET = "com.pax.us.pay.RESET";

    private ManagerStatus() {

    }
}
