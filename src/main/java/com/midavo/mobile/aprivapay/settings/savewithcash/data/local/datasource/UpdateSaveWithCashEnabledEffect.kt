/*
 * Adapts a given Arrow delimited scope into an EitherEffect, so that bind() through it ends that
 * scope with a Left.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.continuations.generic.DelimitedScope
import arrow.core.Either
import arrow.core.computations.EitherEffect

class UpdateSaveWithCashEnabledEffect<E, A>(private val scope: DelimitedScope<Either<E, A>>) :
    EitherEffect<E, A> {

    override fun control(): DelimitedScope<Either<E, A>> = scope
}
