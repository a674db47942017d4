/*
 * One sealed hierarchy lets when-expressions over failures be exhaustive, except at
 * DomainException, which is abstract and open to feature subclasses.
 */
package com.midavo.mobile.aprivapay.common.domain.models

/**
 * Every failure the domain layer reports. Callers match on the subtype: the singletons carry no
 * data, UnknownException wraps what was thrown, UnknownServerException carries what the server
 * answered, and DomainException is the root of each feature's own errors.
 */
sealed class MidavoException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    object NeedToReAuthException : MidavoException("Need to re-authenticate")

    object TwoFactorRequiredException : MidavoException("Two factor authentication required")

    object MobileAppNotAllowed : MidavoException("Mobile app not allowed")

    object NetworkUnavailableException : MidavoException("Network unavailable")

    /**
     * Keeps the original throwable both as a property and as the cause, and reuses its message.
     */
    data class UnknownException(val throwable: Throwable) : MidavoException(throwable.message, throwable)

    sealed class UnknownServerException(message: String?) : MidavoException(message) {
        /**
         * The message is the server's own text, while the HTTP status and server error id stay
         * available for matching.
         */
        data class UnknownPayliteServerException(
            val httpStatusCode: Int,
            val serverErrorId: Int,
            val serverErrorMessage: String
        ) : UnknownServerException(serverErrorMessage)
    }

    abstract class DomainException : MidavoException()
}
