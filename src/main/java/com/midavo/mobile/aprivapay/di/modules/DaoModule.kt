/*
 * Exposes Room DAOs to Hilt by calling accessor methods on two databases. MidavoDatabase serves
 * category, inventory and save-with-cash data, while MidavoCacheDatabase serves customer and user
 * data. Each provider takes its database as a parameter, so both database types must be bound in
 * the graph before any of these DAOs can be injected.
 */
package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao
import com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * This is an open class rather than an object, so Dagger creates a module instance to call these
 * non-static providers.
 */
@Module
@InstallIn(SingletonComponent::class)
internal open class DaoModule {

    /**
     * Taken from MidavoDatabase, like the inventory and save-with-cash DAOs.
     */
    @Provides
    @Reusable
    fun provideCategoryDao(midavoDatabase: MidavoDatabase): CategoryDao =
        midavoDatabase.categoryDao()

    /**
     * Customer and user DAOs come from MidavoCacheDatabase, not MidavoDatabase.
     */
    @Provides
    @Reusable
    fun provideCustomerDao(midavoCacheDatabase: MidavoCacheDatabase): CustomerDao =
        midavoCacheDatabase.customerDao()

    /**
     * Returns inventoryDao() from the same database as categories.
     */
    @Provides
    @Reusable
    fun provideInventoryDao(midavoDatabase: MidavoDatabase): InventoryDao =
        midavoDatabase.inventoryDao()

    /**
     * Also read from MidavoDatabase.
     */
    @Provides
    @Reusable
    fun provideSaveWithCashDao(midavoDatabase: MidavoDatabase): SaveWithCashDao =
        midavoDatabase.saveWithCashDao()

    /**
     * User data shares MidavoCacheDatabase with customers, so both DAOs fail together if the cache
     * database cannot be provided.
     */
    @Provides
    @Reusable
    fun provideUserDao(midavoCacheDatabase: MidavoCacheDatabase): UserDao =
        midavoCacheDatabase.userDao()
}
