package com.midavo.mobile.aprivapay.inventory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityState;

import org.junit.Test;

/** Which quantities the stock dialog accepts for each method. */
public class QuantityRulesTest {

    @Test
    public void recountTakesAnyCountWhileAddAndRemoveNeedAtLeastOne() {
        assertTrue(new EditQuantityState(QuantityUpdateMethod.RECOUNT, 0).isQuantityValid());
        assertTrue(new EditQuantityState(QuantityUpdateMethod.RECOUNT, null).isQuantityValid());
        assertFalse(new EditQuantityState(QuantityUpdateMethod.REMOVE, 0).isQuantityValid());
        assertFalse(new EditQuantityState(QuantityUpdateMethod.ADD, null).isQuantityValid());
        assertTrue(new EditQuantityState(QuantityUpdateMethod.REMOVE, 1).isQuantityValid());
    }
}
