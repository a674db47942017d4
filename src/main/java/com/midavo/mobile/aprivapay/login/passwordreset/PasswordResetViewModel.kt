/*
 * Sends a password reset request and publishes its outcome as Update values. requestPasswordReset
 * launches a coroutine that checks the address, calls activateDevice on the application's remote
 * data source, and turns any failure into a MidavoException inside an Either. The result goes
 * through updateFlow into the private shared flow, which both public flows read. eventConsumed
 * pushes Update.Idle into that same flow.
 */
package com.midavo.mobile.aprivapay.login.passwordreset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil
import com.midavo.mobile.aprivapay.common.data.utils.onDefault
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PasswordResetViewModel : ViewModel() {

    /**
     * Has no replay, so publicUpdates collectors only see values emitted after they subscribe.
     */
    private val updates = MutableSharedFlow<Update<Any>>()
    val publicUpdates: SharedFlow<Update<Any>> = updates.asSharedFlow()

    /**
     * Eagerly started, so it collects from creation and keeps the latest value for late
     * collectors. Its null seed is removed by filterNotNull, and as a StateFlow it skips a value
     * equal to the current one.
     */
    val uiState: Flow<Update<Any>> = updates.stateIn(
        viewModelScope, SharingStarted.Eagerly, null
    ).filterNotNull()

    private fun resetPassword(email: String) {
        viewModelScope.launch {
            updateFlow {
                val result: Either<MidavoException, Boolean> = onDefault {
                    try {
                        // A failed check throws IllegalStateException. That skips the
                        // MidavoException branch and ends as UnknownException.
                        check(MidavoMobileUtil.isValidEmail(email)) { "email must be valid" }
                        Application.getInstance().remoteDataSource.activateDevice(email).right()
                    } catch (e: MidavoException) {
                        // Domain exceptions are caught here first, so they pass through unchanged
                        // instead of being wrapped by the Throwable branch.
                        e.left()
                    } catch (e: Throwable) {
                        // Only e or its direct cause is checked. An IOException wrapping a
                        // MidavoMobileException yields that cause, while deeper nesting yields
                        // null.
                        val mobileException = when {
                            e is MidavoMobileException -> e
                            e is Exception && e.cause is MidavoMobileException -> e.cause as MidavoMobileException
                            else -> null
                        }
                        // Translate mobile-layer failures into domain exceptions
                        when {
                            // Checks run in order, so an exception that is both retryable and
                            // session-expired maps to NeedToReAuthException.
                            mobileException != null && mobileException.isRetryable() ->
                                MidavoException.NeedToReAuthException.left()
                            mobileException != null && mobileException.isSessionExpired() ->
                                MidavoException.TwoFactorRequiredException.left()
                            mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id ->
                                MidavoException.MobileAppNotAllowed.left()
                            else -> MidavoException.UnknownException(e).left()
                        }
                    }
                }

                emit(result)
            }.collect { updates.emit(it) }
        }
    }

    /**
     * Makes Idle the latest uiState value, so a later collector does not receive the handled
     * result again.
     */
    fun eventConsumed() {
        viewModelScope.launch {
            updates.emit(Update.Idle)
        }
    }

    /**
     * Passes the user name on as the email, so it must pass the email check.
     */
    fun requestPasswordReset(userName: String) {
        resetPassword(userName)
    }
}
