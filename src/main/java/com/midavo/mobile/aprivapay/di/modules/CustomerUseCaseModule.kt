/*
 * Builds GetCustomerUseCase from the CustomerRepository that RepositoryModule binds to
 * CustomerRepositoryImpl, with its constructor flags set to false.
 */
package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
internal object CustomerUseCaseModule {

    /**
     * Sets useCache to false by name.
     */
    @Provides
    @Reusable
    fun provideGetCustomerUseCase(customerRepository: CustomerRepository): GetCustomerUseCase =
        GetCustomerUseCase(customerRepository, useCache = false)

    /**
     * Provides the same type as the provider above, but passes two positional false arguments
     * instead of the named useCache.
     */
    @Provides
    @Reusable
    fun provideGetCustomerUseCaseExplicit(customerRepository: CustomerRepository): com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase =
        com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase(customerRepository, false, false)

}
