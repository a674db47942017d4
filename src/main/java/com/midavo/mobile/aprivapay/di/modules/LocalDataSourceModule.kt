/*
 * Connects each local data source interface to a concrete class through @Binds, without writing
 * any factory code. Hilt builds each Impl itself, so every Impl needs an injectable constructor
 * whose own dependencies, such as the DAOs from DaoModule, are in the graph.
 */
package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.customer.data.local.datasource.CustomerLocalDataSource
import com.midavo.mobile.aprivapay.customer.data.local.datasource.CustomerLocalDataSourceImpl
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSourceImpl
import com.midavo.mobile.aprivapay.users.data.local.datasource.UserLocalDataSource
import com.midavo.mobile.aprivapay.users.data.local.datasource.UserLocalDataSourceImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module for local data source bindings: each local data source is served by its Impl.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class LocalDataSourceModule {
    /**
     * A request for CustomerLocalDataSource resolves to whatever the graph builds for
     * CustomerLocalDataSourceImpl.
     */
    @Binds
    abstract fun bindCustomerLocalDataSource(dataSource: CustomerLocalDataSourceImpl): CustomerLocalDataSource

    /**
     * Same pattern for save-with-cash data.
     */
    @Binds
    abstract fun bindSaveWithCashLocalDataSource(dataSource: SaveWithCashLocalDataSourceImpl): SaveWithCashLocalDataSource

    /**
     * Same pattern for user data.
     */
    @Binds
    abstract fun bindUserLocalDataSource(dataSource: UserLocalDataSourceImpl): UserLocalDataSource
}
