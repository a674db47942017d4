/*
 * Builds flows and LiveDataKtx values whose producing blocks run in the ViewModel's coroutine
 * context. The flow variants remove the Job, since flowOn rejects a context that contains one. The
 * LiveDataKtx variants keep the Job, which the androidx liveData builder uses as the parent of its
 * own job.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.util.livedataktx.LiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.liveDataKtx
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * flowOn moves only block, the upstream, onto the scope's context without its Job; the collector keeps running in
 * its own context.
 */
fun <T> ViewModel.flowOnViewModelScope(block: suspend FlowCollector<T>.() -> Unit): Flow<T> =
        flow<T> { block() }.flowOn(viewModelScope.coroutineContext.minusKey(Job))

/**
 * Elements of context replace same-keyed elements of the scope's context; for example, a
 * dispatcher passed here overrides the scope's dispatcher. The Job is removed after merging, so a
 * Job in context is dropped as well.
 */
fun <T> ViewModel.flowOnViewModelScope(
        context: CoroutineContext,
        block: suspend FlowCollector<T>.() -> Unit
): Flow<T> = flow<T> { block() }.flowOn((viewModelScope.coroutineContext + context).minusKey(Job))

/**
 * The scope's Job is passed along, so the block's work is tied to the ViewModel's lifetime.
 */
fun <T> ViewModel.liveDataKtxOnViewModelScope(block: suspend LiveDataScope<T>.() -> Unit): LiveDataKtx<T> =
        liveDataKtx<T>(viewModelScope.coroutineContext) { block() }

/**
 * Elements of context override the scope's elements, and a Job in context would replace the
 * ViewModel's Job.
 */
fun <T> ViewModel.liveDataKtxOnViewModelScope(
        context: CoroutineContext,
        block: suspend LiveDataScope<T>.() -> Unit
): LiveDataKtx<T> = liveDataKtx<T>(viewModelScope.coroutineContext + context) { block() }
