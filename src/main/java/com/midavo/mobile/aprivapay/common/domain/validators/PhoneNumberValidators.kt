/*
 * Turns a nullable phone number into a Validated result: a null receiver gives
 * RequiresPhoneNumberError, a number that PhoneNumberUtil.isValidNumber rejects gives
 * PhoneNumberInvalidError, and any other number comes back unchanged as the valid value.
 */
package com.midavo.mobile.aprivapay.common.domain.validators

import arrow.core.Validated
import com.midavo.mobile.aprivapay.common.domain.utils.validated
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber

public suspend fun PhoneNumber?.toValidatedPhoneNumber(): Validated<PhoneNumberValidationError, PhoneNumber> =
        validated<PhoneNumberValidationError, PhoneNumber> {
            val nonNullPhone: PhoneNumber = Validated.fromNullable(this@toValidatedPhoneNumber) {
                PhoneNumberValidationError.RequiresPhoneNumberError
            }.bind()
            // takeIf turns a failed validity check into null, so fromNullable can report it as an
            // error.
            val phone: PhoneNumber = Validated.fromNullable(
                nonNullPhone.takeIf { PhoneNumberUtil.getInstance().isValidNumber(it) }
            ) { PhoneNumberValidationError.PhoneNumberInvalidError }.bind()
            phone
        }
