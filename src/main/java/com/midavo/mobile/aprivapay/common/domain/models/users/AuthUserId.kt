/*
 * Gives the auth user id its own type over a plain Int.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

@JvmInline
value class AuthUserId(val value: Int)
