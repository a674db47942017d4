/*
 * Adapts an Arrow DelimitedScope into an EitherEffect so that bind calls can short-circuit an
 * Either computation.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.DelimitedScope
import arrow.core.Either
import arrow.core.computations.EitherEffect

internal class CustomerEitherEffect<E, A>(
    private val scope: DelimitedScope<Either<E, A>>
) : EitherEffect<E, A> {
    override fun control(): DelimitedScope<Either<E, A>> = scope
}
