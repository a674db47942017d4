/*
 * Wraps kotlinx.coroutines launching, async, context switching and cancellation as top-level
 * functions. launchIO, launchMain, withIO and withMain take an optional extra context and add a
 * fixed dispatcher to it last, so that dispatcher overrides any dispatcher the caller passed. The
 * inline onX and nonCancellable helpers each switch context with withContext for one block and
 * return the block's result. Dispatchers are read once into private file-level values, and the two
 * public getters expose two of them to the inline functions.
 */
package com.midavo.mobile.aprivapay.common.data.utils

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
private val unconfinedDispatcher: CoroutineDispatcher = Dispatchers.Unconfined
private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
/**
 * Skips scopes whose Job is already inactive. A scope with no Job in its context counts as active,
 * and cancel then throws IllegalStateException, so the scope must carry a Job.
 */
fun cancelScope(scope: CoroutineScope) { if (scope.isActive) { scope.cancel() } }

/**
 * A null, completed or already cancelled job is ignored, so this can be called repeatedly.
 */
fun cancelJob(job: Job?) { if (job != null && job.isActive) { job.cancel() } }
fun launch(scope: CoroutineScope, context: CoroutineContext, start: CoroutineStart, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(context, start, block)

/**
 * Creates a new [Deferred] instance.
 *
 * @param context The coroutine context to use.  Defaults to [EmptyCoroutineContext].
 * @param start The coroutine start mode.  Defaults to [CoroutineStart.DEFAULT].
 * @param block The coroutine block to execute.
 * @return A new [Deferred] instance.
 */
fun <T> async(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> T): Deferred<T> {
     return scope.async(context, start, block)
}

/**
 * This is public because the public inline onIO functions are copied into callers and cannot
 * reference the private ioDispatcher.
 */
@Suppress("unused")
val getIoDispatcher: CoroutineDispatcher
    get() = ioDispatcher

@Suppress("unused")
val getDefaultDispatcher: CoroutineDispatcher
    get() = defaultDispatcher

/**
 * The dispatcher is added last so it wins: a context of Dispatchers.Main + CoroutineName("x") runs
 * on IO and keeps the name.
 */
fun launchIO(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit): Job =
    launch(scope, if (context == EmptyCoroutineContext) ioDispatcher else context + ioDispatcher, start, block)

fun launchMain(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit): Job =
    launch(scope, if (context == EmptyCoroutineContext) mainDispatcher else context + mainDispatcher, start, block)

suspend fun <T> withCoroutineContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T) = withContext(context, block)

suspend fun <T> withIO(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T) = withCoroutineContext(
    if (context == EmptyCoroutineContext) ioDispatcher else context + ioDispatcher, block)

suspend fun <T> withMain(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T) = withCoroutineContext(
    if (context == EmptyCoroutineContext) mainDispatcher else context + mainDispatcher, block)

/**
 * The block runs with NonCancellable as its Job, so cancelling the caller does not stop it midway;
 * crossinline forbids a non-local return from the block.
 */
suspend inline fun <T, R> nonCancellable(value: T, crossinline block: (T) -> R): R =
    withContext(NonCancellable) { block(value) }

suspend inline fun <R> nonCancellable(crossinline block: CoroutineScope.() -> R): R =
    withContext(NonCancellable) { block() }

suspend inline fun <T, R> onDefault(value: T, crossinline block: (T) -> R): R =
    withContext(getDefaultDispatcher) { block(value) }

suspend inline fun <R> onDefault(crossinline block: CoroutineScope.() -> R): R =
    withContext(getDefaultDispatcher) { block() }

suspend inline fun <T, R> onIO(value: T, crossinline block: (T) -> R): R =
    withContext(getIoDispatcher) { block(value) }

suspend inline fun <R> onIO(crossinline block: CoroutineScope.() -> R): R =
    withContext(getIoDispatcher) { block() }

/**
 * Uses Dispatchers.Main directly because mainDispatcher is private and has no public getter usable
 * from inline code.
 */
suspend inline fun <T, R> onMain(value: T, crossinline block: (T) -> R): R =
    withContext(Dispatchers.Main) { block(value) }

suspend inline fun <R> onMain(crossinline block: CoroutineScope.() -> R): R =
    withContext(Dispatchers.Main) { block() }
