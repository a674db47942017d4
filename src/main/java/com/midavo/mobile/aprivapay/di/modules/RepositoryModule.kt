/*
 * Connects the domain layer's repository interfaces to the data layer's classes. For example,
 * GetCustomerUseCase in CustomerUseCaseModule receives CustomerRepositoryImpl through
 * CustomerRepository. Hilt constructs each Impl itself, resolving its dependencies from the graph.
 */
package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.customer.data.CustomerRepositoryImpl
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository
import com.midavo.mobile.aprivapay.digitalinvoices.data.DigitalInvoiceRepositoryImpl
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository
import com.midavo.mobile.aprivapay.settings.savewithcash.data.SaveWithCashRepositoryImpl
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository
import com.midavo.mobile.aprivapay.users.data.UserRepositoryImpl
import com.midavo.mobile.aprivapay.users.domain.UserRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module for repository bindings: each repository interface is served by its Impl.
 */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class RepositoryModule {
    /**
     * No provider here creates CustomerRepositoryImpl, so it must have an injectable constructor.
     */
    @Binds
    abstract fun bindCustomerRepository(repository: CustomerRepositoryImpl): CustomerRepository

    /**
     * Same pattern for digital invoices.
     */
    @Binds
    abstract fun bindDigitalInvoiceRepository(repository: DigitalInvoiceRepositoryImpl): DigitalInvoiceRepository

    /**
     * Same pattern for save-with-cash data.
     */
    @Binds
    abstract fun bindSaveWithCashRepository(repository: SaveWithCashRepositoryImpl): SaveWithCashRepository

    /**
     * Same pattern for users.
     */
    @Binds
    abstract fun bindUserRepository(repository: UserRepositoryImpl): UserRepository
}
