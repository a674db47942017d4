/*
 * Converts coroutine flows for the UI layer: toLiveDataKtx collects a flow as LiveData in a given
 * context and wraps it as LiveDataKtx, while toUpdateFlow funnels Either results through
 * updateFlow, which turns them into Update states.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.asLiveData
import arrow.core.Either
import arrow.core.Either.Left
import arrow.core.Either.Right
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException.UnknownException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.Update.Failure
import com.midavo.mobile.aprivapay.common.domain.models.Update.InProgress
import com.midavo.mobile.aprivapay.common.domain.models.Update.Success
import com.midavo.mobile.aprivapay.util.livedataktx.LiveDataKtx
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

fun <T> Flow<T>.toLiveDataKtx(
    context: CoroutineContext
): LiveDataKtx<T> = asLiveData(context).asKtx()

/**
 * Delegates to updateFlow, so the receiver's values are preceded by InProgress.
 */
internal fun <T> Flow<Either<MidavoException, T>>.toUpdateFlow(): Flow<Update<T>> =
    updateFlow {
        emitAll(
            this@toUpdateFlow
        )
    }

// Emits InProgress first, then maps each Either to Success/Failure; any thrown error ends as Failure.
internal fun <T> updateFlow(
    block: suspend FlowCollector<Either<MidavoException, T>>.() -> Unit
): Flow<Update<T>> = flow {
    emit(InProgress)
    emitAll(
        flow(block).map {
            when (it) {
                is Right -> Success(it.value)
                is Left -> Failure(it.value)
            }
        })
}.catch {
    // catch covers the whole chain, so any throw ends the flow with one Failure; other exceptions
    // are wrapped in UnknownException.
    emit(
        Failure(
            if (it is MidavoException)
                it
            else UnknownException(it)
        )
    )
}
