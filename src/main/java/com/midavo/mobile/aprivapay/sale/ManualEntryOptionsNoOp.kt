/*
 * Serves as a () -> Unit callback whose invocation changes nothing and returns Unit.
 */
package com.midavo.mobile.aprivapay.sale

/**
 * No-op action used where a callback is required but nothing should happen.
 */
private object ManualEntryOptionsNoOp : () -> Unit {

  private fun doNothing() {
    // Do nothing
  }
  override fun invoke() = doNothing()
}
