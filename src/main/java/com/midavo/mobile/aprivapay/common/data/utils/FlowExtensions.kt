/*
 * Wraps values in Either before emitting, so one flow carries both results and errors.
 */
package com.midavo.mobile.aprivapay.common.data.utils

import arrow.core.Either
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/*
 * Emitting into flows of Either: a success value as Right, a failure as Left, or every value of
 * another flow as Right.
 */

suspend fun <E, T> FlowCollector<Either<E, T>>.emitRight(value: T) = emit(Either.Right(value))

suspend fun <E, T> FlowCollector<Either<E, T>>.emitLeft(error: E) = emit(Either.Left(error))

/**
 * Forwards each value as Right until the source completes. An exception thrown by the source is
 * not turned into a Left.
 */
suspend fun <E, T> FlowCollector<Either<E, T>>.emitAllRight(values: Flow<T>) =
    emitAll(values.map { Either.Right(it) })
