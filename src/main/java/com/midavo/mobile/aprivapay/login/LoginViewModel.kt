/*
 * Runs sign-in as a coroutine scope on the main thread. `login` requests OAuth tokens, stores them
 * in the session and passes the refresh token's user id to `getPayliteUserDetails`. That method
 * loads the user, then either publishes `loginResult` directly or loads settings first, depending
 * on demo and two-factor state. Network calls run in `async` blocks on `Dispatchers.IO` and are
 * awaited, so LiveData and session updates happen back on Main. Every launch shares one exception
 * handler, which posts the failure to `errors` and swaps in a new job so later calls can still
 * launch.
 */
package com.midavo.mobile.aprivapay.login

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.TokenStore
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.StickyTokenStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class LoginViewModel : NavigationViewModel(), CoroutineScope {
    /**
     * A `var` because the exception handler replaces a cancelled job, and `coroutineContext` is
     * rebuilt around the new one.
     */
    var job: CompletableJob = Job()

    override var coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * The value is true once login completes, or on the unverified two-factor path it is the
     * account's `isTwoFactorRequired` flag.
     */
    val loginResult = MutableLiveData<Boolean?>()
    val errors = MutableLiveData<Throwable>()

    lateinit var username: String

    // On failure: report the error, cancel everything running and start over with a fresh job
    private val exceptionHandler: CoroutineContext =
        CoroutineExceptionHandler { _, exception ->
            errors.postValue(exception)
            job.cancel()
            coroutineContext.cancel()
            job = Job()
            coroutineContext = Dispatchers.Main + job
        }

    private fun getUserSettings() {
        launch(exceptionHandler) {
            val settings = async(Dispatchers.IO) {
                Application.getInstance().remoteDataSource.fetchSettings(User.userId)
            }.await()

            User.applySettings(settings)

            // On non-demo paths, settings are applied before true is published, so observers see a
            // configured `User`.
            loginResult.value = true
        }
    }

    fun getPayliteUserDetails(userId: String, username: String) {
        this.username = username

        launch(exceptionHandler) {
            val user = async(Dispatchers.IO) {
                Application.getInstance().remoteDataSource.fetchUserDetails(userId)
            }.await()
            MidavoMobileInternalAPI.getInstance().session.setUserDetails(user)
            // A non-numeric `userId` makes `toInt()` throw, which the handler reports through
            // `errors`.
            User.initUser(userId.toInt(), user)

            if (User.isDemoUser) {
                // A demo user gets true before settings load, so observers may proceed before
                // `applySettings` runs.
                loginResult.value = true
                getUserSettings()
            } else {
                if (User.isTwoFactorEnabled && !User.isTwoFactorVerified) {
                    val rejectedEmail =
                        GlobalSettings.getInstance().containsRejectedEmail(user.authUser.email)
                    // A rejected email skips the two-factor result and loads settings as if
                    // two-factor were off.
                    if (!rejectedEmail) {
                        loginResult.value = user.account.isTwoFactorRequired
                    } else {
                        getUserSettings()
                    }
                } else {
                    getUserSettings()
                }
            }
        }
    }

    fun login(username: String, password: String, keepMeSignedIn: Boolean) {
        this.username = username

        launch(exceptionHandler) {
            // The token request starts before the session is cleared, so the network call overlaps
            // the local work.
            val getTokens = async(Dispatchers.IO) {
                Application.getInstance().remoteDataSource.requestOAuthToken(username, password)
            }

            //clear session
            MidavoMobileInternalAPI.getInstance().session.tokenStore.clear()

            // save tokens
            var tokenStore = if (keepMeSignedIn) {
                StickyTokenStore()
            } else {
                TokenStore()
            }

            // If the request fails, `await` rethrows here, after the old tokens were already
            // cleared.
            val bearer = getTokens.await()
            tokenStore.primaryToken = bearer.accessToken
            tokenStore.secondaryToken = bearer.refreshToken
            MidavoMobileInternalAPI.getInstance().session.tokenStore = tokenStore

            // fetch user
            getPayliteUserDetails(bearer.refreshToken.userId, username)
        }
    }
}
