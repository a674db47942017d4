/*
 * Runs two remote calls for account activation, creating an account and verifying a merchant's
 * credentials, and publishes each outcome through LiveData. Each method launches in viewModelScope
 * and wraps the remote result, or a mapped failure, in an Either. It emits that Either through
 * updateFlow and posts the collected Update values to its own result field. A MidavoException
 * passes through unchanged. Any other failure is translated by the same ordered checks in both
 * methods.
 */
package com.midavo.mobile.aprivapay.login.activation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateAccountResponse
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import kotlinx.coroutines.launch

class ActivationViewModel : ViewModel() {
    /**
     * A Success here carries the CreateAccountResponse and is posted only when that response has a
     * brand id.
     */
    val activationResult = MutableLiveData<Update<CreateAccountResponse>>()

    val validationResult = MutableLiveData<Update<Boolean>>()

    var accountActivated = false
    var merchantValidated = false

    fun activateAccount(userName: String?, password: String?, code: String?) {
        // If any argument is null, no coroutine starts and activationResult keeps its previous
        // value.
        if (userName != null && password != null && code != null) {
            viewModelScope.launch {
                updateFlow {
                    emit(withMain {
                        try {
                            Either.Right(
                                Application.getInstance().remoteDataSource
                                        .createAccount(userName, password, code)
                            )
                        } catch (e: MidavoException) {
                            Either.Left(e)
                        } catch (e: Throwable) {
                            // Map mobile API failures to domain exceptions
                            val mobileException = when {
                                e is MidavoMobileException -> e
                                // Only one level of cause is unwrapped, so a MidavoMobileException
                                // nested deeper ends up as UnknownException.
                                e is Exception && e.cause is MidavoMobileException -> e.cause as MidavoMobileException
                                else -> null
                            }
                            when {
                                // Checks run in order and the first match wins. An exception that
                                // is both retryable and session-expired becomes
                                // NeedToReAuthException, and the MOBILE_NOT_ALLOWED code is tested
                                // only when neither flag is set.
                                mobileException != null && mobileException.isRetryable() ->
                                    Either.Left(MidavoException.NeedToReAuthException)
                                mobileException != null && mobileException.isSessionExpired() ->
                                    Either.Left(MidavoException.TwoFactorRequiredException)
                                mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id ->
                                    Either.Left(MidavoException.MobileAppNotAllowed)
                                else -> Either.Left(MidavoException.UnknownException(e))
                            }
                        }
                    })
                }.collect {
                    // Non-success updates always pass. A Success whose response lacks a brand id
                    // is dropped, so observers get no final result for that attempt.
                    if (it !is Update.Success || it.value.hasBrandId()) {
                        activationResult.postValue(it)
                    }
                }
            }
        }
    }

    /**
     * Both arguments are non-null, so unlike activateAccount the request always launches.
     */
    fun validateMerchant(username: String, activationCode: String) {
        viewModelScope.launch {
            updateFlow {
                emit(withMain {
                    try {
                        Either.Right(
                            Application.getInstance().remoteDataSource
                                    .verifyCredentials(username, activationCode)
                        )
                    } catch (e: MidavoException) {
                        Either.Left(e)
                    } catch (e: Throwable) {
                        // Map mobile API failures to domain exceptions
                        val mobileException = when {
                            e is MidavoMobileException -> e
                            e is Exception && e.cause is MidavoMobileException -> e.cause as MidavoMobileException
                            else -> null
                        }
                        when {
                            mobileException != null && mobileException.isRetryable() ->
                                Either.Left(MidavoException.NeedToReAuthException)
                            mobileException != null && mobileException.isSessionExpired() ->
                                Either.Left(MidavoException.TwoFactorRequiredException)
                            mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id ->
                                Either.Left(MidavoException.MobileAppNotAllowed)
                            else -> Either.Left(MidavoException.UnknownException(e))
                        }
                    }
                })
            }.collect {
                // Every update is posted without filtering. If several are posted before the main
                // thread runs, observers see only the latest.
                validationResult.postValue(it)
            }
        }
    }
}
