/*
 * Builds a CustomerRepositoryImpl by taking one value from each of four providers and passing them
 * to the repository constructor in a fixed order. get resolves the providers at call time and
 * returns a new repository on every call. newInstance is the static path for callers that already
 * hold the remote source, local source, coroutine scope and dispatcher.
 */
package com.midavo.mobile.aprivapay.customer.data;

import com.midavo.mobile.aprivapay.customer.data.local.datasource.CustomerLocalDataSource;
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSource;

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
public final class CustomerRepositoryImpl_Factory implements Factory<CustomerRepositoryImpl> {
  private Provider<CustomerRemoteDataSource> remoteDataSourceProvider;

  private Provider<CustomerLocalDataSource> localDataSourceProvider;

  private Provider<CoroutineScope> scopeProvider;

  private Provider<CoroutineDispatcher> dispatcherProvider;

  @Override
  public CustomerRepositoryImpl get() {
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get(), scopeProvider.get(), dispatcherProvider.get());
  }

  /**
   * Parameter order must match the constructor: remote source, local source, scope, dispatcher.
   * Each has a distinct type, so a swap fails to compile.
   */
  public static CustomerRepositoryImpl newInstance(CustomerRemoteDataSource remoteDataSource,
      CustomerLocalDataSource localDataSource, CoroutineScope scope,
      CoroutineDispatcher dispatcher) {
    return new CustomerRepositoryImpl(remoteDataSource, localDataSource, scope, dispatcher);
  }
}
