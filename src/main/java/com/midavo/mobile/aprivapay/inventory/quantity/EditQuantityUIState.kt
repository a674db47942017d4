/*
 * Pairs the edit-quantity input with an optional Update result, and both start out empty.
 */
package com.midavo.mobile.aprivapay.inventory.quantity

import com.midavo.mobile.aprivapay.common.domain.models.Update

data class EditQuantityUIState(
	val updateState: Update<Any>? = null,
	val state: EditQuantityState = EditQuantityState()
)
