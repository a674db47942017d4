/*
 * Runs a suspending block with the androidx liveData builder and exposes the result as LiveDataKtx
 * through asKtx.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import com.midavo.mobile.aprivapay.util.extensions.asKtx
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * timeoutInMs is how long the block keeps running after the last observer leaves before it is
 * cancelled; by default that is 5000 ms.
 */
fun <T> liveDataKtx(
        context: CoroutineContext = EmptyCoroutineContext,
        timeoutInMs: Long = 5000L,
        block: suspend LiveDataScope<T>.() -> Unit
): LiveDataKtx<T> = liveData(context, timeoutInMs, block).asKtx()
