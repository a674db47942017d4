/*
 * Keeps the header text private, so it is read only through headerValue.
 */
package com.midavo.mobile.aprivapay.common.domain.models

/**
 * The Authorization header value sent with authenticated requests (empty for demo users).
 */
data class SecurityHeader(private val value: String) {
    fun headerValue(): String = value
}
