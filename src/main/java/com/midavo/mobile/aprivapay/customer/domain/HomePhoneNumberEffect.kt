/*
 * Adapts a delimited scope into an EitherEffect so home-phone validation can short-circuit bind
 * through it.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.DelimitedScope
import arrow.core.Either
import arrow.core.computations.EitherEffect

class HomePhoneNumberEffect<E, A>(private val mfx: DelimitedScope<Either<E, A>>) : EitherEffect<E, A> {
    override fun control(): DelimitedScope<Either<E, A>> = mfx
}
