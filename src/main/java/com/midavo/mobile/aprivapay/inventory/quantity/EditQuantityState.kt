/*
 * Holds the chosen update method and the entered quantity.
 */
package com.midavo.mobile.aprivapay.inventory.quantity

import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod

data class EditQuantityState(
	val updateMethod: QuantityUpdateMethod? = null,
	val quantity: Int? = null
) {
	/**
	 * Recount always passes. Otherwise null counts as 0, so 0 fails and 1 passes.
	 */
	fun isQuantityValid() =
		updateMethod == QuantityUpdateMethod.RECOUNT || (quantity ?: 0) >= 1
}
