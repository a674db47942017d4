package com.midavo.mobile.aprivapay.common.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod
import java.util.UUID

interface UpdateInventoryQuantityUseCase {
    /**
     * Quantity is nullable; handling of null depends on the implementation and method. Success
     * carries the item's new quantity.
     */
    suspend fun updateQuantity(id: UUID, method: QuantityUpdateMethod, quantity: Int?): Either<MidavoException, Int>
}
