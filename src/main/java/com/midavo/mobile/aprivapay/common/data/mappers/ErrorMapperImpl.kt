/*
 * Turns a Paylite error response plus its HTTP status into a MidavoException. mapError first
 * resolves the response code to a known enum constant by id, falling back to UnKnownPLErrorCode.
 * It maps a few codes straight to domain exceptions and passes anything else to mapServerError,
 * which decides by HTTP status alone. A 401 therefore ends as NeedToReAuthException even when the
 * code is unknown or missing.
 */
package com.midavo.mobile.aprivapay.common.data.mappers

import com.midavo.mobile.aprivapay.common.data.PLErrorCode
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.NOT_LOGGED_IN_ERROR
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.NOT_TWO_FACTORED_ERROR
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_API_ERROR
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_INVALID_CLIENT
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_INVALID_GRANT
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_INVALID_REQUEST
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_INVALID_SCOPE
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_RATE_LIMIT_EXCEEDED
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_SERVER_ERROR
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_UNAUTHORIZED_401_RESPONSE
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_UNAUTHORIZED_CLIENT
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.OAUTH2_UNSUPPORTED_GRANT_TYPE
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.USER_ALREADY_EXISTS
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.UnKnownPLErrorCode
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException.UnknownServerException.UnknownPayliteServerException
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserException

/**
 * Implementation for Mapper of all the errors from the server
 */
class ErrorMapperImpl : ErrorMapper {

    /**
     * A null code becomes -1 for both the lookup and the fallback, and no enum id is -1, so a
     * missing code always reaches the else branch. For example, code 8041 matches
     * MOBILE_NOT_ALLOWED, while 9999 becomes UnKnownPLErrorCode(9999).
     */
    override fun mapError(payliteError: PLErrorResponse, statusCode: Int): MidavoException = when (val errorCode = PLErrorCode.KnownPLErrorCode.values().firstOrNull { it.id == (payliteError.code ?: -1) }
                                                                                                        ?: UnKnownPLErrorCode(payliteError.code ?: -1)) {
        // Known codes absent from this list, such as USER_NOT_FOUND or TRANSACTION_TIMEOUT, are
        // not mapped here and fall through to mapServerError.
        USER_ALREADY_EXISTS -> UserException.UserAlreadyExistsException
        NOT_TWO_FACTORED_ERROR -> MidavoException.TwoFactorRequiredException
        NOT_LOGGED_IN_ERROR -> MidavoException.NeedToReAuthException
        // Every OAuth2 code maps to the same re-authentication exception as NOT_LOGGED_IN_ERROR,
        // so callers cannot tell these cases apart.
        OAUTH2_SERVER_ERROR,
        OAUTH2_API_ERROR,
        OAUTH2_INVALID_REQUEST,
        OAUTH2_INVALID_CLIENT,
        OAUTH2_INVALID_GRANT,
        OAUTH2_UNAUTHORIZED_CLIENT,
        OAUTH2_UNSUPPORTED_GRANT_TYPE,
        OAUTH2_INVALID_SCOPE,
        OAUTH2_UNAUTHORIZED_401_RESPONSE,
        OAUTH2_RATE_LIMIT_EXCEEDED -> MidavoException.NeedToReAuthException
        MOBILE_NOT_ALLOWED -> MidavoException.MobileAppNotAllowed
        else -> mapServerError(payliteError, statusCode)
    }

    /**
     * Maps [PLErrorResponse] to [MidavoException.UnknownServerException.UnknownPayliteServerException] with respective error codes
     */
    private fun mapServerError(
        response: PLErrorResponse,
        statusCode: Int
    ): MidavoException = when (statusCode) {
        // Reached only for codes not handled in mapError. For example, code 8006 with status 401
        // yields NeedToReAuthException, while with status 500 it yields
        // UnknownPayliteServerException(500, 8006, message).
        401 -> MidavoException.NeedToReAuthException
        else -> UnknownPayliteServerException(
            httpStatusCode = statusCode,
            serverErrorId = response.code ?: -1,
            serverErrorMessage = response.message
        )
    }
}
