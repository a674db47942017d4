package com.midavo.mobile.aprivapay.di.modules

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module for local data source bindings; it declares none yet.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class LocalDataSourceModule {
}
