/*
 * Builds DigitalInvoiceRepositoryImpl objects for Dagger. The constructor keeps three providers.
 * Each get() call asks every provider for a value and hands the three values to newInstance, which
 * calls the repository constructor. Nothing is cached here, so each get() creates a new
 * repository.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.data;

import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DigitalInvoiceRepositoryImpl_Factory implements Factory<DigitalInvoiceRepositoryImpl> {
  private Provider<DigitalInvoiceRemoteDataSource> dataSourceProvider;

  private Provider<CoroutineScope> scopeProvider;

  private Provider<CoroutineDispatcher> dispatcherProvider;

  public DigitalInvoiceRepositoryImpl_Factory(
      Provider<DigitalInvoiceRemoteDataSource> dataSourceProvider,
      Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.scopeProvider = scopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DigitalInvoiceRepositoryImpl get() {
    return newInstance(dataSourceProvider.get(), scopeProvider.get(), dispatcherProvider.get());
  }

  // Static entry point that skips the providers. Callers pass the data source, scope and
  // dispatcher directly, in the same order the repository constructor takes them.
  public static DigitalInvoiceRepositoryImpl newInstance(DigitalInvoiceRemoteDataSource dataSource,
      CoroutineScope scope, CoroutineDispatcher dispatcher) {
    return new DigitalInvoiceRepositoryImpl(dataSource, scope, dispatcher);
  }
}
