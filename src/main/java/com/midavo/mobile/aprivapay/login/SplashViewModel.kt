/*
 * Runs the splash screen's start-up network calls as coroutines on the main thread, with the
 * blocking requests moved to IO. Results go out through three LiveData fields: dynamicMessage,
 * proceed and error. refreshLogin refreshes the access token if it has expired, then loads user
 * details, and loads settings only when two-factor does not hold the user back. Every launch
 * shares exceptionHandler, which posts the failure to error and replaces the job so later calls
 * can still start.
 */
package com.midavo.mobile.aprivapay.login

import androidx.lifecycle.MutableLiveData
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageAction
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.DeviceUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SplashViewModel : NavigationViewModel(), CoroutineScope {

    /**
     * The exception handler replaces this job after a failure, so it is a var, and
     * coroutineContext must be rebuilt from the new job each time.
     */
    var job: CompletableJob = Job()
    override var coroutineContext: CoroutineContext = Dispatchers.Main + job
    /**
     * Set at the start of each public call, before its coroutine starts, so it names the most
     * recent call when error fires; reading it before either call throws.
     */
    lateinit var currentServiceCall: ServiceCall

    val dynamicMessage: MutableLiveData<DynamicServerMessageResponse> = MutableLiveData()
    val error: MutableLiveData<Throwable> = MutableLiveData()
    val proceed: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts at START_UP and is never changed inside this class.
     */
    var launchStep = LaunchStep.START_UP

    private fun loadPayliteUserDetails(id: String) {
        launch(exceptionHandler) {
            val userDetails = async(Dispatchers.IO) {
                Application.instance.remoteDataSource.fetchUserDetails(id)
            }.await()
            MidavoMobileInternalAPI.getInstance().session.setUserDetails(userDetails)
            // A non-numeric authUserId makes toInt throw, and the exception handler reports that
            // through error.
            User.initUser(userDetails.authUser.authUserId.toInt(), userDetails)

            // if two-factor is enabled and we are not already verified, check email bypass
            if (User.isTwoFactorEnabled && !User.isTwoFactorVerified) {
                // If the email is on the rejected list, the pending two-factor step is skipped and
                // settings are loaded as if verified.
                if (GlobalSettings.getInstance().containsRejectedEmail(userDetails.authUser.email!!)) {
                    loadUserSettings()
                } else {
                    // Proceeds without loading settings, leaving two-factor verification still
                    // outstanding.
                    proceed.value = true
                }
            } else {
                loadUserSettings()
            }
        }
    }

    private fun loadUserSettings() {
        launch(exceptionHandler) {
            val result = async(Dispatchers.IO) {
                Application.instance.remoteDataSource.fetchSettings(User.userId)
            }.await()
            User.applySettings(result)
            proceed.value = true
        }
    }

    fun refreshLogin() {
        currentServiceCall = ServiceCall.REFRESH_LOGIN
        launch(exceptionHandler) {
            val tokenStore = MidavoMobileInternalAPI.getInstance().session.tokenStore
            val refreshToken = tokenStore.secondaryToken
            // With no stored refresh token there is no session to resume, so false is sent instead
            // of an error.
            if (refreshToken == null) {
                proceed.value = false
            } else {
                if (!tokenStore.isSecondaryTokenValid()) {
                    // Thrown inside the coroutine, so it reaches exceptionHandler and is posted to
                    // error.
                    throw MidavoMobileException(
                        8202,
                        "Refresh token is invalid"
                    )
                }
                // A new token pair is fetched only when the access token is invalid, and both
                // stored tokens are replaced by the response.
                if (!tokenStore.isPrimaryTokenValid()) {
                    val response = async(Dispatchers.IO) {
                        Application.instance.remoteDataSource.refreshToken(refreshToken)
                    }.await()
                    tokenStore.primaryToken = response.accessToken
                    tokenStore.secondaryToken = response.refreshToken
                }
                // Starts a separate coroutine in this scope.
                loadPayliteUserDetails(refreshToken.userId)
            }
        }
    }

    fun requestDynamicMessage(deviceInfo: DeviceUtil.DeviceInfo) {
        currentServiceCall = ServiceCall.DYNAMIC_MESSAGE
        launch(exceptionHandler) {
            val deferred = async(Dispatchers.IO) { Application.instance.remoteDataSource.fetchServerMessage() }

            // if the server doesn't answer within five seconds, fall back to a message that lets the app continue
            var result: DynamicServerMessageResponse? = withTimeoutOrNull(5000) { deferred.await() }
            // A null result is handled as a timeout, and CONTINUE lets the splash flow go on.
            if (result == null) {
                result = DynamicServerMessageResponse(title = "Error", message = "Timeout")
                result.action = DynamicServerMessageAction.KnownAction.CONTINUE
            }
            dynamicMessage.value = result
        }
    }

    /**
     * Example: if refreshLogin fails, error receives the exception and the job is cancelled; a
     * later requestDynamicMessage then launches on the fresh job and still runs.
     */
    private val exceptionHandler: CoroutineContext = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // postValue is used because the handler is not guaranteed to run on the main thread.
            error.postValue(exception)
            job.cancel()
            coroutineContext.cancel()
            job = Job()
            coroutineContext = Dispatchers.Main + job
        }
    }

    enum class ServiceCall {
        DYNAMIC_MESSAGE,
        REFRESH_LOGIN
    }

    enum class LaunchStep {
        START_UP,
        ROOT_CHECK,
        PLAYSTORE_UPDATE_CHECK,
        FETCH_DYNAMIC_SERVER_MESSAGE,
        DISPLAY_DYNAMIC_MSG_DIALOG,
        BIOMETRIC_CHECK,
        REFRESH_LOGIN,
        COMPLETED,
    }
}
