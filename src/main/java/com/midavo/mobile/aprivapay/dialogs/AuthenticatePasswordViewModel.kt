/*
 * Logs a user in by requesting an OAuth token on the IO dispatcher, storing the access and refresh
 * tokens in the session's token store and then posting true to loginResult. Any failure goes to
 * errors instead, and the handler swaps in a fresh job so later login calls can still launch in
 * this scope.
 */
package com.midavo.mobile.aprivapay.dialogs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class AuthenticatePasswordViewModel : ViewModel(), CoroutineScope {

    lateinit var username: String
    lateinit var password: String

    private var job: CompletableJob = Job()
    /**
     * Coroutines launched here run on the main thread and are all cancelled together when job is
     * cancelled.
     */
    override var coroutineContext: CoroutineContext = Dispatchers.Main + job

    val loginResult = MutableLiveData<Boolean>()
    val errors = MutableLiveData<Throwable>()

    // Reports the failure, then replaces the cancelled job so the scope can be used again
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        errors.postValue(throwable)
        job.cancel()
        coroutineContext.cancelChildren()
        job = Job()
        coroutineContext = Dispatchers.Main + job
    }

    fun login(username: String, password: String) {
        this.username = username
        this.password = password

        launch(exceptionHandler) {
            val async = async(Dispatchers.IO) {
                Application.getInstance().remoteDataSource
                    .requestOAuthToken(username, password)
            }

            // await rethrows a failure from the IO request, so the token store is left untouched
            // and the handler reports the error.
            val result = async.await()
            val store = MidavoMobileInternalAPI.getInstance().getSession().getTokenStore()
            store.primaryToken = result.accessToken
            store.secondaryToken = result.refreshToken
            // Setting value directly works because this coroutine resumes on Dispatchers.Main.
            loginResult.value = true
        }
    }
}
