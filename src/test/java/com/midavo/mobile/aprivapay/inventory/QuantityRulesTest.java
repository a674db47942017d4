/*
 * Checks two rule sets without driving any screen. EditQuantityState accepts any count for
 * RECOUNT, even zero or null, but needs at least one for ADD and REMOVE. An InventoryItem parsed
 * from gateway-style JSON reports out of stock at zero or below, and low stock when the count
 * reaches its threshold.
 */
package com.midavo.mobile.aprivapay.inventory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem;
import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityState;
import com.google.gson.Gson;

import org.junit.Test;

/** Which quantities the stock dialog accepts for each method, and how a count reads as stock. */
public class QuantityRulesTest {

    @Test
    public void recountTakesAnyCountWhileAddAndRemoveNeedAtLeastOne() {
        assertTrue(new EditQuantityState(QuantityUpdateMethod.RECOUNT, 0).isQuantityValid());
        assertTrue(new EditQuantityState(QuantityUpdateMethod.RECOUNT, null).isQuantityValid());
        assertFalse(new EditQuantityState(QuantityUpdateMethod.REMOVE, 0).isQuantityValid());
        assertFalse(new EditQuantityState(QuantityUpdateMethod.ADD, null).isQuantityValid());
        assertTrue(new EditQuantityState(QuantityUpdateMethod.REMOVE, 1).isQuantityValid());
    }

    /** A count taken below zero by a removal past the stock is out of stock; an untracked one never is. */
    @Test
    public void stockAtOrBelowZeroIsOutOfStock() {
        // A quantity of 0 is out of stock even with no threshold. A null quantity means the item
        // is untracked, and it is never out of stock.
        assertTrue(stock(0, null).isOutOfStock());
        assertTrue(stock(-3, 2).isOutOfStock());
        assertFalse(stock(null, 2).isOutOfStock());
        assertFalse(stock(3, 2).isOutOfStock());
        // A count equal to its threshold (2 and 2) already counts as low.
        assertTrue(stock(2, 2).isLowStock());
    }

    /** An item as the gateway sends it. */
    private static InventoryItem stock(Integer quantity, Integer lowThreshold) {
        // Null arguments are concatenated as the JSON literal null, so Gson leaves those fields
        // null. For (-3, 2) the text reads
        // {"Title":"Lamp","Quantity":-3,"LowQuantityAlertThreshold":2}.
        return new Gson().fromJson("{\"Title\":\"Lamp\",\"Quantity\":" + quantity
                + ",\"LowQuantityAlertThreshold\":" + lowThreshold + "}", InventoryItem.class);
    }
}
