package com.midavo.mobile.aprivapay.common.domain.usecases

import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod
import java.util.UUID

interface UpdateInventoryQuantityUseCase {
    /**
     * Quantity is nullable; handling of null depends on the implementation and method.
     */
    suspend fun updateQuantity(id: UUID, method: QuantityUpdateMethod, quantity: Int?): Any
}
