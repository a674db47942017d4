/*
 * Supplies app-wide coroutine plumbing to Hilt: one global scope and two dispatchers. Each is told
 * apart by a qualifier annotation, so injection sites choose by qualifier rather than by type.
 */
package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.common.data.utils.getDefaultDispatcher
import com.midavo.mobile.aprivapay.common.data.utils.getIoDispatcher
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

@Module
@InstallIn(SingletonComponent::class)
object CoroutineModule {

    // Available to the whole app
    @GlobalScope
    @Reusable
    @Provides
    fun provideGlobalScope(): CoroutineScope = kotlinx.coroutines.GlobalScope

    /**
     * Both dispatchers share the type CoroutineDispatcher, so this qualifier is what separates the
     * IO binding from the network one.
     */
    @IoDispatcher
    @Reusable
    @Provides
    fun provideIoDispatcher(): CoroutineDispatcher = getIoDispatcher

    /**
     * Network work gets the default dispatcher from getDefaultDispatcher, not the IO dispatcher.
     */
    @NetworkDispatcher
    @Reusable
    @Provides
    fun provideNetworkDispatcher(): CoroutineDispatcher = getDefaultDispatcher
}
