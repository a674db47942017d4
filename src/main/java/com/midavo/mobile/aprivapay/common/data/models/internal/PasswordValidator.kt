/*
 * Two independent checks that a caller runs together: one for characters outside printable ASCII,
 * one for length and character mix. Neither check performs the other's test.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

/**
 * Password rules for a new account password: at least 8 characters with an uppercase letter, a
 * lowercase letter and a number. Printable ASCII special characters are optional; anything else
 * (spaces, control or non-ASCII characters) is illegal.
 */
object PasswordValidator {
    private const val MIN_LENGTH = 8

    /**
     * The range '!'..'~' excludes space, and an empty password contains nothing illegal.
     */
    @JvmStatic
    fun containsIllegalCharacters(password: String): Boolean =
        password.any { it !in '!'..'~' }

    @JvmStatic
    fun meetsRequirements(password: String): Boolean =
        password.length >= MIN_LENGTH &&
            password.any { it in 'A'..'Z' } &&
            password.any { it in 'a'..'z' } &&
            password.any { it in '0'..'9' }
}
