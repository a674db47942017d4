package com.midavo.mobile.aprivapay.common.data.mappers

import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

/**
 * Mapper for all the errors from the server
 */
interface ErrorMapper {
    /**
     * Maps the [PLErrorResponse] to specific [MidavoException]
     */
    fun mapError(payliteError: PLErrorResponse, statusCode: Int): MidavoException
}
