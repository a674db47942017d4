/*
 * Loads the transactions related to one transaction and publishes the outcome as a StateFlow of
 * Update values. Each call to getRelatedTransactions replaces the stored job, sets InProgress,
 * fetches the parent's sales history under withIO and turns the outcome into an Either. Exceptions
 * become MidavoException values. Either.Right becomes Success with the requested transaction
 * removed, and Either.Left becomes Failure.
 */
package com.midavo.mobile.aprivapay.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RelatedTransactionsViewModel : ViewModel() {
    private var job: Job? = null
    /**
     * Starts as InProgress, so collectors see a loading state before the first call finishes.
     */
    private val updateState = MutableStateFlow<Update<List<Transaction>>>(Update.InProgress)
    val updates: StateFlow<Update<List<Transaction>>> = updateState.asStateFlow()

    fun getRelatedTransactions(transactionId: String, parentTransactionId: String) {
        // The earlier job is passed to cancelJob before the field is overwritten, since after the
        // assignment below no reference to it remains.
        cancelJob(job)
        job = viewModelScope.launch {
            updateState.update { Update.InProgress }
            val result: Either<MidavoException, List<Transaction>> = try {
                withIO {
                    // Related transactions come from the sales history of the parent id, not from
                    // transactionId itself.
                    Application.getInstance().remoteDataSource.fetchSalesHistory(parentTransactionId).transactions
                }.right()
            } catch (e: MidavoException) {
                e.left()
            } catch (e: CancellationException) {
                // Rethrown ahead of the Throwable branch so that coroutine cancellation is not
                // published as an UnknownException Failure.
                throw e
            } catch (e: Throwable) {
                // The mobile exception may arrive directly or wrapped as the cause
                val mobileException = when {
                    e is MidavoMobileException -> e
                    // Only an Exception's cause is checked, one level deep; an
                    // MidavoMobileException nested further down falls through to UnknownException.
                    e is Exception && e.cause is MidavoMobileException -> e.cause as MidavoMobileException
                    else -> null
                }
                when {
                    // Checks run in order and the first match wins. An exception that is both
                    // retryable and session-expired maps to NeedToReAuthException.
                    mobileException != null && mobileException.isRetryable() -> MidavoException.NeedToReAuthException.left()
                    mobileException != null && mobileException.isSessionExpired() -> MidavoException.TwoFactorRequiredException.left()
                    mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id -> MidavoException.MobileAppNotAllowed.left()
                    else -> MidavoException.UnknownException(e).left()
                }
            }
            when (result) {
                // The transaction itself is left out of its related ones
                is Either.Right -> updateState.update { Update.Success(result.value.filter { it.transactionDbId != transactionId }) }
                is Either.Left -> updateState.update { Update.Failure(result.value) }
            }
        }
    }
}
