/*
 * Gives repositories a base that runs data work on a background dispatcher and reports every
 * failure as a MidavoException inside an Either instead of throwing. crud runs two steps in order
 * and passes the first step's result to the second. importantCrud runs the same crud through the
 * async helper on the external scope. get builds one flow that may fetch and save remote data and
 * then streams local domain data. Inside get, a shared trigger flow carries every item to the
 * collector, and a stop flag decides when the domain flow starts.
 */
package com.midavo.mobile.aprivapay.common.data

import arrow.core.Either
import arrow.core.computations.EitherEffect
import arrow.core.computations.either
import arrow.core.flatten
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.utils.async
import com.midavo.mobile.aprivapay.common.data.utils.withCoroutineContext
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * externalScope is used only by importantCrud; defaultDispatcher sets where crud and get do their
 * work.
 */
abstract class Repository(
    private val externalScope: CoroutineScope, protected val defaultDispatcher: CoroutineDispatcher
) {
    /**
     * Hands crud to the async helper together with externalScope and defaultDispatcher, then
     * awaits the deferred result and returns it unchanged.
     */
    suspend fun <T, R> importantCrud(
        f1: suspend EitherEffect<MidavoException, *>.() -> T, f2: suspend EitherEffect<MidavoException, *>.(t: T) -> R
    ): Either<MidavoException, R> = async(
        externalScope, defaultDispatcher
    ) {
        crud(f1, f2)
    }.await()

    suspend fun <T, R> crud(
        f1: suspend EitherEffect<MidavoException, *>.() -> T,
        f2: suspend EitherEffect<MidavoException, *>.(t: T) -> R,
    ): Either<MidavoException, R> = withCoroutineContext(defaultDispatcher) {
        // The outer either lets each bind stop at the first Left, so f2 never runs when f1 failed.
        either<MidavoException, R> {
            // Each step runs in its own either block; thrown errors are mapped to MidavoException
            val res = (try {
                // The inner either yields an Either, which is wrapped in Right here; flatten below
                // collapses it, so a Left raised inside f1 and a thrown exception end up in the
                // same shape.
                Either.Right(either<MidavoException, T> { f1() })
            } catch (e: MidavoException) {
                Either.Left(e)
            } catch (e: Throwable) {
                Either.Left(
                    when (val ae = e as? MidavoMobileException ?: if (e is Exception && e.cause is MidavoMobileException) (e.cause as MidavoMobileException) else null) {
                        null -> MidavoException.UnknownException(e)
                        else -> {
                            when {
                                // The checks run in order, so an error that is both retryable and
                                // session-expired maps to NeedToReAuthException.
                                ae.isRetryable() -> MidavoException.NeedToReAuthException
                                ae.isSessionExpired() -> MidavoException.TwoFactorRequiredException
                                ae.errorCode == MOBILE_NOT_ALLOWED.id -> MidavoException.MobileAppNotAllowed
                                else -> MidavoException.UnknownException(e)
                            }
                        }
                    }
                )
            }).flatten().bind()
            (try {
                // res is only reached after f1 succeeded, so f2 always gets a real T.
                Either.Right(either<MidavoException, R> { f2(res) })
            } catch (e: MidavoException) {
                Either.Left(e)
            } catch (e: Throwable) {
                Either.Left(
                    when (val ae = e as? MidavoMobileException ?: if (e is Exception && e.cause is MidavoMobileException) (e.cause as MidavoMobileException) else null) {
                        null -> MidavoException.UnknownException(e)
                        else -> {
                            when {
                                ae.isRetryable() -> MidavoException.NeedToReAuthException
                                ae.isSessionExpired() -> MidavoException.TwoFactorRequiredException
                                ae.errorCode == MOBILE_NOT_ALLOWED.id -> MidavoException.MobileAppNotAllowed
                                else -> MidavoException.UnknownException(e)
                            }
                        }
                    }
                )
            }).flatten().bind()
        }
    }

    /**
     * Errors from any stage are emitted as Left items rather than ending the flow.
     */
    fun <T, R> get(
        domainFlow: suspend FlowCollector<Either<MidavoException, T>>.() -> Unit,
        shouldFetchFlow: suspend FlowCollector<Either<MidavoException, Boolean>>.() -> Unit,
        fetchFlow: suspend FlowCollector<Either<MidavoException, R>>.() -> Unit,
        saveFetchSuccess: suspend EitherEffect<MidavoException, *>.(t: R) -> Unit
    ): Flow<Either<MidavoException, T>> = flow<Either<MidavoException, T>> {
        // The outer collector is kept here because this points to a different receiver inside
        // coroutineScope and launch.
        val emitter = this
        // With replay of 1, the latest item is replayed to a collector that subscribes after it
        // was emitted.
        val trigger = MutableSharedFlow<Either<MidavoException, T>>(replay = 1)
        // StateFlow skips equal values, so setting true again does not make the domain flow start
        // a second time.
        val stopFlag = MutableStateFlow(false)

        // Each builder is wrapped so that an exception becomes a Left item.
        val domainFlowWrapped = flow(domainFlow).catch { exception ->
            emit(Either.Left(MidavoException.UnknownException(exception)))
        }

        val shouldFetchFlowWrapped = flow(shouldFetchFlow).catch { exception ->
            emit(Either.Left(MidavoException.UnknownException(exception)))
        }

        val fetchFlowWrapped = flow(fetchFlow).catch { exception ->
            emit(Either.Left(MidavoException.UnknownException(exception)))
        }

        // Uses the same error mapping as crud but returns the Either instead of binding it.
        val saveFetchSuccessWrapped: suspend (R) -> Either<MidavoException, Unit> = { data ->
            (try {
                Either.Right(either<MidavoException, Unit> { saveFetchSuccess(data) })
            } catch (e: MidavoException) {
                Either.Left(e)
            } catch (e: Throwable) {
                Either.Left(
                    when (val ae = e as? MidavoMobileException ?: if (e is Exception && e.cause is MidavoMobileException) (e.cause as MidavoMobileException) else null) {
                        null -> MidavoException.UnknownException(e)
                        else -> {
                            when {
                                ae.isRetryable() -> MidavoException.NeedToReAuthException
                                ae.isSessionExpired() -> MidavoException.TwoFactorRequiredException
                                ae.errorCode == MOBILE_NOT_ALLOWED.id -> MidavoException.MobileAppNotAllowed
                                else -> MidavoException.UnknownException(e)
                            }
                        }
                    }
                )
            }).flatten()
        }
        coroutineScope {
            // Errors go to the trigger; once fetching is done or not needed, the domain data follows
            launch {
                shouldFetchFlowWrapped.catch { exception ->
                    emit(Either.Left(MidavoException.UnknownException(exception)))
                }.collect { shouldFetch ->
                    when (shouldFetch) {
                        is Either.Left -> trigger.emit(Either.Left(shouldFetch.value))
                        is Either.Right -> if (shouldFetch.value) {
                            // A fetched Right is saved and a fetched Left passes through, and
                            // flatten merges the two layers. For example, Right(data) followed by
                            // a failing save gives a Left, which goes to trigger.
                            fetchFlowWrapped.catch { exception ->
                                emit(Either.Left(MidavoException.UnknownException(exception)))
                            }.map { fetched -> fetched.map { data -> saveFetchSuccessWrapped(data) } }
                                .map { saved -> saved.flatten() }
                                .collect { saved ->
                                    when (saved) {
                                        is Either.Left -> trigger.emit(Either.Left(saved.value))
                                        is Either.Right -> stopFlag.value = true
                                    }
                                }
                        } else {
                            // No fetch is needed, so the domain data may start straight away.
                            stopFlag.value = true
                        }
                    }
                }
            }
            launch {
                // Any item, even an error, sets the flag, so the domain data still follows a
                // failure.
                trigger.collect {
                    stopFlag.value = true
                }
            }
            launch {
                // Domain items go into trigger as well, which sets the flag again without any
                // effect.
                stopFlag.collect { loaded ->
                    if (loaded) trigger.emitAll(domainFlowWrapped)
                }
            }
            // trigger is a SharedFlow and never completes, so this call keeps running until the
            // collector cancels, and that cancellation also cancels the three children.
            emitter.emitAll(trigger)
        }
    }.catch { exception ->
        emit(Either.Left(MidavoException.UnknownException(exception)))
    }.flowOn(defaultDispatcher)
        .cancellable()
        .conflate()
}
