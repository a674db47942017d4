/*
 * Gives every OAuth2 error text a value: listed texts map to a KnownOAuth2Error constant, and any
 * other text can be kept as an UnknownOauth2Error holding it as given. A when over the sealed
 * interface needs only these two subtypes.
 */
package com.midavo.mobile.aprivapay.common.data

/**
 * The "error" values of the OAuth2 server, as PLErrorCode does for the Paylite codes.
 */
sealed interface OAuth2Error {
    /**
     * The text the server sends; deserializing matches on it.
     */
    val value: String

    /**
     * Keeps an error text that has no entry in KnownOAuth2Error.
     */
    data class UnknownOauth2Error(override val value: String) : OAuth2Error

    enum class KnownOAuth2Error(override val value: String) : OAuth2Error {
        INVALID_REQUEST("invalid_request"),
        INVALID_CLIENT("invalid_client"),
        INVALID_GRANT("invalid_grant"),
        UNAUTHORIZED_CLIENT("unauthorized_client"),
        UNSUPPORTED_GRANT_TYPE("unsupported_grant_type"),
        INVALID_SCOPE("invalid_scope"),
        SERVER_ERROR("server_error"),
        RATE_LIMIT_EXCEEDED("rate_limit_exceeded"),
        PASSWORD_EXPIRED("password_expired"),
        INVALID_TIMESTAMP("invalid_timestamp"),
        UNAUTHORIZED_401_RESPONSE("unauthorized_401_response"),
        /**
         * These two texts use a space, not an underscore.
         */
        REFRESH_EXPIRED("refresh expired"),
        REFRESH_NULL("refresh null"),
        /**
         * A listed code, separate from UnknownOauth2Error.
         */
        UNKNOWN("unknown");
    }
}
