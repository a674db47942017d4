package com.midavo.mobile.aprivapay.common.domain.utils

import arrow.continuations.Effect
import arrow.core.Either
import arrow.core.Validated
import arrow.core.computations.EitherEffect
import arrow.core.computations.RestrictedEitherEffect
import arrow.core.right

/*
 * Below code makes Arrow Validated computations compatible with coroutines
 * So Validated computations can be run in coroutine context
 * */
object validated {
    /**
     * Runs without suspending, so it can be called from plain code; the block may only bind, not
     * call other suspend functions.
     */
    inline fun <E, A> eager(crossinline c: suspend RestrictedEitherEffect<E, *>.() -> A): Validated<E, A> =
        Effect.restricted<RestrictedEitherEffect<E, *>, Either<E, A>, A>(eff = { RestrictedEitherEffect { it } }, f = c, just = { it.right() }).toValidated()

    /**
     * Suspending variant for coroutine context; the block can call any suspend function, and the
     * first failed bind ends it.
     */
    suspend inline operator fun <E, A> invoke(crossinline c: suspend EitherEffect<E, *>.() -> A): Validated<E, A> =
        Effect.suspended<EitherEffect<E, *>, Either<E, A>, A>(eff = { EitherEffect { it } }, f = c, just = { it.right() }).toValidated()
}
