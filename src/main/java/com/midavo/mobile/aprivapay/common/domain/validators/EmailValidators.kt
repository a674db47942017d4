/*
 * Validates a possibly null email in two steps, stopping at the first failure.
 */
package com.midavo.mobile.aprivapay.common.domain.validators

import arrow.core.Validated

import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.utils.validated

suspend fun Email?.toValidatedEmail(): Validated<EmailValidationError, Email> =
    validated<EmailValidationError, Email> {
        // Null yields RequiresEmailError before isValid is checked.
        val email = Validated.fromNullable(this@toValidatedEmail) { EmailValidationError.RequiresEmailError }
            .bind()
        // An email failing isValid becomes null via takeIf, hence EmailInvalidError.
        Validated.fromNullable(email.takeIf { it.isValid }) { EmailValidationError.EmailInvalidError }
            .bind()
    }
