package com.midavo.mobile.aprivapay.di.modules

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module for repository bindings; it declares none yet.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
}
