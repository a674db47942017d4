package com.midavo.mobile.aprivapay.eventbus;

import java.util.UUID;

/**
 * A POJO to represent the user modifying an existing items quantity or description.
 */
public class ItemDescEvent {
    /**
     * The fields are final, so a posted event cannot be changed by one subscriber under another.
     */
    public final String description;
    public final UUID itemId;
    public final int quantity;

    public ItemDescEvent(String description, UUID itemId, int quantity)
    {
        this.description = description;
        this.itemId = itemId;
        this.quantity = quantity;
    }
}
