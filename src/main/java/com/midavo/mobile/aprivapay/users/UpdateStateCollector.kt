/*
 * Turns each update into progress and error display on the fragment. The progress veil shows only
 * for InProgress and hides for any other update. A Failure carrying a ValidationErrorsException
 * passes its errors to showValidationErrors.
 */
package com.midavo.mobile.aprivapay.users

import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserException

import kotlinx.coroutines.flow.FlowCollector

class UpdateStateCollector(private val frag: UserDetailFrag): FlowCollector<Update<Any>> {
    override suspend fun emit(update: Update<Any>)  = frag.run {
        if (update is Update.InProgress) progressVeilComponent.show() else progressVeilComponent.hide()

        if (update is Update.Failure) {
            val error = update.error
            // Failures with any other error type produce no display here.
            if (error is UserException.ValidationErrorsException) {
                frag.showValidationErrors(error.errors)
            }
        }
    }
}
