package com.midavo.mobile.aprivapay.twofactor

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException

object ReAuthUtil {

    /**
     * Checks the exception itself first, then only its direct cause. It returns null when neither
     * is an MidavoMobileException.
     */
    fun asMidavoException(exception: Exception): MidavoMobileException? {
        return when {
            exception is MidavoMobileException -> exception
            exception.cause is MidavoMobileException -> exception.cause as MidavoMobileException
            else -> null
        }
    }

    /**
     * The exception is unwrapped before the check; a null unwrap result is still passed to
     * isRetryableError.
     */
    fun isReAuthRequired(exception: Exception) : Boolean {
        val midavoEx = asMidavoException(exception)
        return MidavoMobileException.isRetryableError(midavoEx)
    }

    /**
     * Uses the same unwrapping as isReAuthRequired before checking for an expired session.
     */
    fun isSessionExpired(exception: Exception) : Boolean {
        val midavoEx = asMidavoException(exception)
        return MidavoMobileException.isSessionExpiredError(midavoEx)
    }
}
