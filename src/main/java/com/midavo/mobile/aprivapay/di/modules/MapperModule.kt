/*
 * Supplies mapper implementations by calling each one's no-argument constructor directly, so none
 * of them draw dependencies from the graph. With @Reusable, Dagger may hand out a shared instance
 * or a fresh one. Mappers therefore should not keep per-caller state.
 */
package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper
import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapperImpl
import com.midavo.mobile.aprivapay.customer.data.local.mapper.CustomerLocalMapper
import com.midavo.mobile.aprivapay.customer.data.local.mapper.CustomerLocalMapperImpl
import com.midavo.mobile.aprivapay.customer.data.remote.mapper.CustomerRemoteMapper
import com.midavo.mobile.aprivapay.customer.data.remote.mapper.CustomerRemoteMapperImpl
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper.DigitalInvoiceRemoteMapper
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper.DigitalInvoiceRemoteMapperImpl
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper.SaveWithCashLocalMapper
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper.SaveWithCashMapperImpl
import com.midavo.mobile.aprivapay.users.data.local.mapper.UserLocalMapper
import com.midavo.mobile.aprivapay.users.data.local.mapper.UserLocalMapperImpl
import com.midavo.mobile.aprivapay.users.data.remote.mapper.UserRemoteMapper
import com.midavo.mobile.aprivapay.users.data.remote.mapper.UserRemoteMapperImpl
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * An object module, so Dagger calls these providers statically without creating a module instance.
 */
@Module
@InstallIn(SingletonComponent::class)
object MapperModule {

    /**
     * Customer data has separate local and remote mappers; users follow the same split below.
     */
    @Provides
    @Reusable
    fun provideCustomerLocalMapper(): CustomerLocalMapper = CustomerLocalMapperImpl()

    @Provides
    @Reusable
    fun provideCustomerRemoteMapper(): CustomerRemoteMapper = CustomerRemoteMapperImpl()

    /**
     * Digital invoices get only a remote mapper here.
     */
    @Provides
    @Reusable
    fun provideDigitalInvoiceRemoteMapper(): DigitalInvoiceRemoteMapper = DigitalInvoiceRemoteMapperImpl()

    /**
     * ErrorMapper is also injected into the save-with-cash remote data source that
     * RemoteDataSourceModule builds by hand.
     */
    @Provides
    @Reusable
    fun provideErrorMapper(): ErrorMapper = ErrorMapperImpl()

    /**
     * The interface is SaveWithCashLocalMapper, but the class that implements it is
     * SaveWithCashMapperImpl.
     */
    @Provides
    @Reusable
    fun provideSaveWithCashLocalMapper(): SaveWithCashLocalMapper = SaveWithCashMapperImpl()

    @Provides
    @Reusable
    fun provideUserLocalMapper(): UserLocalMapper = UserLocalMapperImpl()

    /**
     * Remote counterpart of the user local mapper above.
     */
    @Provides
    @Reusable
    fun provideUserRemoteMapper(): UserRemoteMapper = UserRemoteMapperImpl()

}
