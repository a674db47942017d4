/*
 * Pairs one emitted source value with the non-null-reading mediator being recomputed.
 */
package com.midavo.mobile.aprivapay.util.extensions

data class SafeMediatorHelper<X, Y>(val value: Any?, val liveData: SafeMediatorExtensionsLiveData<*>)
