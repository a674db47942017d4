/*
 * Binds four Retrofit service interfaces into the singleton component. Each one is built by
 * Retrofit.create on the one injected Retrofit instance, so all of them share its base URL,
 * converters and HTTP client.
 */
package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.customer.data.remote.network.PLCustomerService
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.network.PLDigitalInvoiceService
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.PLSaveWithCashService
import com.midavo.mobile.aprivapay.users.data.remote.network.PLUserService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit

/**
 * None of the provider methods is scoped, so Dagger calls Retrofit.create again for each injection
 * and returns a new proxy every time.
 */
@Module
@InstallIn(SingletonComponent::class)
class ServiceModule {

    // ========== Service Providers ==========
    
    @Provides
    fun providePLUserService(payliteRetrofit: Retrofit): PLUserService =
        payliteRetrofit.create(PLUserService::class.java)

    @Provides
    fun providePLCustomerService(payliteRetrofit: Retrofit): PLCustomerService =
        payliteRetrofit.create(PLCustomerService::class.java)

    @Provides
    fun providePLDigitalInvoiceService(payliteRetrofit: Retrofit): PLDigitalInvoiceService =
        payliteRetrofit.create(PLDigitalInvoiceService::class.java)

    @Provides
    fun providePLSaveWithCashService(payliteRetrofit: Retrofit): PLSaveWithCashService =
        payliteRetrofit.create(PLSaveWithCashService::class.java)
}
