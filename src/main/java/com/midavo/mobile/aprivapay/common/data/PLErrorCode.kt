/*
 * Models the numeric error codes the Paylite server returns, either as a named enum constant or,
 * for any id outside the enum, wrapped in UnKnownPLErrorCode so the raw id is kept.
 * ErrorMapperImpl looks a code up among the enum values by id and branches on the result.
 */
package com.midavo.mobile.aprivapay.common.data

/**
 * Error codes for the errors that come from the Paylite Server
 */
sealed interface PLErrorCode {
    val id: Int
    /**
     * Carries any id that no enum constant matches, including the -1 that ErrorMapperImpl puts in
     * place of a missing code.
     */
    data class UnKnownPLErrorCode(override val id: Int) : PLErrorCode
    enum class KnownPLErrorCode(override val id: Int) : PLErrorCode {
        TRANSACTION_TIMEOUT(8000),
        USER_ALREADY_ACTIVATED(8005),
        USER_NOT_FOUND(8006),
        INSUFFICIENT_PASSWORD (8007),
        SIGN_UP_REQUIRES_MERCHANT_NUMBER(8016),
        RESET_PASSWORD_FAILED (8017),
        RESET_PASSWORD_LOCKED_OUT (8018),
        MERCHANT_NOT_FOUND (8019),
        NOT_TWO_FACTORED_ERROR (8029),
        USER_ALREADY_EXISTS(8034),
        PASSWORD_PREVIOUSLY_USED(8040),
        MOBILE_NOT_ALLOWED(8041),
        ACCOUNT_NOT_READY(8100),
        DEVICE_REGISTRATION_FAILURE(8101),
        OAUTH2_INVALID_REQUEST (8200),
        OAUTH2_INVALID_CLIENT(8201),
        OAUTH2_INVALID_GRANT (8202),
        OAUTH2_UNAUTHORIZED_CLIENT (8203),
        OAUTH2_UNSUPPORTED_GRANT_TYPE (8204),
        OAUTH2_INVALID_SCOPE (8205),
        OAUTH2_UNAUTHORIZED_401_RESPONSE(8206),
        OAUTH2_RATE_LIMIT_EXCEEDED(8207),
        OAUTH2_SERVER_ERROR(8208),
        OAUTH2_API_ERROR(8209),
        NOT_LOGGED_IN_ERROR (8300),
        API_NOT_INITIALIZED(8301),
        MISSING_MANIFEST_PERMISSION(8302),
        INVALID_TRANSACTION_FILTER(8400);
    }
}
